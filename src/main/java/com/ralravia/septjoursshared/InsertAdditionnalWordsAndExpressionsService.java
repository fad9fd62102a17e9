package com.ralravia.septjoursshared;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralravia.septjoursshared.dataimport.InitialDataImportService;

/**
 * Imports the bundled themes, expressions and words off the main thread, then broadcasts
 * "process-ok" or "process-failed".
 */
public class InsertAdditionnalWordsAndExpressionsService extends IntentService {

	public InsertAdditionnalWordsAndExpressionsService() {
		super("InsertAdditionnalWordsAndExpressionsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = "process-ok";
		try {
			new InitialDataImportService(this).importAdditionalNewData();
		} catch (Exception e) {
			action = "process-failed";
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}
}
