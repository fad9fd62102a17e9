/*
 * Keeps app-wide state in the one instance that onCreate stores for the static getters, along with
 * a main-looper handler that callbacks from other threads post to. The full-version flag is read
 * from StoreBilling once at start and afterwards changes only on a paid purchase through
 * buyFullVersion. Preferences live in one private file whose getters return empty, zero or false
 * for absent keys. The object store maps random keys to objects so one screen can hand an object
 * to another by passing only its key.
 */
package com.ralravia.septjoursshared;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.models.TV5Player;
import com.ralravia.septjoursshared.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import analytics.StatsTracker;
import billing.StoreBilling;

/**
 * Application: preferences, the full-version state, statistics, an object store for handing
 * objects between screens, and the two players of a multigame.
 */
public class TV5Application extends Application {

	public static final String FULL_VERSION_PRODUCT_ID = "full_version";

	private static TV5Application instance;
	/**
	 * Bound to the main looper so download and billing callbacks can post view and player work
	 * there; null until onCreate has run.
	 */
	private static Handler handler;
	private static boolean full = false;

	private final HashMap<String, Object> objects = new HashMap<String, Object>();
	private TV5Player multigameFirstPlayer;
	private TV5Player multigameSecondPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		// Read once per process start; TV5Activity compares it with its own copy to detect a
		// purchase made after a screen was built.
		full = StoreBilling.isPurchased(FULL_VERSION_PRODUCT_ID);
		// An absent key reads as 0, so the first launch stores 1, the second 2, and so on.
		setIntPref("UserDefaultsLaunchCount", getIntPref("UserDefaultsLaunchCount") + 1);
	}

	public static TV5Application getInstance() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}

	public boolean isTablet() {
		return getResources().getBoolean(R.bool.is_tablet);
	}

	// full version

	public static boolean isFull() {
		return full;
	}

	public void buyFullVersion(final TV5Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.full_version_dialog_title);
		builder.setMessage(R.string.full_version_dialog_message);
		builder.setNegativeButton(R.string.full_version_dialog_dismiss, null);
		builder.setPositiveButton(R.string.full_version_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				StoreBilling.purchase(FULL_VERSION_PRODUCT_ID, new StoreBilling.PurchaseListener() {
					public void onPurchaseFinished(boolean paid) {
						// On failure the flag is left unchanged. On success it changes in memory
						// only, and the screen is rebuilt only if needUpdateAfterPayment asks for
						// it.
						if (!paid) {
							Utils.alert(activity.getString(R.string.in_app_buy_failed), activity);
							return;
						}
						full = true;
						if (activity.needUpdateAfterPayment()) {
							activity.recreate();
						}
					}
				});
			}
		});
		builder.create().show();
	}

	// statistics

	public static void sendStats(ArrayList<String> identifier) {
		// A null identifier, which is TV5Activity's default, tracks nothing; otherwise the parts
		// are joined, so [home, video] is tracked as home/video.
		if (identifier != null) {
			StatsTracker.trackPage(TextUtils.join("/", identifier));
		}
	}

	// preferences

	private SharedPreferences getPreferences() {
		return getSharedPreferences("TV5Preferences", MODE_PRIVATE);
	}

	public String getStringPref(String key) {
		return getPreferences().getString(key, "");
	}

	public void setStringPref(String key, String value) {
		// commit writes synchronously and returns a success flag, which is dropped here, as in the
		// other setters.
		getPreferences().edit().putString(key, value).commit();
	}

	public int getIntPref(String key) {
		return getPreferences().getInt(key, 0);
	}

	public void setIntPref(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public boolean getBoolPref(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public void setBoolPref(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	// object store

	public String putObject(Object object) {
		// A random UUID for every entry keeps keys from colliding; the entry stays in the map
		// until popObject removes it.
		String key = UUID.randomUUID().toString();
		objects.put(key, object);
		return key;
	}

	public Object getObject(String key) {
		return objects.get(key);
	}

	/**
	 * Lookup and removal happen in one step; an unknown or already popped key gives null.
	 */
	public Object popObject(String key) {
		return objects.remove(key);
	}

	// multigame

	public TV5Player getMultigameFirstPlayer() {
		return multigameFirstPlayer;
	}

	public void setMultigameFirstPlayer(TV5Player player) {
		multigameFirstPlayer = player;
	}

	public TV5Player getMultigameSecondPlayer() {
		return multigameSecondPlayer;
	}

	public void setMultigameSecondPlayer(TV5Player player) {
		multigameSecondPlayer = player;
	}
}
