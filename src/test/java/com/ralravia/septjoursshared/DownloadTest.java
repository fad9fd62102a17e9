/*
 * Starts a local HTTP server on a free port, points the app's downloads at it through the
 * "septjours.server" system property, then makes requests through the shared DownloadManager
 * singleton. A path answering 404 must give four failure callbacks and four server hits, and must
 * not count as downloaded. A path answering 200 must leave its three bytes in the cache file. A
 * path whose only dot is in the host must also be cached. Latches let the test wait for listener
 * callbacks that arrive off the test thread.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralravia.septjoursshared.network.Download;
import com.ralravia.septjoursshared.network.DownloadListener;
import com.ralravia.septjoursshared.network.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private HttpServer server;

	@After
	public void tearDown() {
		// The stop delay is zero seconds. The property is cleared so that later tests in the same
		// JVM do not read the port of a stopped server.
		server.stop(0);
		System.clearProperty("septjours.server");
	}

	@Test
	public void aFailingDownloadIsRetriedThenDroppedAndASucceedingOneIsCached() throws Exception {
		AtomicInteger missingHits = new AtomicInteger();
		// Port 0 lets the OS choose a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/missing.png", exchange -> {
			missingHits.incrementAndGet();
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.createContext("/found.png", exchange -> {
			// The declared length of 3 matches the three bytes written, and the cached file is
			// later checked against that same 3.
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write(new byte[] { 1, 2, 3 });
			exchange.close();
		});
		server.createContext("/sound", exchange -> {
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write(0);
			exchange.close();
		});
		server.start();
		// The URLs below keep their tv5.org host, so the hit count only reaches four if the
		// download code sends them to the server named here.
		System.setProperty("septjours.server", "http://127.0.0.1:" + server.getAddress().getPort());

		// One count for each failure callback expected for the missing file; the next download
		// starts only after all four have arrived.
		CountDownLatch failures = new CountDownLatch(4);
		CountDownLatch success = new CountDownLatch(1);
		DownloadManager.getInstance().get("http://www.tv5.org/missing.png", new DownloadListener() {
			public void downloadDidProgress(Download download, float progress) {
			}

			public void downloadDidFailed(Download download, Exception exception) {
				failures.countDown();
			}

			public void downloadDidSucceed(Download download) {
			}
		});
		// await returns false on timeout, so a missing callback fails the test instead of hanging
		// it.
		assertTrue(failures.await(10, TimeUnit.SECONDS));
		DownloadManager.getInstance().get("http://www.tv5.org/found.png", succeeding(success));
		assertTrue(success.await(10, TimeUnit.SECONDS));

		assertEquals(4, missingHits.get());
		assertFalse(DownloadManager.getInstance().hasDownloaded("http://www.tv5.org/missing.png"));
		assertEquals(3, new java.io.File(Download.cachePathForUrl("http://www.tv5.org/found.png")).length());

		// a url whose only dot is in its host is cached too
		CountDownLatch sound = new CountDownLatch(1);
		DownloadManager.getInstance().get("http://www.tv5.org/sound", succeeding(sound));
		assertTrue(sound.await(10, TimeUnit.SECONDS));
		assertTrue(DownloadManager.getInstance().hasDownloaded("http://www.tv5.org/sound"));
	}

	/**
	 * Builds a listener that reacts only to success, so a download that fails makes the caller's
	 * await time out.
	 */
	private static DownloadListener succeeding(CountDownLatch success) {
		return new DownloadListener() {
			public void downloadDidProgress(Download download, float progress) {
			}

			public void downloadDidFailed(Download download, Exception exception) {
			}

			public void downloadDidSucceed(Download download) {
				success.countDown();
			}
		};
	}
}
