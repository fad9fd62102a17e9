package com.ralravia.septjoursshared;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app (README: the start command): the stub server, then the manifest's launcher
 * activity, following the activities it starts and printing each screen's name and visible
 * texts, until nothing new shows for a few seconds; on a phone and on a landscape tablet. Not
 * part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void phone() throws Exception {
		start();
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void tablet() throws Exception {
		start();
	}

	private void start() throws Exception {
		AppDriver driver = new AppDriver(RuntimeEnvironment.getApplication()).withServer();
		Activity shown = driver.launch();
		print(shown.getClass().getSimpleName(), AppDriver.texts(shown.getWindow().getDecorView()).toString());
		Dialog dialogShown = null;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 5000) {
			driver.runUntil(() -> driver.current() != null, 100);
			if (driver.current() != shown) {
				shown = driver.current();
				print(shown.getClass().getSimpleName(), AppDriver.texts(shown.getWindow().getDecorView()).toString());
				quietSince = System.currentTimeMillis();
			}
			Dialog dialog = AppDriver.dialog();
			if (dialog != null && dialog != dialogShown) {
				dialogShown = dialog;
				print("Dialog", AppDriver.texts(dialog.getWindow().getDecorView()).toString());
				quietSince = System.currentTimeMillis();
			}
		}
		driver.stop();
	}

	private static void print(String screen, String texts) {
		System.out.println("[screen] " + screen + " " + texts);
	}
}
