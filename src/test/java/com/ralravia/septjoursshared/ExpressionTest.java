/*
 * Drives the expression screens through AppDriver, starting from home: the full expression list
 * with its filter, a single expression card, a video's "of the week" list, the flashcards, and the
 * four-step expression game. The driver starts at home before each test and stops after it.
 * Between actions the test either advances Robolectric's main looper with idle or polls with
 * driver.runUntil, so that posted and delayed work runs before anything is asserted. The
 * assertions assume the loaded data holds four expressions, two of them tied to the first video.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ExpressionActivity;
import com.ralravia.septjoursshared.activities.TV5ExpressionFlashcardActivity;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5VideoExpressionsActivity;
import com.j256.ormlite.dao.Dao;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.network.DownloadManager;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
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
	 * Advances the main looper's clock by ms and runs every message that falls due in that span,
	 * such as the game's pauses after an answer.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private ListView list() {
		return driver.current().findViewById(R.id.video_expressions_list);
	}

	private String text(int id) {
		return ((TextView) driver.current().findViewById(id)).getText().toString();
	}

	/**
	 * The 50 ms idle lets work posted by the click handler run before the next read.
	 */
	private void click(int id) {
		driver.current().findViewById(id).performClick();
		idle(50);
	}

	private Activity openAllExpressions() {
		driver.current().findViewById(com.tv5.septjourslite.R.id.home_expression_btn).performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5VideoExpressionsActivity, 5000));
		return driver.current();
	}

	/**
	 * Builds every row from the adapter instead of reading laid-out children, so rows off screen
	 * count too. The first text of a row is its expression: the row "[avoir le vent en poupe,
	 * avoir du succès]" gives "avoir le vent en poupe".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).get(0));
		return rows;
	}

	@Test
	public void theExpressionsFromHomeAreFilteredAndOpenTheirCard() {
		Activity expressions = openAllExpressions();
		assertEquals("Expressions", text(R.id.video_expressions_title));
		assertEquals("[avoir le vent en poupe, garder le cap, jeter l'éponge, tomber à l'eau]", rows(list()).toString());
		assertEquals("[avoir le vent en poupe, avoir du succès]", AppDriver.texts(list().getChildAt(0)).toString());

		EditText filter = expressions.findViewById(R.id.video_expressions_fragment_edittext);
		// "le c" appears only in "garder le cap"; "avoir le vent en poupe" has "le v" instead.
		filter.setText("le c");
		assertTrue(driver.runUntil(() -> list().getCount() == 1, 5000));
		assertEquals("[garder le cap]", rows(list()).toString());
		// The click uses the filtered list, so position 0 here is expression 3004 and not the
		// first row of the full list.
		AppDriver.clickRow(list(), 0);
		assertEquals(3004, shadowOf(expressions).getNextStartedActivity().getLongExtra("expressionId", 0));
		// The capital G leaves zero rows although "garder le cap" is listed, so the filter is
		// case-sensitive.
		filter.setText("Garder");
		assertTrue(driver.runUntil(() -> list().getCount() == 0, 5000));
		filter.setText("");
		assertTrue(driver.runUntil(() -> list().getCount() == 4, 5000));

		// Position 2 of the unfiltered list is the third expression, "jeter l'éponge".
		list().performItemClick(list().getChildAt(2), 2, 2);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ExpressionActivity, 5000));
		assertEquals("[Expressions, jeter l'éponge, abandonner, Après trois défaites, l'équipe jette l'éponge., Que fait-on quand on renonce ?, "
				+ "- jeter l'éponge\n- baisser les bras, Know more, garder le cap, tomber à l'eau]",
				AppDriver.texts(driver.current().getWindow().getDecorView()).toString());
		click(R.id.expression_btn_sound);
		// The card's sound is fetched through DownloadManager, and the wait ends once the audio
		// URL for 3003 is cached.
		assertTrue(driver.runUntil(() -> DownloadManager.getInstance().hasDownloaded("http://www.tv5.org/iphone/appli7j/bo/audio/exp-3003.wav"), 5000));

		// "tomber à l'eau" is the last of the four, so after this step the next button is hidden.
		click(R.id.expression_next_btn);
		assertEquals("tomber à l'eau", text(R.id.expression_label));
		assertEquals(View.INVISIBLE, driver.current().findViewById(R.id.expression_next_btn).getVisibility());

		// The link first asks for confirmation in a dialog. Only the positive button then starts a
		// VIEW intent for the page of expression 3002.
		click(R.id.expression_link_label);
		assertEquals(app.getString(R.string.pop_up_url_expression_message), AppDriver.dialogMessage());
		((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
		Intent page = shadowOf(driver.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.tv5.org/iphone/appli7j/bo/expressions/3002.html", page.getDataString());
	}

	@Test
	public void aVideosExpressionsShowOnceEachAfterTheWeekUpdate() throws Exception {
		// Row 3 of the video's list opens that video's expressions.
		driver.openFirstVideo();
		ListView rows = driver.current().findViewById(R.id.home_game_list);
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5VideoExpressionsActivity, 5000));

		assertEquals("Expressions of the week", text(R.id.video_expressions_title));
		assertEquals("[avoir le vent en poupe, garder le cap]", rows(list()).toString());
		// The DAO still counts four after the video's list is loaded, so the two expressions of
		// the week are not stored a second time.
		assertEquals(4, ((TV5Activity) driver.current()).getHelper().getExpressionDao().countOf());
		View sound = list().getChildAt(1).findViewById(R.id.video_expressions_row_btn_sound);
		sound.performClick();
		// The sound button's tag holds its row's expression, and the wait is on that expression's
		// own audio URL.
		assertTrue(driver.runUntil(() -> DownloadManager.getInstance().hasDownloaded(((TV5Expression) sound.getTag()).getExpression_audio()), 5000));

		Activity expressions = driver.current();
		click(R.id.theme_study_btn);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ExpressionFlashcardActivity, 5000));
		// Flashcards opened from the video's list cover only its two expressions, hence "1/2".
		assertEquals("1/2", text(R.id.flashcard_index_label));

		// a card of the video, then the phone is turned
		driver.resume(expressions);
		AppDriver.clickRow(list(), 1);
		// recreate rebuilds the card as a configuration change would, and the same expression must
		// show afterwards.
		driver.recreate(driver.await(TV5ExpressionActivity.class, 5000));
		assertEquals("garder le cap", text(R.id.expression_label));
	}

	@Test
	public void expressionFlashcardsStoreEachAnswerAndOnlyDueOnesComeBack() throws Exception {
		Activity expressions = openAllExpressions();
		click(R.id.theme_study_btn);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ExpressionFlashcardActivity, 5000));
		Activity cards = driver.current();
		assertEquals("1/4", text(R.id.flashcard_index_label));
		List<String> answered = new ArrayList<>();
		// Answers all four cards and records each French label before answering. The card at index
		// 1 is marked incorrect and the others correct.
		for (int i = 0; i < 4; i++) {
			answered.add(text(R.id.flashcard_value_label));
			click(R.id.flashcard_answer_img);
			assertEquals(View.VISIBLE, cards.findViewById(R.id.flashcard_answer_layout).getVisibility());
			assertTrue(text(R.id.flashcard_answer_answers_label).startsWith("- "));
			click(i == 1 ? R.id.flashcard_btn_incorrect : R.id.flashcard_btn_correct);
		}
		// The flashcard screen finishes by itself after the last answer.
		assertTrue(cards.isFinishing());
		List<TV5Expression> stored = ((TV5Activity) cards).getHelper().getExpressionDao().queryForAll();
		// Stored rows are matched by the recorded label, because the order of the cards is not
		// assumed.
		TV5Expression wrong = stored.stream().filter(e -> e.getExpression_fr().equals(answered.get(1))).findFirst().get();
		TV5Expression right = stored.stream().filter(e -> e.getExpression_fr().equals(answered.get(0))).findFirst().get();
		// A wrong answer leaves level 0 and a right one gives level 1, and the wrong card's date
		// is stamped with the current time.
		assertEquals(0, wrong.getLearningLevel());
		assertEquals(1, right.getLearningLevel());
		assertTrue(System.currentTimeMillis() - wrong.getLastLearningDate().getTime() < 60000);

		// Every card was just answered, so none is due and a dialog replaces the flashcards.
		// driver.step lets it appear.
		expressions.findViewById(R.id.theme_study_btn).performClick();
		driver.step();
		assertEquals(app.getString(R.string.flashcard_empty_word_message), AppDriver.dialogMessage());
	}

	// the expression game

	private TV5ExpressionGameActivity openGame() {
		openAllExpressions();
		click(R.id.theme_play_with_expression_btn);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5ExpressionGameActivity, 5000));
		// Lets the game's first step finish setting up before it is read.
		idle(50);
		return (TV5ExpressionGameActivity) driver.current();
	}

	/**
	 * Looks up the header rectangle of a step by the name built from it and returns the drawable
	 * resource its background came from. The test expects white before a step, green when right,
	 * orange when wrong and grey when skipped.
	 */
	private static int mark(TV5ExpressionGameActivity game, String step) {
		int id = game.getResources().getIdentifier("activity_expression_game_header_rectangles_" + step, "id", game.getPackageName());
		return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * findViewsWithText also matches partial and case-different texts, so the loop keeps only an
	 * exact match. It throws with the text when there is none.
	 */
	private static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (((TextView) view).getText().toString().equals(text))
				return view;
		throw new AssertionError(text);
	}

	/**
	 * Plays the context sound and waits for its download first. It then clicks the first of the
	 * three answers whose match with the expression equals right. The 1100 ms idle runs the work
	 * the game posts after an answer.
	 */
	private void find(TV5ExpressionGameActivity game, boolean right) {
		TV5Expression expression = game.getCurrentExpression();
		View sound = game.findViewById(R.id.fragment_expression_game_find_sound_button);
		sound.performClick();
		assertTrue(driver.runUntil(() -> DownloadManager.getInstance().hasDownloaded(expression.getContext_audio()), 5000));
		for (int id : new int[] { R.id.fragment_expression_game_find_first_answer, R.id.fragment_expression_game_find_second_answer, R.id.fragment_expression_game_find_third_answer }) {
			TextView answer = game.findViewById(id);
			if (answer.getText().toString().equals(expression.getExpression_fr()) == right) {
				answer.performClick();
				break;
			}
		}
		idle(1100);
	}

	/**
	 * Collects the destination slots of the drag layer in child order; placed reads the word in
	 * each slot in that same order.
	 */
	private static List<TV5WordGameDestinationView> places(TV5ExpressionGameActivity game) {
		ViewGroup layer = game.findViewById(R.id.expression_game_order_drag_layer);
		List<TV5WordGameDestinationView> places = new ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++)
			if (layer.getChildAt(i) instanceof TV5WordGameDestinationView)
				places.add((TV5WordGameDestinationView) layer.getChildAt(i));
		return places;
	}

	private static List<String> placed(TV5ExpressionGameActivity game) {
		List<String> words = new ArrayList<>();
		for (TV5WordGameDestinationView place : places(game))
			words.add(place.getWordGameView().getText().toString());
		return words;
	}

	private void order(TV5ExpressionGameActivity game, boolean right) {
		// The context sentence is split on whitespace, so slot k is expected to hold its k-th
		// word.
		List<String> sentence = Arrays.asList(game.getCurrentExpression().getContext_fr().split("\\s+"));
		List<TV5WordGameDestinationView> places = places(game);
		if (right) {
			// Each slot k holding the wrong word gets the first view whose text is the k-th word
			// dragged onto it, and slots already right are skipped.
			for (int k = 0; k < sentence.size(); k++) {
				if (!placed(game).get(k).equals(sentence.get(k))) {
					View word = withText(game.findViewById(R.id.expression_game_order_drag_layer), sentence.get(k));
					AppDriver.drag(word, places.get(k));
				}
			}
			assertEquals(sentence, placed(game));
		} else if (placed(game).equals(sentence)) {
			AppDriver.drag(places.get(1).getWordGameView(), places.get(0));
		}
		click(R.id.expression_game_order_validate);
		assertEquals(right ? "Well done!" : "The sentence was: " + game.getCurrentExpression().getContext_fr(), text(R.id.expression_game_order_right_or_wrong));
		// A longer idle than the other steps, for the pause after the validation message.
		idle(2100);
	}

	private void meaning(TV5ExpressionGameActivity game, boolean right) {
		TV5Expression expression = game.getCurrentExpression();
		ViewGroup answers = game.findViewById(R.id.fragment_expression_meaning_game_answer_container);
		assertEquals(3, answers.getChildCount());
		// The wrong answer is always the first incorrect definition.
		withText(answers, right ? expression.getDefinition_correcte() : expression.getDefinition_incorrecte_1()).performClick();
		idle(1100);
	}

	private void using(TV5ExpressionGameActivity game, boolean right) {
		TV5Expression expression = game.getCurrentExpression();
		RecyclerView grid = game.findViewById(R.id.expression_using_grid_view);
		List<String> correct = expression.getCorrectAnswers();
		// The grid holds 3 cells when there is one correct answer and 6 otherwise.
		assertEquals(correct.size() == 1 ? 3 : 6, grid.getAdapter().getItemCount());
		int clicks = 0;
		// Clicks as many laid-out cells as there are correct answers, choosing correct or
		// incorrect ones. For example, with two correct answers and right false, it clicks the
		// first two cells that are not correct.
		for (int i = 0; i < grid.getChildCount() && clicks < correct.size(); i++) {
			TextView answer = (TextView) grid.getChildAt(i);
			if (correct.contains(answer.getText().toString()) == right) {
				answer.performClick();
				idle(10);
				clicks++;
			}
		}
		idle(1100);
	}

	@Test
	public void theExpressionGameMarksEachStepAndShowsTheResult() {
		TV5ExpressionGameActivity game = openGame();
		find(game, true);
		assertEquals(R.drawable.green_rectangle, mark(game, "find"));
		order(game, true);
		assertEquals(R.drawable.green_rectangle, mark(game, "order"));
		meaning(game, true);
		using(game, true);
		assertEquals(R.drawable.green_rectangle, mark(game, "using"));
		assertEquals("100% right", text(R.id.expression_result_game_percentage));
		assertTrue(text(R.id.expression_result_game_time).matches("0 min \\d+ s"));

		// A restart keeps the same game screen and resets each mark to white.
		click(R.id.expression_result_game_restart);
		assertEquals(R.drawable.white_rectangle, mark(game, "find"));
		find(game, false);
		assertEquals(R.drawable.orange_rectangle, mark(game, "find"));
		order(game, false);
		assertEquals(R.drawable.orange_rectangle, mark(game, "order"));
		meaning(game, false);
		assertEquals(R.drawable.orange_rectangle, mark(game, "meaning"));
		using(game, false);
		assertEquals(R.drawable.orange_rectangle, mark(game, "using"));
		assertEquals("0% right", text(R.id.expression_result_game_percentage));

		click(R.id.expression_result_game_know_more);
		((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
		assertEquals(game.getCurrentExpression().getExpression_url(), shadowOf(game).getNextStartedActivity().getDataString());

		// "Other expression" finishes this game and starts a new one, which driver.step brings to
		// the front.
		click(R.id.expression_result_game_other_expression);
		assertTrue(game.isFinishing());
		driver.step();
		game = (TV5ExpressionGameActivity) driver.current();
		assertEquals(R.drawable.white_rectangle, mark(game, "using"));
		// Skipping marks the find step grey and moves on to the order step, whose validate button
		// is then present.
		click(R.id.activity_expression_game_skip);
		assertEquals(R.drawable.grey_rectangle, mark(game, "find"));
		assertTrue(game.findViewById(R.id.expression_game_order_validate) != null);
	}

	@Test
	public void theNextExpressionFromAVideoIsAnotherOneAndStaysWhenThePhoneIsTurned() throws Exception {
		// a week whose first video has every expression
		TV5HomeGameActivity video = (TV5HomeGameActivity) driver.openFirstVideo();
		Dao<TV5Expression, Integer> dao = video.getHelper().getExpressionDao();
		// Ties every stored expression to this video so its game has all four to move through.
		for (TV5Expression expression : dao.queryForAll()) {
			expression.setVideo(video.getVideo());
			dao.update(expression);
		}
		ListView rows = video.findViewById(R.id.home_game_list);
		// These rows are built from the adapter, so buttons below the visible part of the list can
		// be clicked.
		rows.getAdapter().getView(4, null, rows).findViewById(R.id.home_game_game_row_expression_button).performClick();
		rows.getAdapter().getView(5, null, rows).findViewById(R.id.home_game_expression_game_play_button).performClick();
		TV5ExpressionGameActivity game = driver.await(TV5ExpressionGameActivity.class, 5000);
		idle(50);
		// Four skips pass through the four steps, and the skip button then reads "Next
		// expression". The fifth skip must load a different expression, and a recreated screen
		// must keep that one.
		for (int i = 0; i < 4; i++) {
			long shown = game.getCurrentExpression().getExpressionId();
			for (int step = 0; step < 4; step++)
				click(R.id.activity_expression_game_skip);
			assertEquals("Next expression", text(R.id.activity_expression_game_skip_text));
			click(R.id.activity_expression_game_skip);
			long next = game.getCurrentExpression().getExpressionId();
			assertTrue(next != shown);
			game = driver.recreate(game);
			assertEquals(next, game.getCurrentExpression().getExpressionId());
		}
	}
}
