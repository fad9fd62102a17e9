/*
 * Robolectric tests of the tablet layouts, run with a landscape 1280x800 dp qualifier that one
 * test overrides with portrait. Before each test, the app must report a tablet and the driver
 * starts at home; after each test, PaidStore's flag is reset and the driver stopped. open waits
 * for an activity of a given type and then idles 50 ms, while text and list read views from the
 * current activity. dialog finds a support DialogFragment by tag, because the theme list and the
 * help open as dialog fragments here.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.septjoursshared.activities.TV5ExpressionFlashcardActivity;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5ListenActivity;
import com.ralravia.septjoursshared.activities.TV5ThemeActivity;
import com.ralravia.septjoursshared.activities.TV5WordFlashcardActivity;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Word;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import billing.PaidStore;

/**
 * The app on a large landscape screen, where R.bool.is_tablet is true.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletTest {

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver(app);

	@Before
	public void startAtHome() throws Exception {
		// This confirms the qualifier made the app take its tablet path; the layouts checked below
		// depend on it.
		assertTrue(app.isTablet());
		driver.startAtHome();
	}

	@After
	public void tearDown() {
		PaidStore.setPaid(false);
		driver.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private ListView list(int id) {
		return driver.current().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) driver.current().findViewById(id)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> screen) {
		// The check uses isInstance, so subclasses of the requested screen also match.
		assertTrue(driver.runUntil(() -> screen.isInstance(driver.current()), 5000));
		idle();
		return screen.cast(driver.current());
	}

	private TV5HomeGameActivity openFirstVideo() {
		return (TV5HomeGameActivity) driver.openFirstVideo();
	}

	private static DialogFragment dialog(Activity screen, String tag) {
		// Throws ClassCastException if the screen is not a FragmentActivity, and returns null if
		// no fragment has the tag.
		return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void homeShowsTheThemesOneARowAndItsExpressionsButtonOpensTheExpressionsTheme() {
		Activity home = driver.current();
		ListView themes = list(R.id.themes_list_list);
		// In landscape each theme has its own row, with its word count in brackets.
		assertEquals("[Nature (6)] [Politics (6)] [Sport (6)]", AppDriver.texts(themes.getChildAt(0)) + " " + AppDriver.texts(themes.getChildAt(1)) + " " + AppDriver.texts(themes.getChildAt(2)));
		AppDriver.clickRow(themes, 0);
		// Row 0 (Nature) is locked in the lite app, so clicking it brings up the full-version
		// offer.
		assertEquals(app.getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		AppDriver.dialog().dismiss();
		AppDriver.clickRow(themes, 1);
		assertEquals("Politics", open(TV5ThemeActivity.class).getTV5Theme().getCurrentLocalizedValue("name"));

		driver.resume(home);
		// This id and the fragment ids below come from a different R class than the shared one.
		home.findViewById(com.tv5.septjourslite.R.id.home_expression_btn).performClick();
		TV5ThemeActivity expressions = open(TV5ThemeActivity.class);
		// The expressions theme has id 32 and hides its left container of themes.
		assertEquals(32, expressions.getTV5Theme().getThemeId());
		assertEquals(View.GONE, expressions.findViewById(R.id.theme_left_container).getVisibility());
		ListView rows = list(R.id.theme_list);
		assertEquals(4, rows.getCount());
		// rows add the context, the question, the answers and the link
		assertEquals("[avoir le vent en poupe, avoir du succès, Ce parti a le vent en poupe avant les élections., Que dit-on d'un parti qui gagne des voix ?, "
				+ "- avoir le vent en poupe, - être sur la bonne pente, Know more]", AppDriver.texts(rows.getChildAt(0)).toString());
		rows.getChildAt(0).findViewById(R.id.video_expressions_row_expression_url).performClick();
		((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://www.tv5.org/iphone/appli7j/bo/expressions/3001.html", shadowOf(expressions).getNextStartedActivity().getDataString());

		// The play button starts the expression game.
		expressions.findViewById(R.id.theme_play_btn).performClick();
		open(TV5ExpressionGameActivity.class);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-port")
	public void inPortraitHomeShowsTheThemesThreeARowAndAThemesButtonSwitchesIt() {
		ListView themes = list(R.id.themes_list_list);
		// In portrait a single row holds all three themes.
		assertEquals(1, themes.getCount());
		View row = themes.getChildAt(0);
		assertEquals("[Nature (6), Politics (6), Sport (6)]", AppDriver.texts(row).toString());
		// The locked first cell is dimmed below alpha 1, while the second is fully opaque.
		assertTrue(row.findViewById(R.id.themes_list_row1).getAlpha() < 1f && row.findViewById(R.id.themes_list_row2).getAlpha() == 1f);
		row.findViewById(R.id.themes_list_row1).performClick();
		assertEquals(app.getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		AppDriver.dialog().dismiss();
		row.findViewById(R.id.themes_list_row2).performClick();
		TV5ThemeActivity theme = open(TV5ThemeActivity.class);
		assertEquals(10, theme.getTV5Theme().getThemeId());

		// the phone's theme screen, with no themes beside (their cells can't open a theme there):
		// its Themes button switches the theme once the app is full
		assertNull(theme.findViewById(R.id.themes_list_list));
		// With the store set to paid, the first pick of row 1 shows an alert whose OK is pressed;
		// reopening the list and picking row 1 then switches to Nature with its 6 words.
		PaidStore.setPaid(true);
		theme.findViewById(R.id.theme_themes_list_btn).performClick();
		idle();
		// The dialog's list puts the current theme first, so for Politics row 1 is Nature.
		AppDriver.clickRow(dialog(theme, "themes_list_fragment").getView().findViewById(R.id.themes_list_list), 1);
		((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		theme.findViewById(R.id.theme_themes_list_btn).performClick();
		idle();
		AppDriver.clickRow(dialog(theme, "themes_list_fragment").getView().findViewById(R.id.themes_list_list), 1);
		assertEquals("Nature", text(R.id.theme_title));
		assertEquals(6, list(R.id.theme_list).getCount());
	}

	@Test
	public void aThemeShowsTheThemesBesideItsWordsAndItsFlashcardsAndDialogStillWork() {
		AppDriver.clickRow(list(R.id.themes_list_list), 1);
		TV5ThemeActivity theme = open(TV5ThemeActivity.class);
		ListView left = theme.findViewById(R.id.themes_list_list);
		// The landscape theme screen lists all 3 themes on the left beside its 6 words.
		assertEquals(3, left.getCount());
		ListView words = theme.findViewById(R.id.theme_list);
		assertEquals(6, words.getCount());
		AppDriver.clickRow(words, 0);
		// On tablet, clicking a word starts no activity.
		assertNull(shadowOf(theme).getNextStartedActivity());
		AppDriver.clickRow(left, 2);
		// Left row 2 is locked and brings up the full-version offer.
		assertEquals(app.getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		AppDriver.dialog().dismiss();

		theme.findViewById(R.id.theme_themes_list_btn).performClick();
		idle();
		ListView inDialog = dialog(theme, "themes_list_fragment").getView().findViewById(R.id.themes_list_list);
		// The dialog lists the current theme first, then the others.
		assertEquals("[Politics (6), Nature (6), Sport (6)]", AppDriver.texts(inDialog).toString());
		// Picking the theme already shown keeps its title.
		AppDriver.clickRow(inDialog, 0);
		assertEquals("Politics", ((TextView) theme.findViewById(R.id.theme_title)).getText().toString());

		theme.findViewById(R.id.theme_study_btn).performClick();
		open(TV5WordFlashcardActivity.class);
		// Studying from the theme opens flashcards at 1 of its 6 words.
		assertEquals("1/6", text(R.id.flashcard_index_label));
	}

	@Test
	public void aVideosScreenSwitchesGamesAndExpressionsAndHoldsItsWordsAndTranscript() {
		TV5HomeGameActivity video = openFirstVideo();
		// The transcript is loaded into the WebView as data, not from a URL.
		assertTrue(shadowOf((WebView) video.findViewById(R.id.script_webview)).getLastLoadData().data.contains("maire"));
		View games = video.findViewById(com.tv5.septjourslite.R.id.home_game_home_game_fragment);
		View words = video.findViewById(com.tv5.septjourslite.R.id.home_game_video_words_fragment);
		ListView wordList = words.findViewById(R.id.video_words_list);
		assertEquals("loi (fém.) - law", AppDriver.texts(wordList.getChildAt(0)).get(0));
		AppDriver.clickRow(wordList, 0);
		// Here too, a word click starts nothing.
		assertNull(shadowOf(video).getNextStartedActivity());

		games.findViewById(R.id.home_game_game_row_expression_button).performClick();
		// The expression button hides the game list, and the word button below makes it visible
		// again.
		assertEquals(View.GONE, games.findViewById(R.id.home_game_list).getVisibility());
		games.findViewById(R.id.home_game_expression_game_play_button).performClick();
		Intent game = shadowOf(video).getNextStartedActivity();
		assertEquals(TV5ExpressionGameActivity.class.getName(), game.getComponent().getClassName());
		// The expression game gets the video id 101 as a long extra.
		assertEquals(101, game.getLongExtra("videoId", 0));
		games.findViewById(R.id.home_game_game_row_word_button).performClick();
		assertEquals(View.VISIBLE, games.findViewById(R.id.home_game_list).getVisibility());

		words.findViewById(R.id.video_words_study_btn).performClick();
		assertEquals(TV5WordFlashcardActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		// After switching the words fragment to expressions, its list holds 2 items and study
		// starts expression flashcards.
		words.findViewById(R.id.home_game_game_row_expression_button).performClick();
		assertEquals(2, wordList.getAdapter().getCount());
		words.findViewById(R.id.video_words_study_btn).performClick();
		assertEquals(TV5ExpressionFlashcardActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGamePlayedForTheFirstTimeOpensItsHelpAsADialogAndResumesOnClosing() {
		// A one-element array lets the lambda count MediaPlayer creations, since a captured local
		// must be effectively final.
		int[] players = new int[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		TV5HomeGameActivity video = openFirstVideo();
		ListView games = video.findViewById(R.id.home_game_list);
		// listen is the third row
		games.getAdapter().getView(2, null, games).findViewById(R.id.home_game_game_row_first_game).performClick();
		TV5ListenActivity listen = open(TV5ListenActivity.class);
		// A first play of listen shows its help as a dialog fragment with the tablet page, and no
		// player is created yet.
		DialogFragment help = dialog(listen, "instructions_fragment");
		WebView page = help.getView().findViewById(R.id.instruction_webview);
		assertEquals("file:///android_asset/html_tablet/listenPad_en.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(listen.isShowingHelp());
		// the word waits for the help to close
		assertEquals(0, players[0]);

		ListView entries = help.getView().findViewById(R.id.instructions_list);
		assertEquals(9, entries.getCount());
		// The list has nine entries; the last one, 8, shows credits inside the same dialog, and
		// their adapter later holds 2 items.
		AppDriver.clickRow(entries, 8);
		ListView credits = help.getView().findViewById(R.id.credits_list);
		assertEquals(View.VISIBLE, credits.getVisibility());
		assertTrue(driver.runUntil(() -> credits.getAdapter().getCount() == 2, 5000));

		View sound = listen.findViewById(R.id.listen_btn_sound);
		// After dismissing and idling, the help closes, the sound button gets the word as its tag
		// and exactly one player has been created.
		help.dismiss();
		idle();
		assertTrue(!listen.isShowingHelp() && sound.getTag() instanceof TV5Word);
		assertEquals(1, players[0]);
		// A freshly built TV5Game for listen also reports it was played, so the flag is not held
		// only in the clicked game's object.
		assertTrue(new TV5Game("listen", R.string.listen_label, 1, 0).hasAlreadyBeingPlayed());

		driver.resume(video);
		// On the video screen, showHelp(null) opens the same dialog tag with the tablet play page.
		video.showHelp(null);
		idle();
		WebView play = dialog(video, "instructions_fragment").getView().findViewById(R.id.instruction_webview);
		assertEquals("file:///android_asset/html_tablet/playPad_en.html", shadowOf(play).getLastLoadedUrl());
	}
}
