package com.ralravia.septjoursshared;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralravia.septjoursshared.dataimport.InitialDataImportService;
import com.ralravia.septjoursshared.models.DatabaseHelper;

/**
 * On the first start (no word in the database yet), imports the bundled themes, expressions and
 * words off the main thread; then broadcasts "process-ok" or "process-failed".
 */
public class InsertAdditionnalWordsAndExpressionsService extends IntentService {

	public InsertAdditionnalWordsAndExpressionsService() {
		super("InsertAdditionnalWordsAndExpressionsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = "process-ok";
		try {
			// the import replaces the words, so it would lose the learner's levels and the week's links
			if (OpenHelperManager.getHelper(this, DatabaseHelper.class).getWordDao().countOf() == 0)
				new InitialDataImportService(this).importAdditionalNewData();
		} catch (Exception e) {
			action = "process-failed";
		}
		OpenHelperManager.releaseHelper();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}
}
