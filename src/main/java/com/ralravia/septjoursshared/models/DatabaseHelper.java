/*
 * Opens the app's SQLite database through ORMLite using a raw config resource. It creates the
 * word, theme, video and expression tables, migrates older schema versions, and hands out lazily
 * cached DAOs for each entity. Callers fetch a DAO through a getter. The getters return null when
 * ORMLite cannot build one. After close() the cache is cleared, so the next getter call builds a
 * fresh DAO.
 */
package com.ralravia.septjoursshared.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralravia.septjoursshared.R;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this value makes SQLite call onUpgrade with the stored version as oldVer.
	 */
	private static final int DATABASE_VERSION = 4;

	private Dao<TV5Video, Integer> videoDao = null;
	private Dao<TV5Theme, Integer> themeDao = null;
	private Dao<TV5Word, Integer> wordDao = null;
	private Dao<TV5Expression, Integer> expressionDao = null;

	public DatabaseHelper(Context context) {
		// The file name and the version number together identify the on-device database.
		super(context, "7Jours_3.db", null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

		try {
			// createTableIfNotExists lets onUpgrade reuse this method without failing on tables it
			// did not drop.
			TableUtils.createTableIfNotExists(connectionSource, TV5Word.class);
			TableUtils.createTableIfNotExists(connectionSource, TV5Theme.class);
			TableUtils.createTableIfNotExists(connectionSource, TV5Video.class);
			TableUtils.createTableIfNotExists(connectionSource, TV5Expression.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
			// thrown, so that the database is not marked as created (or upgraded)
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {

		try {

			// Video rows are always discarded on upgrade. Expressions are also discarded when
			// coming from before version 3. For example, going from 2 to 4 drops both tables;
			// going from 3 to 4 drops only videos.
			TableUtils.dropTable(connectionSource, TV5Video.class, true);
			if (oldVer < 3) {
				TableUtils.dropTable(connectionSource, TV5Expression.class, true);
			}
			// Recreates whichever of the four tables were just dropped, leaving the others and
			// their rows in place.
			onCreate(database, connectionSource);
			
			// Adds three language columns to TV5Theme and six translation/context columns to
			// words, using raw SQL after the tables exist.
			if (oldVer < 4) {
				database.execSQL("alter table " + "TV5Theme" + " add column " + "nameFa" + " " + "text" + ";");
				database.execSQL("alter table " + "TV5Theme" + " add column " + "namePs" + " " + "text" + ";");
				database.execSQL("alter table " + "TV5Theme" + " add column " + "namePt" + " " + "text" + ";");

				database.execSQL("alter table " + "words" + " add column " + "translationPt" + " " + "text" + ";");
				database.execSQL("alter table " + "words" + " add column " + "contextPt" + " " + "text" + ";");

				database.execSQL("alter table " + "words" + " add column " + "translationFa" + " " + "text" + ";");
				database.execSQL("alter table " + "words" + " add column " + "contextFa" + " " + "text" + ";");

				database.execSQL("alter table " + "words" + " add column " + "translationPs" + " " + "text" + ";");
				database.execSQL("alter table " + "words" + " add column " + "contextPs" + " " + "text" + ";");
			}

		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVer + " to new " + newVer, e);
			// thrown, so that the upgrade is rolled back and the version kept: the next start tries again
			throw new RuntimeException(e);
		}

	}

	public Dao<TV5Video, Integer> getVideoDao() {
		// Builds the DAO once and caches it. On SQLException the field stays null, so a later call
		// tries again.
		if (videoDao == null) {
			try {
				videoDao = getDao(TV5Video.class);
			} catch (SQLException e) {
				return null;
			}
		}
		return videoDao;
	}

	public Dao<TV5Word, Integer> getWordDao() {
		if (wordDao == null) {
			try {
				wordDao = getDao(TV5Word.class);
			} catch (SQLException e) {
				Log.d("Dao", e.getLocalizedMessage());
				return null;
			}

		}
		return wordDao;
	}

	public Dao<TV5Theme, Integer> getThemeDao() {
		if (themeDao == null) {
			try {
				themeDao = getDao(TV5Theme.class);
			} catch (SQLException e) {
				return null;
			}
		}
		return themeDao;
	}

	@Override
	public void close() {
		super.close();
		videoDao = null;
		wordDao = null;
		themeDao = null;
		expressionDao = null;
	}

	public Dao<TV5Expression, Integer> getExpressionDao() {
		if (expressionDao == null) {
			try {
				expressionDao = getDao(TV5Expression.class);
			} catch (SQLException e) {
				return null;
			}
		}
		return expressionDao;
	}

}
