package analytics;

import android.util.Log;

/**
 * Stand-in for the audience-measurement service, which can't be had here: it logs each page
 * path that the app reports.
 */
public final class StatsTracker {

	private StatsTracker() {
	}

	public static void trackPage(String path) {
		Log.i("StatsTracker", path);
	}
}
