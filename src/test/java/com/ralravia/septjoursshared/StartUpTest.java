/*
 * Robolectric tests of app start-up. The driver launches the launcher activity, either against a
 * server it provides or with the server down, and each test waits for home or for the failure
 * alert. The first test checks what the start wrote to prefs and, through DatabaseHelper's DAOs,
 * to the database. The last test learns one word, stops, runs the application's onCreate again and
 * relaunches with the server down, to show that stored words, their videos and their levels are
 * kept.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5DefaultActivity;
import com.ralravia.septjoursshared.activities.TV5GameActivity;
import com.ralravia.septjoursshared.activities.TV5HomeActivity;
import com.ralravia.septjoursshared.activities.TV5VideoWordsActivity;
import com.ralravia.septjoursshared.activities.TV5WordFlashcardActivity;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.DatabaseHelper;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.models.TV5Word;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver(app);

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void launcherImportsBundledDataFetchesWeekUpdateAndOpensHome() throws Exception {
		driver.withServer();
		// launch returns the first activity shown, which must be TV5DefaultActivity before home
		// replaces it.
		assertTrue(driver.launch() instanceof TV5DefaultActivity);

		// The limit is 30000, larger than elsewhere, because start-up imports the bundled data and
		// fetches the update first.
		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5HomeActivity, 30000));

		assertEquals("2026-12-14", app.getStringPref("UserDefaultsCurrentFolderDate"));
		assertEquals("101-102-103", app.getStringPref("UserDefaultsCurrentsVideos"));
		TextView title = driver.current().findViewById(R.id.home_title);
		// The home title is the stored folder date written out in long English form.
		assertEquals("Videos of December 14, 2026", title.getText().toString());

		// A separate helper reads the same database and is closed at the end.
		DatabaseHelper helper = new DatabaseHelper(app);
		assertEquals("La politique", TV5Theme.getSavedTheme("themeId", 10, helper.getThemeDao()).getNameFr());
		TV5Video video = TV5Video.getSavedVideo("videoId", 101, helper.getVideoDao());
		assertEquals("Week 1: a new law for the city", video.getDescription());
		assertEquals(6, video.getWordsCount());
		// queryForEq gets the id as the string "1".
		List<TV5Word> words = helper.getWordDao().queryForEq("wordId", "1");
		assertEquals("loi", words.get(0).getFrenchValue());
		assertEquals(101, words.get(0).getVideo().getVideoId());
		List<TV5Expression> expressions = helper.getExpressionDao().queryForEq("expressionId", "3001");
		// The last expression with id 3001 has to belong to video 101.
		assertEquals(101, expressions.get(expressions.size() - 1).getVideo().getVideoId());
		helper.close();
	}

	@Test
	public void serverDownWithoutStoredVideosShowsTheLoadingAlert() throws Exception {
		driver.withServerDown();
		driver.launch();

		// With no stored videos and no server, start-up ends in an alert instead of home.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));

		assertEquals(app.getString(R.string.app_loading_failed), AppDriver.dialogMessage());
		assertTrue(driver.current() instanceof TV5DefaultActivity);
	}

	@Test
	public void serverDownWithThreeVideosStoredEarlierOpensHome() throws Exception {
		// With three stored ids, a server-down start still reaches home, and the title uses the
		// stored folder date.
		app.setStringPref("UserDefaultsCurrentsVideos", "101-102-103");
		app.setStringPref("UserDefaultsCurrentFolderDate", "2026-12-07");
		driver.withServerDown();
		driver.launch();

		assertTrue(driver.runUntil(() -> driver.current() instanceof TV5HomeActivity, 30000));

		assertNull(AppDriver.dialog());
		TextView title = driver.current().findViewById(R.id.home_title);
		assertEquals("Videos of December 7, 2026", title.getText().toString());
	}

	@Test
	public void aRestartWithTheServerDownKeepsTheWordsTheirVideosAndTheirLevels() throws Exception {
		driver.startAtHome();
		ListView rows = driver.openFirstVideo().findViewById(R.id.home_game_list);
		// Row 2 of the video's game list opens its words screen.
		AppDriver.clickRow(rows, 2);
		Activity words = driver.await(TV5VideoWordsActivity.class, 5000);
		words.findViewById(R.id.theme_study_btn).performClick();
		Activity cards = driver.await(TV5WordFlashcardActivity.class, 5000);
		// The first space-separated token of the flashcard label is kept as the studied French
		// word, so it can be found again after the restart.
		String studied = ((TextView) cards.findViewById(R.id.flashcard_value_label)).getText().toString().split(" ")[0];
		cards.findViewById(R.id.flashcard_answer_img).performClick();
		// Revealing the answer and then marking it correct is what gives the word learning level 1
		// in the check below.
		cards.findViewById(R.id.flashcard_btn_correct).performClick();
		// The driver is stopped before onCreate, so the relaunch starts from a clean stack.
		driver.stop();

		app.onCreate();
		driver.withServerDown().launch();
		Activity home = driver.await(TV5HomeActivity.class, 30000);

		ListView videos = home.findViewById(R.id.videos_list_list);
		// The first video row keeps its description and its counts of 6 words and 2 expressions.
		assertEquals("[This week, Week 1: a new law for the city, 6 words, 2 expressions]", AppDriver.texts(videos.getChildAt(0)).toString());
		assertEquals(1, ((TV5Activity) home).getHelper().getWordDao().queryForEq("frenchValue", studied).get(0).getLearningLevel());
		rows = driver.openFirstVideo().findViewById(R.id.home_game_list);
		// the first game row (combine, in the lite version) follows the 4 action rows and the switch bar
		View combine = rows.getAdapter().getView(5, null, rows).findViewById(R.id.home_game_game_row_first_game);
		((TV5Game) combine.getTag()).setAlreadyBeingPlayed();
		combine.performClick();
		Activity game = driver.await(TV5GameActivity.class, 5000);
		// The combine game shows its index as 1/2.
		assertEquals("1/2", ((TextView) game.findViewById(R.id.game_word_index)).getText().toString());
	}
}
