/*
 * Robolectric tests of the home screen's weekly video list and of one video's screen: its action
 * rows, games and best scores, the full-version gate, the player, the transcript with its
 * downloadable sound, and the video's word list. Each test starts at home through AppDriver.
 * tearDown clears the paid state, stops the driver and shuts any local HTTP server a test started.
 * The player tests set the septjours.server system property to a local server that holds its reply
 * until a latch is released, so the loading dialog and the pause while the user is away can be
 * observed mid-load.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravia.septjoursshared.activities.TV5CombineActivity;
import com.ralravia.septjoursshared.activities.TV5HomeActivity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5InstructionActivity;
import com.ralravia.septjoursshared.activities.TV5ScriptActivity;
import com.ralravia.septjoursshared.activities.TV5VideoPlayerActivity;
import com.ralravia.septjoursshared.activities.TV5VideoWordsActivity;
import com.ralravia.septjoursshared.activities.TV5WordActivity;
import com.ralravia.septjoursshared.activities.TV5WordFlashcardActivity;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Instruction;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.network.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import billing.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver(app);
	/**
	 * Set only by openPlayerOnASlowServer; it stays null in the other tests, hence the check in
	 * tearDown.
	 */
	private HttpServer slow;

	@Before
	public void startAtHome() throws Exception {
		driver.startAtHome();
	}

	@After
	public void tearDown() {
		PaidStore.setPaid(false);
		driver.stop();
		// stop(0) closes the server without waiting for exchanges still in progress.
		if (slow != null)
			slow.stop(0);
	}

	private ListView list(int id) {
		return driver.current().findViewById(id);
	}

	private static TextView gameButton(Activity screen, int gameRow, int id) {
		// on phones the game rows follow the 4 action rows and the switch bar
		ListView list = screen.findViewById(R.id.home_game_list);
		// Building the row straight from the adapter reaches game rows even when they are scrolled
		// off screen; game row 3, for example, is adapter position 8.
		return list.getAdapter().getView(5 + gameRow, null, list).findViewById(id);
	}

	@Test
	public void homeListsTheWeeksVideosWithThumbnailsAndOnlyTheFirstIsFree() {
		ListView videos = list(R.id.videos_list_list);
		View first = videos.getChildAt(0);
		// Only the first row carries the "This week" label; it shows 6 words and 2 expressions.
		assertEquals("[This week, Week 1: a new law for the city, 6 words, 2 expressions]", AppDriver.texts(first).toString());
		assertEquals("[Week 2: wildlife under threat, 6 words, 1 expression]", AppDriver.texts(videos.getChildAt(1)).toString());
		// The second video is dimmed as locked.
		assertTrue(first.getAlpha() == 1f && videos.getChildAt(1).getAlpha() < 1f);
		String thumb = ((TV5Video) videos.getItemAtPosition(0)).getThumb();
		assertTrue(driver.runUntil(() -> DownloadManager.getInstance().hasDownloaded(thumb), 5000));
		ImageView image = first.findViewById(R.id.videos_list_row_image);
		// The thumbnail has to be downloaded first, then the row's image must hold a bitmap 160
		// pixels wide.
		assertTrue(driver.runUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160, 5000));

		AppDriver.clickRow(videos, 1);
		// One step lets the tap on the locked row show the offer, while home stays current.
		driver.step();
		assertEquals(app.getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		assertTrue(driver.current() instanceof TV5HomeActivity);

		Activity video = driver.openFirstVideo();
		assertEquals("Week 1: a new law for the city", ((TextView) video.findViewById(R.id.home_game_title)).getText().toString());
	}

	@Test
	public void videoScreenShowsItsRowsGamesAndBestScoresAndGatesTheGames() throws Exception {
		Activity screen = driver.openFirstVideo();
		ListView rows = list(R.id.home_game_list);
		// Adapter positions 0 to 3 are the action rows: watch, transcript, words and expressions.
		assertEquals("Watch the video", AppDriver.texts(rows.getAdapter().getView(0, null, rows)).get(0));
		assertEquals("Read the transcript", AppDriver.texts(rows.getAdapter().getView(1, null, rows)).get(0));
		assertEquals("Study its 6 words", AppDriver.texts(rows.getAdapter().getView(2, null, rows)).get(0));
		assertEquals("2 expressions", AppDriver.texts(rows.getAdapter().getView(3, null, rows)).get(0));
		// Before any score, the first game button reads level 1 at 0%.
		assertEquals("Level 1 : 0%", gameButton(screen, 0, R.id.home_game_game_row_first_game).getText().toString());

		TV5Video video = ((TV5HomeGameActivity) screen).getVideo();
		// The second game button's tag holds its TV5Game, and the score is saved through the video
		// DAO.
		TV5Game combine2 = (TV5Game) gameButton(screen, 0, R.id.home_game_game_row_second_game).getTag();
		video.setHighScoreForGame(80, combine2, ((TV5HomeGameActivity) screen).getHelper().getVideoDao());
		Intent again = new Intent(app, TV5HomeGameActivity.class).putExtra("video", video);
		// The screen is started again with the same video so that its label reads the saved 80%.
		screen = driver.start(again);
		assertEquals("Level 2 : 80%", gameButton(screen, 0, R.id.home_game_game_row_second_game).getText().toString());

		// correct (row 3) is not in the lite version
		gameButton(screen, 3, R.id.home_game_game_row_first_game).performClick();
		assertEquals(app.getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		// The locked game starts no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// combine is: its instruction first, the game itself once played
		gameButton(screen, 0, R.id.home_game_game_row_first_game).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5InstructionActivity, 5000));
		assertEquals(View.VISIBLE, driver.current().findViewById(R.id.instructions_btn_play).getVisibility());
		combine2.setAlreadyBeingPlayed();
		gameButton(screen, 0, R.id.home_game_game_row_first_game).performClick();
		// getNextStartedActivity removes the intent it returns, so the checks below only see
		// activities started afterwards.
		assertEquals(TV5CombineActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.home_game_video_image).performClick();
		assertEquals(TV5VideoPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		ArrayList<View> helpButton = new ArrayList<>();
		// The help button is found by its text, the instruction string, and the first match is
		// clicked.
		screen.getWindow().getDecorView().findViewsWithText(helpButton, app.getString(R.string.instruction), View.FIND_VIEWS_WITH_TEXT);
		helpButton.get(0).performClick();
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(TV5InstructionActivity.class.getName(), help.getComponent().getClassName());
		// The help opens the instruction whose id is "play".
		assertEquals("play", ((TV5Instruction) help.getParcelableExtra("instruction")).getInstructionId());
	}

	@Test
	public void inExpressionModeTheBarAndThePlayRowShowOnlyTheirOwnPartOnARecycledView() {
		driver.openFirstVideo();
		ListView rows = list(R.id.home_game_list);
		ListAdapter adapter = rows.getAdapter();
		// This click puts the screen in expression mode; later getView calls then build the rows
		// for that mode.
		adapter.getView(4, null, rows).findViewById(R.id.home_game_game_row_expression_button).performClick();
		View bar = adapter.getView(4, null, rows);
		View play = adapter.getView(5, null, rows);
		// the list hands each row the view that the other one had
		assertEquals(View.GONE, adapter.getView(4, play, rows).findViewById(R.id.home_game_expression_game).getVisibility());
		assertEquals(View.GONE, adapter.getView(5, bar, rows).findViewById(R.id.home_game_game_row_switch_word_expression_bar).getVisibility());
	}

	@Test
	public void buyingOnTheVideosScreenShowsHomeInFullWhenTheUserComesBack() {
		Activity home = driver.current();
		// Setting paid first lets the offer's positive button below complete as a purchase.
		PaidStore.setPaid(true);
		Activity screen = driver.openFirstVideo();
		// correct (row 3) is not in the lite version
		gameButton(screen, 3, R.id.home_game_game_row_first_game).performClick();
		((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TV5Application.isFull());

		driver.resume(home);
		// Coming back finds the old home destroyed and a rebuilt home current, where the second
		// video is no longer dimmed.
		assertTrue(home.isDestroyed());
		assertEquals(1f, list(R.id.videos_list_list).getChildAt(1).getAlpha(), 0f);
	}

	/** Opens the first video's player, from a server that sends the video only once let go. */
	private Activity openPlayerOnASlowServer(CountDownLatch letGo) throws Exception {
		driver.openFirstVideo();
		// Port 0 lets the system choose a free port, which is read back to build the server
		// address.
		slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// The reply waits up to 10 seconds for the latch, then is sent anyway.
				letGo.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Status 200 with a declared length of 1, followed by that single byte.
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write(0);
			exchange.close();
		});
		slow.start();
		System.setProperty("septjours.server", "http://127.0.0.1:" + slow.getAddress().getPort());
		// Row 0 is "Watch the video".
		AppDriver.clickRow(list(R.id.home_game_list), 0);
		return driver.await(TV5VideoPlayerActivity.class, 5000);
	}

	@Test
	public void theVideoPlaysWithALoadingDialogAndItsScreenClosesAtTheEnd() throws Exception {
		CountDownLatch letGo = new CountDownLatch(1);
		Activity player = openPlayerOnASlowServer(letGo);

		// The condition is never true, so this just runs the app for 500, giving the loading
		// dialog time to show.
		driver.runUntil(() -> false, 500);
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Loading..."));
		letGo.countDown();
		// Once the server answers, loading ends and the player screen closes.
		assertTrue(driver.runUntil(player::isFinishing, 5000));
		assertNull(AppDriver.dialog());
	}

	@Test
	public void theVideoWaitsWhileTheUserIsAwayAndGoesOnWhenTheyComeBack() throws Exception {
		CountDownLatch letGo = new CountDownLatch(1);
		Activity player = openPlayerOnASlowServer(letGo);
		// The user leaves before the server answers; the reply that arrives while they are away
		// must not end the screen.
		driver.leave(player);
		letGo.countDown();
		driver.runUntil(() -> false, 500);
		assertFalse(player.isFinishing());

		// Coming back lets the playback go on, and the screen closes.
		driver.resume(player);
		assertTrue(driver.runUntil(player::isFinishing, 5000));
	}

	@Test
	public void theTranscriptShowsTheScriptAndItsSoundIsDownloadedThenPlayed() {
		driver.openFirstVideo();
		AppDriver.clickRow(list(R.id.home_game_list), 1);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ScriptActivity, 5000));
		Activity script = driver.current();
		WebView web = script.findViewById(R.id.script_webview);
		// The script is loaded with loadData rather than loadDataWithBaseURL, and its HTML
		// contains "maire".
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL() == null && shadowOf(web).getLastLoadData().data.contains("maire"));

		String audio = ((TV5ScriptActivity) script).getVideo().getScriptUrl();
		// The sound is not downloaded before its button is tapped.
		assertFalse(DownloadManager.getInstance().hasDownloaded(audio));
		script.findViewById(R.id.script_btn_sound).performClick();
		ProgressBar progress = script.findViewById(R.id.script_progress_sound);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The progress bar hides once the sound has been fetched.
		assertTrue(driver.runUntil(() -> progress.getVisibility() == View.INVISIBLE, 5000));
		assertTrue(DownloadManager.getInstance().hasDownloaded(audio));
	}

	@Test
	public void theTranscriptsProgressBarGoesWhenItsSoundCantBeHad() throws Exception {
		driver.openFirstVideo();
		AppDriver.clickRow(list(R.id.home_game_list), 1);
		Activity script = driver.await(TV5ScriptActivity.class, 5000);
		// The server goes down only after the script screen has opened, so only the sound request
		// fails.
		driver.withServerDown();
		script.findViewById(R.id.script_btn_sound).performClick();
		ProgressBar progress = script.findViewById(R.id.script_progress_sound);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(driver.runUntil(() -> progress.getVisibility() == View.INVISIBLE, 5000));
		// The failed fetch leaves nothing recorded as downloaded, and the progress bar still
		// hides.
		assertFalse(DownloadManager.getInstance().hasDownloaded(((TV5ScriptActivity) script).getVideo().getScriptUrl()));
	}

	@Test
	public void theVideosWordsOpenTheirCardAndTheirFlashcards() {
		driver.openFirstVideo();
		AppDriver.clickRow(list(R.id.home_game_list), 2);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5VideoWordsActivity, 5000));
		Activity words = driver.current();
		ListView list = list(R.id.video_words_list);
		// Rows list the video's words in order, French with gender, then English.
		assertEquals("loi (fém.) - law", AppDriver.texts(list.getChildAt(0)).get(0));
		assertEquals("maire (masc.) - mayor", AppDriver.texts(list.getChildAt(1)).get(0));
		ImageView sound = list.getChildAt(0).findViewById(R.id.video_words_row_btn_sound);
		// The sound button carries a tag, which its click reads.
		assertNotNull(sound.getTag());
		sound.performClick();

		AppDriver.clickRow(list, 1);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5WordActivity, 5000));
		List<String> card = AppDriver.texts(driver.current().getWindow().getDecorView());
		assertTrue(card.toString(), card.contains("maire") && card.contains("mayor"));

		// The words screen reuses the theme study button's id; it opens flashcards over the
		// video's 6 words.
		words.findViewById(R.id.theme_study_btn).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5WordFlashcardActivity, 5000));
		assertEquals("1/6", ((TextView) driver.current().findViewById(R.id.flashcard_index_label)).getText().toString());
	}
}
