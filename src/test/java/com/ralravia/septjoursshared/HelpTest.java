/*
 * Robolectric tests of the help screens. Before each test the shared AppDriver starts at home, and
 * it is stopped after each test. Each test moves through the app by clicking views, then waits for
 * the expected activity before checking views, prefs or the next started intent. openInstructions
 * marks a game as already played so that clicking it opens the game, and from there the game's
 * help button leads to the instructions list. openInstruction then opens one entry of that list,
 * and page reads the URL its WebView last loaded.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralravia.septjoursshared.activities.TV5CombineActivity;
import com.ralravia.septjoursshared.activities.TV5CreditsActivity;
import com.ralravia.septjoursshared.activities.TV5InstructionActivity;
import com.ralravia.septjoursshared.activities.TV5InstructionsActivity;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.network.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * The cast only works if the application class in the manifest is TV5Application.
	 */
	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own driver.
	 */
	private final AppDriver driver = new AppDriver(app);

	@Before
	public void startAtHome() throws Exception {
		driver.startAtHome();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Reads from whatever activity the driver reports as current, so call it only once the
	 * expected screen has been reached.
	 */
	private ListView list(int id) {
		return driver.current().findViewById(id);
	}

	/** From a game's help button, the game having been played before. */
	private Activity openInstructions() {
		driver.openFirstVideo();
		ListView games = list(R.id.home_game_list);
		// Row 5 is built straight from the adapter rather than read from the laid-out children,
		// and its first game cell carries the TV5Game as its tag.
		View combine = games.getAdapter().getView(5, null, games).findViewById(R.id.home_game_game_row_first_game);
		((TV5Game) combine.getTag()).setAlreadyBeingPlayed();
		combine.performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5CombineActivity, 5000));
		ArrayList<View> help = new ArrayList<>();
		// The help button is found by its visible text, R.string.instruction, anywhere in the
		// window, and the first match is clicked.
		driver.current().getWindow().getDecorView().findViewsWithText(help, app.getString(R.string.instruction), View.FIND_VIEWS_WITH_TEXT);
		help.get(0).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5InstructionsActivity, 5000));
		return driver.current();
	}

	private Activity openInstruction(ListView instructions, int position) {
		AppDriver.clickRow(instructions, position);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5InstructionActivity, 5000));
		return driver.current();
	}

	private static String page(Activity instruction) {
		// The Robolectric shadow records the URL the instruction WebView was last told to load.
		return shadowOf((WebView) instruction.findViewById(R.id.instruction_webview)).getLastLoadedUrl();
	}

	@Test
	public void theInstructionsListOpensEachPageWithoutAPlayButton() {
		Activity help = openInstructions();
		ListView instructions = list(R.id.instructions_list);
		assertEquals("[How to play]", AppDriver.texts(help.findViewById(R.id.instructions_title)).toString());
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < instructions.getCount(); i++)
			labels.append(AppDriver.texts(instructions.getAdapter().getView(i, null, instructions))).append(' ');
		// There are eight entries in this order, so position 2 is Combine and position 0 is Study,
		// which the steps below rely on.
		assertEquals("[Study] [Play] [Combine] [Choose] [Listen] [Correct] [Find] [Write] ", labels.toString());

		Activity combine = openInstruction(instructions, 2);
		assertEquals("file:///android_asset/html_phone/combinePhone_en.html", page(combine));
		// When a page is opened from the list, its play button is GONE.
		assertEquals(View.GONE, combine.findViewById(R.id.instructions_btn_play).getVisibility());
		Activity study = openInstruction(instructions, 0);
		assertEquals("file:///android_asset/html_phone/studyPhone_en.html", page(study));
		// The seen flag's key is "UserDefaultsInstructionSeen" followed by the page id.
		assertTrue(app.getBoolPref("UserDefaultsInstructionSeenstudy"));
		// These paths are relative to the working directory, so this check passes only when the
		// tests run from the module folder.
		for (String id : new String[] { "study", "play", "combine", "choose", "listen", "correct", "find", "write" })
			assertTrue(id, new File("src/main/assets/html_phone/" + id + "Phone_en.html").isFile());
	}

	@Test
	public void anInstructionOpenedBeforeAGamePlaysThatGameOnItsVideo() {
		driver.openFirstVideo();
		ListView games = list(R.id.home_game_list);
		// Without setAlreadyBeingPlayed, the same combine cell opens TV5InstructionActivity on the
		// combine page.
		games.getAdapter().getView(5, null, games).findViewById(R.id.home_game_game_row_first_game).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5InstructionActivity, 5000));
		Activity instruction = driver.current();
		assertEquals("file:///android_asset/html_phone/combinePhone_en.html", page(instruction));

		instruction.findViewById(R.id.instructions_btn_play).performClick();
		// The shadow returns the intent the play button started, without launching
		// TV5CombineActivity.
		Intent game = shadowOf(instruction).getNextStartedActivity();
		assertEquals(TV5CombineActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(game.hasExtra("video") && game.hasExtra("game"));
		// After starting the game, the instruction screen finishes itself.
		assertTrue(instruction.isFinishing());
	}

	@Test
	public void aboutShowsTheCreditsAndTheOtherAppsFromTheServer() {
		ArrayList<View> about = new ArrayList<>();
		// The About button is found by the literal text "About" on the instructions screen.
		openInstructions().getWindow().getDecorView().findViewsWithText(about, "About", View.FIND_VIEWS_WITH_TEXT);
		about.get(0).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5CreditsActivity, 5000));
		ListView credits = list(R.id.credits_list);
		// Both the adapter count and the laid-out children must reach 2, because getChildAt is
		// read next: row 0 lists the other apps and row 1 the credits.
		assertTrue(driver.runUntil(() -> credits.getAdapter().getCount() == 2 && credits.getChildCount() == 2, 5000));
		assertEquals("[Our other apps, Another example app, A second app by the same team.]", AppDriver.texts(credits.getChildAt(0)).toString());
		assertTrue(AppDriver.texts(credits.getChildAt(1)).toString().startsWith("[Credits, Design and development"));
		// The first app's image has to be fetched through the DownloadManager singleton before the
		// limit runs out.
		assertTrue(driver.runUntil(() -> DownloadManager.getInstance().hasDownloaded("http://www.tv5.org/iphone/appli7j/bo/img/app1.png"), 5000));

		// Clicking the other-apps row starts a view intent to the store link of the listed app.
		AppDriver.clickRow(credits, 0);
		Intent store = shadowOf(driver.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=org.example.otherapp", store.getDataString());
	}
}
