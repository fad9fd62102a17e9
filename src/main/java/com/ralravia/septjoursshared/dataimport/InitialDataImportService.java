package com.ralravia.septjoursshared.dataimport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralravia.septjoursshared.models.DatabaseHelper;

public class InitialDataImportService {

    private final Context context;
    private final DatabaseHelper databaseHelper;

    /**
     * This one helper is handed to every import service, and closed once they are done.
     */
    public InitialDataImportService(final Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
    }

    public void importAdditionalNewData() throws Exception {

        try {
            tryImportData();
        } catch (final Exception e) {
            // The error is logged and rethrown so the caller still sees it.
            Log.e("7Jours", e.getMessage(), e);

            throw e;
        } finally {
            databaseHelper.close();
        }
    }

    private void tryImportData() throws Exception {

        final long startDate = System.currentTimeMillis();

        // Themes are saved before words, because the word import looks themes up among those
        // already in the database. All is one transaction: a failure, after the words were
        // deleted too, leaves the database as it was.
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            new ThemesImportService(context, databaseHelper).importData();
            new ExpresionsImportService(context, databaseHelper).importData();
            new WordsImportService(context, databaseHelper).importData();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        final long endDate = System.currentTimeMillis();

        final float seconds = (endDate - startDate)/1000f;
        Log.e("7Jours", "DONE IMPORTING ALL NEW CONTENT, time: " + seconds + " s");

    }


}
