/*
 * Robolectric test of a two-player match played on one screen. Each TV5MultigameActivity holds two
 * fragments, one per player, and the helpers read labels and press buttons inside either side. The
 * first video is opened before the test, and next waits for a new multigame activity, then idles
 * so its fragments exist. A round is choose on both sides followed by one next click; the test
 * follows a match through home, game, results, a replay, and back to the video screen.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralravia.septjoursshared.activities.TV5MultigameActivity;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultigameTest {

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver(app);
	/**
	 * The video screen is kept so the test can return to it later with driver.resume.
	 */
	private Activity video;

	@Before
	public void openTheFirstVideo() throws Exception {
		driver.startAtHome();
		video = driver.openFirstVideo();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private TV5MultigameActivity next(Activity from) {
		// Home, game and results are all TV5MultigameActivity, so without the from check the old
		// screen would match at once.
		assertTrue(driver.runUntil(() -> driver.current() != from && driver.current() instanceof TV5MultigameActivity, 5000));
		// Advances the main looper by 50 ms and runs the tasks due by then, before the new
		// screen's fragments are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return (TV5MultigameActivity) driver.current();
	}

	private TV5MultigameActivity openMultigame() {
		video.findViewById(R.id.home_game_fragment_multigame_btn).performClick();
		return next(video);
	}

	private static View side(TV5MultigameActivity screen, boolean first) {
		// true picks the first fragment, which is the first player's side.
		return (first ? screen.getFirstFragment() : screen.getSecondFragment()).getView();
	}

	private static String text(View side, int id) {
		return ((TextView) side.findViewById(id)).getText().toString();
	}

	private static String scores(TV5MultigameActivity screen, int mine, int other) {
		// Gives "a-b c-d": the first side's own score and the other player's score, then the same
		// two for the second side; "2-1 1-2" means the first player leads 2 to 1.
		return text(side(screen, true), mine) + "-" + text(side(screen, true), other) + " " + text(side(screen, false), mine) + "-" + text(side(screen, false), other);
	}

	private static View button(View side, int label) {
		ArrayList<View> found = new ArrayList<>();
		side.findViewsWithText(found, side.getContext().getString(label), View.FIND_VIEWS_WITH_TEXT);
		// Throws if no view shows the label's text.
		return found.get(0);
	}

	/** One side picks the translation of its word, or another one. */
	private static void choose(View side, boolean right) {
		// Clicks the first of the four answers whose French value equals the shown word when right
		// is true, or the first one that differs when right is false; if none matches, nothing is
		// clicked.
		String french = text(side, R.id.choose_value_label);
		for (int id : new int[] { R.id.word_game_view1, R.id.word_game_view2, R.id.word_game_view3, R.id.word_game_view4 }) {
			TV5WordGameView answer = side.findViewById(id);
			if (answer.getWord().getFrenchValue().equals(french) == right) {
				answer.performClick();
				return;
			}
		}
	}

	@Test
	public void aMatchScoresEachRoundEndsAtTheFirstFailureAndShowsTheWinner() {
		TV5MultigameActivity home = openMultigame();
		assertEquals("0-0 0-0", scores(home, R.id.multigame_home_my_score, R.id.multigame_home_other_score));
		assertEquals("Level 1", text(side(home, true), R.id.multigame_home_game_first_level5));
		side(home, true).findViewById(R.id.multigame_home_game_first_level5).performClick();

		TV5MultigameActivity game = next(home);
		assertEquals("Choose (Level 1)", text(side(game, false), R.id.game_title));
		assertEquals("1/6", text(side(game, true), R.id.game_word_index));
		choose(side(game, true), true);
		choose(side(game, false), true);
		String secondWord = text(side(game, false), R.id.choose_value_label);
		// A single next click from one side moves both sides on, so the second side's word changes
		// and its index reads 2/6.
		side(game, true).findViewById(R.id.game_btn_next).performClick();
		assertTrue(!secondWord.equals(text(side(game, false), R.id.choose_value_label)));
		assertEquals("2/6", text(side(game, false), R.id.game_word_index));
		// Each right answer in round one scored 1.
		assertEquals(1, game.getFirstPlayer().getScore());
		assertEquals(1, game.getSecondPlayer().getScore());

		choose(side(game, true), true);
		// In round two the first player is right and the second wrong, which ends the match at its
		// first failure.
		choose(side(game, false), false);
		side(game, false).findViewById(R.id.game_btn_next).performClick();
		assertTrue(game.isFinishing());
		TV5MultigameActivity results = next(game);
		assertEquals("You won!", text(side(results, true), R.id.multigame_results_result_label));
		assertEquals("You lost", text(side(results, false), R.id.multigame_results_result_label));
		// The first player finished with 2 and the second with 1.
		assertEquals("2-1 1-2", scores(results, R.id.multigame_results_my_score, R.id.multigame_results_other_score));

		// replay keeps the score, a new match from the video's screen starts at 0
		button(side(results, false), R.string.multigame_results_replay_button_label).performClick();
		TV5MultigameActivity again = next(results);
		assertEquals("Choose (Level 1)", text(side(again, true), R.id.game_title));
		// The replayed match starts from the earlier score of 2 for the first player.
		assertEquals(2, again.getFirstPlayer().getScore());
		// The first side now misses and the second hits, so the scores tie at 2-2 while the first
		// side reads "You lost".
		choose(side(again, true), false);
		choose(side(again, false), true);
		side(again, true).findViewById(R.id.game_btn_next).performClick();
		TV5MultigameActivity second = next(again);
		assertEquals("You lost", text(side(second, true), R.id.multigame_results_result_label));
		assertEquals("2-2 2-2", scores(second, R.id.multigame_results_my_score, R.id.multigame_results_other_score));
		// The home button finishes the results screen.
		button(side(second, true), R.string.multigame_results_home_button_label).performClick();
		assertTrue(second.isFinishing());

		driver.resume(video);
		// A match opened again from the video screen starts at 0-0.
		assertEquals("0-0 0-0", scores(openMultigame(), R.id.multigame_home_my_score, R.id.multigame_home_other_score));
	}
}
