/*
 * Robolectric tests of the home screen's rating prompt and its full-version purchase. Before each
 * test, three video ids are stored in prefs, as an earlier start would have left them. relaunch
 * runs the application's onCreate again, which counts one launch, and openHome starts the home
 * activity through the driver. ratingDialog returns the current alert only when its message is the
 * rating text. Tests set PaidStore's static flag to choose how the store answers, and tearDown
 * resets it along with the driver.
 */
package com.ralravia.septjoursshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralravia.septjoursshared.activities.TV5HomeActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final TV5Application app = (TV5Application) RuntimeEnvironment.getApplication();
	private final AppDriver driver = new AppDriver(app);

	@Before
	public void videosStoredByAnEarlierStart() {
		// The ids are joined by dashes, the same format StartUpTest reads back after a start.
		app.setStringPref("UserDefaultsCurrentsVideos", "101-102-103");
	}

	@After
	public void tearDown() {
		// Without this reset, a later test would still see a store that answers paid.
		PaidStore.setPaid(false);
		driver.stop();
	}

	/** A new launch of the app, as the system makes it. */
	private void relaunch() {
		app.onCreate();
	}

	private Activity openHome() {
		return driver.start(new Intent(app, TV5HomeActivity.class));
	}

	private AlertDialog ratingDialog() {
		AlertDialog dialog = (AlertDialog) AppDriver.dialog();
		// Returns null both when no dialog is shown and when the dialog shown has another message.
		if (dialog == null || !app.getString(R.string.rating_alert_message).equals(AppDriver.dialogMessage()))
			return null;
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click queued, before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyTenthLaunchAsksForARatingAndOkOpensTheStore() {
		// The app's first onCreate in this test has already counted one launch.
		assertEquals(1, app.getIntPref("UserDefaultsLaunchCount"));
		// With 9 stored, the relaunch makes the count 10, which brings up the prompt.
		app.setIntPref("UserDefaultsLaunchCount", 9);
		relaunch();
		Activity home = openHome();

		click(ratingDialog(), DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// Once OK has been pressed, the 20th launch (19 + 1) shows no prompt.
		app.setIntPref("UserDefaultsLaunchCount", 19);
		relaunch();
		openHome();
		assertNull(ratingDialog());
	}

	@Test
	public void laterAsksTenLaunchesLaterCancelStopsAndANewVersionAsksAgain() {
		app.setIntPref("UserDefaultsLaunchCount", 9);
		relaunch();
		openHome();
		// Neutral means Later; the 15th launch (14 + 1) then stays silent.
		click(ratingDialog(), DialogInterface.BUTTON_NEUTRAL);

		app.setIntPref("UserDefaultsLaunchCount", 14);
		relaunch();
		openHome();
		assertNull(ratingDialog());

		app.setIntPref("UserDefaultsLaunchCount", 19);
		relaunch();
		openHome();
		// At launch 20 the prompt returns; after Negative (Cancel), launch 30 shows nothing.
		click(ratingDialog(), DialogInterface.BUTTON_NEGATIVE);
		app.setIntPref("UserDefaultsLaunchCount", 29);
		relaunch();
		openHome();
		assertNull(ratingDialog());

		// Setting the stored version code to 0 makes the prompt appear again at launch 40.
		app.setIntPref("UserDefaultsRatingVersionCode", 0);
		app.setIntPref("UserDefaultsLaunchCount", 39);
		relaunch();
		openHome();
		assertTrue(ratingDialog() != null);
	}

	private void buyFromAllWords(Activity home) {
		ArrayList<View> buttons = new ArrayList<>();
		// The all-words button is found by its text R.string.themes_list_all_words.
		home.getWindow().getDecorView().findViewsWithText(buttons, app.getString(R.string.themes_list_all_words), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		AlertDialog offer = (AlertDialog) AppDriver.dialog();
		// In the lite app the click offers the full version, and pressing OK asks PaidStore to
		// buy.
		assertEquals(app.getString(R.string.full_version_dialog_message), AppDriver.dialogMessage());
		click(offer, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void allWordsWithoutTheFullVersionOffersItAndTheStoreAnswersUnpaid() {
		Activity home = openHome();

		buyFromAllWords(home);

		// When the store answers unpaid, the failure message is shown, the app stays not full and
		// no activity is started.
		assertEquals(app.getString(R.string.in_app_buy_failed), AppDriver.dialogMessage());
		assertFalse(TV5Application.isFull());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aPaidPurchaseMakesTheAppFullAndRefreshesHome() {
		PaidStore.setPaid(true);
		Activity home = openHome();

		buyFromAllWords(home);

		assertTrue(TV5Application.isFull());
		// A paid answer makes the app full and destroys the home activity.
		assertTrue(home.isDestroyed());
	}
}
