/*
 * Plays the games of the first video from its screen. Before each test the paid flag is set and
 * the application's onCreate is run again, then the driver opens the first video and keeps its
 * words for working out answers. Each test opens a game from a row of the video's list, plays two
 * rounds with the first right and the second wrong, presses next until the results show, and
 * finally reads the best score back on the video's button. The expected "1/6 - 16%" is one right
 * out of six, with the percentage rounded down from 16.7.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.septjoursshared.activities.TV5GameActivity;
import com.ralravia.septjoursshared.activities.TV5GameResultsActivity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5WordActivity;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;
import com.ralravia.septjoursshared.views.TV5WordGameView;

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
import java.util.stream.Collectors;

import billing.PaidStore;

/**
 * Plays each game of the first video from its screen: one round right, one wrong, then to the
 * results and back to the video's screen with its best score.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * These are offsets added to 5 to reach a game's row in the video's list; WRITE, for example,
	 * reads adapter row 10.
	 */
	private static final int COMBINE = 0, CHOOSE = 1, LISTEN = 2, CORRECT = 3, FIND = 4, WRITE = 5;

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver(app);
	private Activity video;
	private List<TV5Word> words;

	@Before
	public void openTheFirstVideo() throws Exception {
		// the full version was bought on this device before: every game is open
		PaidStore.setPaid(true);
		// Runs the application's setup again so that it sees the paid flag set just above.
		app.onCreate();
		driver.startAtHome();
		video = driver.openFirstVideo();
		words = ((TV5HomeGameActivity) video).getVideo().getWords().stream().collect(Collectors.toList());
	}

	@After
	public void tearDown() {
		// Reset so the paid flag does not carry into later tests.
		PaidStore.setPaid(false);
		driver.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private View gameButton(int gameRow, int level) {
		ListView list = video.findViewById(R.id.home_game_list);
		// Builds the row view from the adapter instead of reading a laid-out child. Level 1 picks
		// the first game button and any other level the second.
		return list.getAdapter().getView(5 + gameRow, null, list)
				.findViewById(level == 1 ? R.id.home_game_game_row_first_game : R.id.home_game_game_row_second_game);
	}

	private Activity play(int gameRow, int level) {
		View button = gameButton(gameRow, level);
		((TV5Game) button.getTag()).setAlreadyBeingPlayed();
		button.performClick();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5GameActivity, 5000));
		idle();
		return driver.current();
	}

	private String text(int id) {
		return ((TextView) driver.current().findViewById(id)).getText().toString();
	}

	private void next() {
		driver.current().findViewById(R.id.game_btn_next).performClick();
		idle();
	}

	/** Presses next until the results show; returns their score line. */
	private String finish() {
		Activity game = driver.current();
		// Each next press goes through a round until the game screen is finishing. The results
		// must then show a time such as "0 min 12 s".
		while (!game.isFinishing())
			next();
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5GameResultsActivity, 5000));
		assertTrue(text(R.id.game_results_time_label).matches("\\d+ min \\d+ s"));
		return text(R.id.game_results_note_label);
	}

	private String bestOnTheVideosScreen(int gameRow, int level) {
		// Brings the video's screen back and rebuilds the button, whose text shows the best score,
		// such as "Level 1 : 16%".
		driver.resume(video);
		return ((TextView) gameButton(gameRow, level)).getText().toString();
	}

	/** The video's word shown by a label such as "law (Parliament passes a new law.)". */
	private TV5Word byTranslation(String label) {
		// The first word whose translation matches wins.
		for (TV5Word word : words) {
			String translation = word.getCurrentLocalizedValue("translation");
			if (label.equals(translation) || label.startsWith(translation + " ("))
				return word;
		}
		throw new AssertionError(label);
	}
	private List<TV5WordGameView> visibleLetters() {
		List<TV5WordGameView> letters = new ArrayList<>();
		// Letter views are word_game_view1 to word_game_view10, and only the visible ones count.
		for (int i = 1; i <= 10; i++) {
			TV5WordGameView letter = driver.current().findViewById(id("word_game_view" + i));
			if (letter.getVisibility() == View.VISIBLE)
				letters.add(letter);
		}
		return letters;
	}

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Drags the letters onto the places in the order of the given spelling. */
	private void spellByDragging(String spelling) {
		// Each letter is taken out of the pool once used, so a repeated letter goes to two
		// different views. The letter at index i goes to destination i + 1.
		List<TV5WordGameView> letters = visibleLetters();
		for (int i = 0; i < spelling.length(); i++) {
			String letter = spelling.substring(i, i + 1);
			TV5WordGameView view = letters.stream().filter(l -> l.getText().toString().equals(letter)).findFirst().get();
			letters.remove(view);
			AppDriver.drag(view, driver.current().findViewById(id("word_game_destination_view" + (i + 1))));
		}
	}

	private String lettersWord() {
		StringBuilder letters = new StringBuilder();
		for (TV5WordGameView view : visibleLetters())
			letters.append(view.getText());
		// Finds the word whose sorted characters equal the sorted visible letters: the letters
		// "iol" sort to "ilo", which matches "loi".
		for (TV5Word word : words) {
			char[] a = word.getFrenchValue().toCharArray(), b = letters.toString().toCharArray();
			Arrays.sort(a);
			Arrays.sort(b);
			if (Arrays.equals(a, b))
				return word.getFrenchValue();
		}
		throw new AssertionError(letters);
	}

	@Test
	public void combineDragsEachWordOntoItsTranslationAndKeepsOnlyAHigherBest() {
		for (int level = 1; level <= 2; level++) {
			Activity game = play(COMBINE, level);
			assertEquals("Combine (Level " + level + ")", text(R.id.game_title));
			assertEquals("1/2", text(R.id.game_word_index));
			TV5WordGameDestinationView first = game.findViewById(R.id.word_game_destination_view1);
			assertEquals(first.getWord().getCurrentLocalizedValue("translation"), text(R.id.combine_word_label1));
			List<TV5WordGameView> views = new ArrayList<>();
			// There are 2 + 2 × level words: 4 on level 1 and 6 on level 2.
			for (int i = 1; i <= 2 + 2 * level; i++)
				views.add(game.findViewById(id("word_game_view" + i)));
			TV5WordGameView right = views.stream().filter(v -> v.getWord() == first.getWord()).findFirst().get();
			AppDriver.drag(right, first);
			assertTrue(first.getWordGameView() == right);
			next();
			assertEquals("2/2", text(R.id.game_word_index));
			TV5WordGameDestinationView place = game.findViewById(R.id.word_game_destination_view1);
			// The second round drags a word that is not the slot's own, so only one answer out of
			// six is counted right.
			AppDriver.drag(views.stream().filter(v -> v.getWord() != place.getWord()).findFirst().get(), place);
			assertEquals("1/6 - 16%", finish());
			assertEquals("Level " + level + " : 16%", bestOnTheVideosScreen(COMBINE, level));
		}
		// a lower score leaves the best as it was
		play(COMBINE, 1);
		assertEquals("0/6 - 0%", finish());
		ListView results = driver.current().findViewById(R.id.game_results_list);
		// Opening a word from the results must leave the lower score out of the best.
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5WordActivity, 5000));
		assertEquals("Level 1 : 16%", bestOnTheVideosScreen(COMBINE, 1));
	}

	@Test
	public void chooseSelectsTheTranslationAmongFour() {
		for (int level = 1; level <= 2; level++) {
			Activity game = play(CHOOSE, level);
			assertEquals("1/6", text(R.id.game_word_index));
			for (int round = 0; round < 2; round++) {
				assertEquals("Politics", text(R.id.choose_theme_label));
				String french = text(R.id.choose_value_label);
				for (int i = 1; i <= 4; i++) {
					TV5WordGameView answer = game.findViewById(id("word_game_view" + i));
					// Round 0 clicks the answer whose French matches the label, and round 1 the
					// first answer that does not.
					if (answer.getWord().getFrenchValue().equals(french) == (round == 0)) {
						answer.performClick();
						break;
					}
				}
				assertEquals("Validate", text(R.id.game_btn_next));
				next();
			}
			assertEquals("1/6 - 16%", finish());
			assertEquals("Level " + level + " : 16%", bestOnTheVideosScreen(CHOOSE, level));
		}
	}

	@Test
	public void correctPicksTheMissingOrWrongLetter() {
		for (int level = 1; level <= 2; level++) {
			Activity game = play(CORRECT, level);
			for (int round = 0; round < 2; round++) {
				String shown = text(R.id.correct_value_label);
				String french = byTranslation(text(R.id.correct_context_label)).getFrenchValue();
				int at = 0;
				// Level 1 stops at the '_' gap. Level 2 stops at the first letter that differs
				// from the word, or at its last index. For "loa" shown against "loi", it stops at
				// index 2 and picks "i".
				while (level == 1 ? shown.charAt(at) != '_' : shown.charAt(at) == french.charAt(at) && at < french.length() - 1)
					at++;
				String letter = french.substring(at, at + 1);
				for (int i = 1; i <= 12; i++) {
					TV5WordGameView view = game.findViewById(id("word_game_view" + i));
					// Round 0 clicks the right letter among twelve views and round 1 the first
					// other one. The label equals the word only after the right one.
					if (view.getText().toString().equals(letter) == (round == 0)) {
						view.performClick();
						break;
					}
				}
				assertEquals(round == 0, text(R.id.correct_value_label).equals(french));
				next();
			}
			assertEquals("1/6 - 16%", finish());
		}
	}

	@Test
	public void findSwipesTheWordInTheGrid() {
		for (int level = 1; level <= 2; level++) {
			Activity game = play(FIND, level);
			for (int round = 0; round < 2; round++) {
				String french = byTranslation(text(R.id.find_context_label)).getFrenchValue();
				List<View> path = new ArrayList<>();
				// Round 0 needs a path that spells the word. Round 1 swipes only cell 13 instead.
				assertTrue(french, round == 1 || findPath(game, french, path));
				if (round == 1)
					path.add(game.findViewById(R.id.word_game_view13));
				View root = game.getWindow().getDecorView();
				// A swipe is a down event at the first cell's centre, a move over each cell of the
				// path, and an up event at the last cell.
				AppDriver.touch(root, MotionEvent.ACTION_DOWN, AppDriver.center(path.get(0)));
				for (View cell : path)
					AppDriver.touch(root, MotionEvent.ACTION_MOVE, AppDriver.center(cell));
				AppDriver.touch(root, MotionEvent.ACTION_UP, AppDriver.center(path.get(path.size() - 1)));
				next();
			}
			assertEquals("1/6 - 16%", finish());
		}
	}

	/** A path of side-by-side cells spelling the word. */
	private static boolean findPath(Activity game, String word, List<View> path) {
		// Tries every cell of the 5 × 5 grid as a start; views 1 to 25 hold the grid.
		for (int cell = 0; cell < 25; cell++)
			if (extend(game, word, cell, path))
				return true;
		return false;
	}

	private static boolean extend(Activity game, String word, int cell, List<View> path) {
		View view = game.findViewById(id("word_game_view" + (cell + 1)));
		// A cell joins the path only if it is unused and holds the next letter of the word.
		if (path.contains(view) || !((TextView) view).getText().toString().equals(word.substring(path.size(), path.size() + 1)))
			return false;
		path.add(view);
		if (path.size() == word.length())
			return true;
		// Tries the neighbours right, down, left and up, within the grid. Cell 7, for example, is
		// row 1, column 2, with neighbours 8, 12, 6 and 2.
		int row = cell / 5, col = cell % 5;
		int[][] steps = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
		for (int[] step : steps) {
			int r = row + step[0], c = col + step[1];
			if (r >= 0 && r < 5 && c >= 0 && c < 5 && extend(game, word, r * 5 + c, path))
				return true;
		}
		// Backtracks so that the caller's path is left as it was on failure.
		path.remove(path.size() - 1);
		return false;
	}

	@Test
	public void listenPlaysTheWordThenItIsDraggedOrTyped() {
		for (int level = 1; level <= 2; level++) {
			Activity game = play(LISTEN, level);
			for (int round = 0; round < 2; round++) {
				// The sound button's tag holds the word being played.
				TV5Word word = (TV5Word) game.findViewById(R.id.listen_btn_sound).getTag();
				assertNotNull(word);
				String french = word.getFrenchValue();
				// Round 1 answers with the word reversed.
				String answer = round == 0 ? french : new StringBuilder(french).reverse().toString();
				if (level == 1) {
					// On level 1 there is one visible letter for each letter of the word, and they
					// are dragged into place. On level 2 the answer is typed instead.
					assertEquals(french.length(), visibleLetters().size());
					spellByDragging(answer);
					assertEquals("Validate", text(R.id.game_btn_next));
				} else {
					((EditText) game.findViewById(R.id.listen_edit_text)).setText(answer);
				}
				next();
			}
			assertEquals("1/6 - 16%", finish());
			assertEquals("Level " + level + " : 16%", bestOnTheVideosScreen(LISTEN, level));
		}
	}

	@Test
	public void writeBuildsTheWordOfTheTranslation() {
		for (int level = 1; level <= 2; level++) {
			// Counts the running Timer threads before the game, so the count can be compared once
			// its screen is closed.
			long timers = timers();
			Activity game = play(WRITE, level);
			for (int round = 0; round < 2; round++) {
				String french = level == 1 ? lettersWord() : byTranslation(text(R.id.write_context_label)).getFrenchValue();
				String answer = round == 0 ? french : new StringBuilder(french).reverse().toString();
				if (level == 1)
					spellByDragging(answer);
				else
					((EditText) game.findViewById(R.id.write_edit_text)).setText(answer);
				next();
			}
			assertEquals("1/6 - 16%", finish());
			// the game's clock stops with its screen
			driver.close(game);
			// Closing the game must bring the Timer thread count back to its earlier value within
			// 2 s.
			assertTrue(driver.runUntil(() -> timers() == timers, 2000));
			assertEquals("Level " + level + " : 16%", bestOnTheVideosScreen(WRITE, level));
		}
	}

	/** Timer threads still running. */
	private static long timers() {
		// java.util.Timer names its threads "Timer-" followed by a number by default.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
	}
}
