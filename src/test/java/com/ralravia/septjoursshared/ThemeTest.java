/*
 * Robolectric tests that walk from the home screen through the vocabulary themes list, one theme's
 * word list and search, the word card and the flashcard study screen, checking what each shows and
 * what the lite version keeps locked. Each test starts at home through the shared AppDriver. The
 * helpers read and click views on whichever activity the driver reports as current, and word
 * lookups go through that activity's word DAO, so they only work while a TV5Activity is on top.
 * Teardown restores English, the unpaid state and the driver, so no test leaks language or
 * purchase state into the next.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ThemeActivity;
import com.ralravia.septjoursshared.activities.TV5ThemesListActivity;
import com.ralravia.septjoursshared.activities.TV5WordActivity;
import com.ralravia.septjoursshared.activities.TV5WordFlashcardActivity;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.utils.TV5LanguageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import billing.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	/**
	 * One day in milliseconds, used to back-date a word's last review by a whole number of days.
	 */
	private static final long DAY = 86400000L;

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test, so every test gets its own driver over the shared
	 * application.
	 */
	private final AppDriver driver = new AppDriver(app);

	@Before
	public void startAtHome() throws Exception {
		driver.startAtHome();
	}

	@After
	public void tearDown() {
		// inFrenchTheThemesSortIgnoringAccents switches to French, and the other tests expect
		// English strings.
		TV5LanguageManager.getInstance().useLangage("en");
		// Undoes the purchase made in theThemesDialogSwitchesTheThemeInPlaceOnlyOnceTheAppIsFull.
		PaidStore.setPaid(false);
		driver.stop();
	}

	private ListView list(int id) {
		return driver.current().findViewById(id);
	}

	/**
	 * getChildAt counts only laid-out children, so position is relative to the first visible row,
	 * not the adapter.
	 */
	private List<String> row(int listId, int position) {
		return AppDriver.texts(list(listId).getChildAt(position));
	}

	private String text(int id) {
		return ((TextView) driver.current().findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper runs the work the click posted, such as a list refresh, before the
	 * caller's next assertion.
	 */
	private void click(int id) {
		driver.current().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity openThemesList() {
		// The home button's id comes from the lite app's R class rather than this package's.
		driver.current().findViewById(com.tv5.septjourslite.R.id.home_study_btn).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ThemesListActivity, 5000));
		return driver.current();
	}

	/** The free theme, Politics, from home's study button. */
	private Activity openFreeTheme() {
		openThemesList();
		// Row 2 is Politics: row 0 is All words, then the themes follow by name as Nature,
		// Politics, Sport.
		AppDriver.clickRow(list(R.id.themes_list_list), 2);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ThemeActivity, 5000));
		return driver.current();
	}

	private Activity openFlashcards() {
		click(R.id.theme_study_btn);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5WordFlashcardActivity, 5000));
		return driver.current();
	}

	/**
	 * The assertion checks that the answer was revealed before the given button is pressed.
	 */
	private void answer(int button) {
		click(R.id.flashcard_answer_img);
		assertEquals(View.VISIBLE, driver.current().findViewById(R.id.flashcard_answer_layout).getVisibility());
		click(button);
	}

	private Dao<TV5Word, Integer> words() {
		return ((TV5Activity) driver.current()).getHelper().getWordDao();
	}

	/**
	 * List.get(0) throws if no word has this French value.
	 */
	private TV5Word word(String french) throws Exception {
		return words().queryForEq("frenchValue", french).get(0);
	}

	/**
	 * Dismissing the offer keeps it from staying open over the steps that follow.
	 */
	private static void assertOffer() {
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		AppDriver.dialog().dismiss();
	}

	@Test
	public void themesListShowsAllWordsThenTheThemesByNameAndOnlyTheFreeOneOpens() {
		Activity themes = openThemesList();
		assertEquals("[Vocabulary]", AppDriver.texts(themes.findViewById(R.id.themes_list_title)).toString());
		// 18 words is the three themes of 6 words each.
		assertEquals("[All words, 18 words]", row(R.id.themes_list_list, 0).toString());
		assertEquals("[Nature (6)]", row(R.id.themes_list_list, 1).toString());
		assertEquals("[Politics (6)]", row(R.id.themes_list_list, 2).toString());
		assertEquals("[Sport (6)]", row(R.id.themes_list_list, 3).toString());
		assertEquals(4, list(R.id.themes_list_list).getCount());
		ListView rows = list(R.id.themes_list_list);
		// Locked rows are dimmed: All words and Nature have alpha below 1, while the free Politics
		// row is fully opaque.
		assertTrue(rows.getChildAt(0).getAlpha() < 1f && rows.getChildAt(1).getAlpha() < 1f && rows.getChildAt(2).getAlpha() == 1f);

		AppDriver.clickRow(rows, 0);
		assertOffer();
		AppDriver.clickRow(rows, 3);
		assertOffer();
		// Tapping a locked row only shows the offer, so the same themes activity is still current.
		assertTrue(driver.current() == themes);

		AppDriver.clickRow(rows, 2);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ThemeActivity, 5000));
		assertEquals("Politics", text(R.id.theme_title));
		assertEquals("Study \"Politics\"", text(R.id.theme_study_btn));
	}

	@Test
	public void inFrenchTheThemesSortIgnoringAccents() {
		TV5LanguageManager.getInstance().useLangage("fr");
		openThemesList();
		// Écologie sorts first; by raw character code, É (U+00C9) is greater than L and would put
		// it after both L themes.
		assertEquals("[Écologie (6)]", row(R.id.themes_list_list, 1).toString());
		assertEquals("[La politique (6)]", row(R.id.themes_list_list, 2).toString());
		assertEquals("[Le sport (6)]", row(R.id.themes_list_list, 3).toString());
	}

	@Test
	public void aThemeListsItsWordsAndTheSearchFiltersThemAsTheUserTypes() {
		openFreeTheme();
		ListView rows = list(R.id.theme_list);
		assertEquals(6, rows.getCount());
		assertEquals("[loi (fém.) - law]", row(R.id.theme_list, 0).toString());
		// The sound button's tag holds the word itself; the click only has to go through without
		// failing.
		assertEquals(TV5Word.class, rows.getChildAt(0).findViewById(R.id.theme_row_btn_sound).getTag().getClass());
		rows.getChildAt(0).findViewById(R.id.theme_row_btn_sound).performClick();

		EditText search = driver.current().findViewById(R.id.theme_search_field);
		search.setText("ju");
		shadowOf(Looper.getMainLooper()).idle();
		// "ju" keeps 2 of the 6 words, in the theme's own order.
		assertEquals(2, rows.getCount());
		assertEquals("[jury (masc.) - jury]", row(R.id.theme_list, 0).toString());
		assertEquals("[junte (fém.) - junta]", row(R.id.theme_list, 1).toString());
		search.setText("Ju");
		// "Ju" matches nothing, so the filter is case-sensitive, and it applies as the text
		// changes, with no looper idle needed.
		assertEquals(0, rows.getCount());
		search.setText("");
		assertEquals(6, rows.getCount());

		search.setText("ju");
		// While "ju" is typed, row 1 is junte, so row clicks map onto the filtered list.
		AppDriver.clickRow(rows, 1);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5WordActivity, 5000));
		assertEquals("junte", text(R.id.word_french_value_label));
	}

	@Test
	public void theThemesDialogSwitchesTheThemeInPlaceOnlyOnceTheAppIsFull() {
		Activity theme = openFreeTheme();
		click(R.id.theme_themes_list_btn);
		// The themes picker is a support DialogFragment added under the tag
		// "themes_list_fragment".
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) theme).getSupportFragmentManager().findFragmentByTag("themes_list_fragment");
		ListView themes = dialog.getView().findViewById(R.id.themes_list_list);
		// The picker has no All words row, and the current theme, Politics, comes first.
		assertEquals("[Politics (6), Nature (6), Sport (6)]", AppDriver.texts(themes).toString());
		AppDriver.clickRow(themes, 1);
		// The offer is kept so it can be shown again once the purchase is set to succeed.
		AlertDialog offer = (AlertDialog) AppDriver.dialog();
		assertOffer();
		assertEquals("Politics", text(R.id.theme_title));

		PaidStore.setPaid(true);
		offer.show();
		// With paid set, the positive button completes the purchase and the app turns full.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TV5Application.isFull());

		click(R.id.theme_themes_list_btn);
		// Looked up again because the click shows the picker anew.
		dialog = (DialogFragment) ((FragmentActivity) theme).getSupportFragmentManager().findFragmentByTag("themes_list_fragment");
		AppDriver.clickRow((ListView) dialog.getView().findViewById(R.id.themes_list_list), 1);
		assertEquals("Nature", text(R.id.theme_title));
		assertEquals("[faune (fém.) - wildlife]", row(R.id.theme_list, 0).toString());
		// The theme is switched inside the same activity rather than in a new one.
		assertTrue(driver.current() == theme);
	}

	@Test
	public void theWordCardShowsTheWordAndStepsToItsNeighbours() {
		openFreeTheme();
		AppDriver.clickRow(list(R.id.theme_list), 0);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5WordActivity, 5000));
		// The card's texts in order: theme, word, gender (its label starts with a space), example,
		// translation, translated example, and the next word's button.
		assertEquals("[Politics, loi,  (fém.), Le Parlement vote une nouvelle loi., law, Parliament passes a new law., maire]",
				AppDriver.texts(driver.current().getWindow().getDecorView()).toString());
		// The first word has no previous word, so that button is hidden.
		assertEquals(View.INVISIBLE, driver.current().findViewById(R.id.word_previous_btn).getVisibility());
		assertEquals(View.VISIBLE, driver.current().findViewById(R.id.word_btn_sound).getVisibility());

		click(R.id.word_next_btn);
		assertEquals("maire", text(R.id.word_french_value_label));
		assertEquals("loi", text(R.id.word_previous_btn));
		// Four more steps from maire, the 2nd word, reach norme, the 6th and last, where the next
		// button is hidden.
		for (int i = 0; i < 4; i++)
			click(R.id.word_next_btn);
		assertEquals("norme", text(R.id.word_french_value_label));
		assertEquals(View.INVISIBLE, driver.current().findViewById(R.id.word_next_btn).getVisibility());
	}

	@Test
	public void flashcardsStoreEachAnswerAndOnlyDueWordsComeBack() throws Exception {
		Activity theme = openFreeTheme();
		Activity cards = openFlashcards();
		assertEquals("1/6", text(R.id.flashcard_index_label));
		// The card's first token is the French word, kept to look the word up afterwards.
		String first = text(R.id.flashcard_value_label).split(" ")[0];
		answer(R.id.flashcard_btn_correct);
		assertEquals("2/6", text(R.id.flashcard_index_label));
		String second = text(R.id.flashcard_value_label).split(" ")[0];
		answer(R.id.flashcard_btn_incorrect);
		for (int i = 2; i < 6; i++)
			answer(R.id.flashcard_btn_correct);
		assertTrue(cards.isFinishing());

		// A correct answer leaves the word at level 1 and an incorrect one at 0, with the review
		// time set to now.
		assertEquals(1, word(first).getLearningLevel());
		assertEquals(0, word(second).getLearningLevel());
		assertTrue(new Date().getTime() - word(second).getLastLearningDate().getTime() < 60000);

		// All six words were just reviewed, including the one left at level 0, so a new session
		// finds none due and shows the empty message.
		theme.findViewById(R.id.theme_study_btn).performClick();
		driver.step();
		Activity again = driver.current();
		assertEquals(app.getString(R.string.flashcard_empty_word_message), AppDriver.dialogMessage());
		((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button closes the new flashcard screen.
		assertTrue(again instanceof TV5WordFlashcardActivity && again.isFinishing());
	}

	@Test
	public void aWordIsDueOnceTheDelayOfItsLevelHasPassed() throws Exception {
		openFreeTheme();
		long now = new Date().getTime();
		// level, days since the last review, due
		Object[][] cases = { { 0, null, true }, { 1, 2, true }, { 2, 2, false }, { 3, 8, true }, { 6, 69, false }, { 7, null, false } };
		// The six Politics words, paired with the cases in order; only loi, maire and junte are
		// expected due.
		String[] names = { "loi", "maire", "jury", "junte", "taxe", "norme" };
		List<String> due = new ArrayList<>();
		for (int i = 0; i < cases.length; i++) {
			TV5Word w = word(names[i]);
			w.setLearningLevel((Integer) cases[i][0]);
			// A null date leaves the word unreviewed; otherwise, for example, 8 days puts the date
			// 8 × 86400000 = 691200000 ms before now.
			w.setLastLearningDate(cases[i][1] == null ? null : new Date(now - (Integer) cases[i][1] * DAY));
			words().update(w);
			if ((Boolean) cases[i][2])
				due.add(names[i]);
		}
		openFlashcards();
		// "1/3" shows the session holds exactly the three due words.
		assertEquals("1/3", text(R.id.flashcard_index_label));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			shown.add(text(R.id.flashcard_value_label).split(" ")[0]);
			answer(R.id.flashcard_btn_correct);
		}
		// Cards may come in any order, so both lists are put in natural order before they are
		// compared.
		shown.sort(null);
		due.sort(null);
		assertEquals(due, shown);
	}
}
