/*
 * Rebuilds the word table from the UTF-16LE asset All_words.csv. importData first loads every
 * saved theme into a map keyed by theme id, deletes every word, then turns each
 * semicolon-separated row into a word through saveWordFromColumns, which resolves the row's theme
 * with findTheme and stores only words whose theme is found. Themes must therefore already be in
 * the database, and the whole run relies on the caller's transaction to undo the deletion if a
 * later row fails.
 */
package com.ralravia.septjoursshared.dataimport;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.ralravia.septjoursshared.models.DatabaseHelper;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Word;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class WordsImportService {

    private final Context context;
    private final DatabaseHelper databaseHelper;

    public WordsImportService(final Context context_, final DatabaseHelper databaseHelper_) {
        context = context_;
        databaseHelper = databaseHelper_;
    }

    public void importData() throws Exception {

        final long startDate = System.currentTimeMillis();

        // first load all the themes
        final Map<Long, TV5Theme> themeMap = createThemesMap();

        // then delete all the rows of the words table

        long countBeforeDeleteAll = databaseHelper.getWordDao().countOf();

        // Every word is deleted before the asset is read; a failure further down is rolled back
        // by the caller's transaction (InitialDataImportService).
        databaseHelper.getWordDao().deleteBuilder().delete();

        long countAfter = databaseHelper.getWordDao().countOf();
        Log.e("7Jours", "before delete: " + countBeforeDeleteAll + ", after: " + countAfter);


        final InputStream inputStream = context.getAssets().open("All_words.csv");

        final String contentAsString = IOUtils.toString(inputStream, "UTF-16LE");
        inputStream.close();

        final String[] rows = contentAsString.split(System.getProperty("line.separator"));

        // autoIncrementIndex is the default id for rows whose first field is not a number, one
        // past the previous row's id; for example, ids "10", "" and "x" become 10, 11 and 12,
        // because each row's id is fed back below.
        long autoIncrementIndex = 0;
        int index = 0;
        for (String row : rows) {

            row = row.trim().replaceAll("\r", "");

            // The limit of -1 keeps trailing empty fields, so a row with an empty gender or audio
            // file still has its 29 columns.
            final String[] fields = row.split(";", -1);

            // index counts every row read, including rows skipped for lack of a theme, so the
            // final imported figure can exceed the word count in the database logged after it.
            index++;

            autoIncrementIndex = autoIncrementIndex + 1L;

            final TV5Word word = saveWordFromColumns(fields, autoIncrementIndex, themeMap);
            // The next default follows the id this row got, whether or not it was saved; when an
            // id repeats, createIfNotExists returns the row already stored, which has that same
            // id.
            autoIncrementIndex = word.getWordId();

            if (index % 400 == 0) {
                Log.e("7Jours", "importing: " + index);
            }
        } // end of loop


        final long endDate = System.currentTimeMillis();

        final float seconds = (endDate - startDate)/1000f;
        Log.e("7Jours", "DONE IMPORTING words, imported: " + index + ", time: " + seconds + " s");

        countAfter = databaseHelper.getWordDao().countOf();
        Log.e("7Jours", "DONE IMPORTING words count in db: " + countAfter);
    }

    /**
     * When two saved themes share a theme id, the later one in the query result replaces the
     * earlier one in the map.
     */
    private Map<Long, TV5Theme> createThemesMap() throws SQLException {
        final Map<Long, TV5Theme> themeMap = new HashMap<>();

        final Dao<TV5Theme, Integer> dao = databaseHelper.getThemeDao();

        final List<TV5Theme> themes = dao.queryForAll();

        for (final TV5Theme theme : themes) {
            themeMap.put(theme.getThemeId(), theme);
        }

        return themeMap;
    }

    /**
     * Each row needs at least five fields to reach the theme lookup and 29 once a theme is found;
     * a shorter row throws ArrayIndexOutOfBoundsException, which ends the import. The French
     * fields are set before the theme check but are not stored for skipped rows.
     */
    private TV5Word saveWordFromColumns(final String[] fields, final long autoIncrementIndex, final Map<Long, TV5Theme> themeMap) throws SQLException {

        final TV5Word word = new TV5Word();
        final long wordId = parseLongOrDefault(fields[0], autoIncrementIndex);
        word.setWordId(wordId);

        word.setTranslationFr(fields[3]);
        word.setContextFr("");

        word.setFrenchValue(fields[1]);
        word.setFrenchContext(fields[2]);

        final TV5Theme theme = findTheme(fields[4], themeMap);

        // words without a known theme are not saved
        if (theme == null) {
            return word;
        }
        word.setTheme(theme);
        word.setTranslationEn(fields[5]);
        word.setContextEn(fields[6]);
        word.setTranslationAdditionnalLang1(fields[7]);
        word.setContextAdditionnalLang1(fields[8]);
        word.setTranslationEs(fields[9]);
        word.setContextEs(fields[10]);
        word.setTranslationDe(fields[11]);
        word.setContextDe(fields[12]);
        word.setTranslationJa(fields[13]);
        word.setContextJa(fields[14]);
        word.setTranslationZh(fields[15]);
        word.setContextZh(fields[16]);
        word.setTranslationKo(fields[17]);
        word.setContextKo(fields[18]);
        word.setTranslationAr(fields[19]);
        word.setContextAr(fields[20]);
        word.setTranslationPs(fields[21]);
        word.setContextPs(fields[22]);
        word.setTranslationFa(fields[23]);
        word.setContextFa(fields[24]);
        word.setTranslationPt(fields[25]);
        word.setContextPt(fields[26]);
        word.setGender(fields[27]);
        word.setAudioFile(fields[28]);

        final Dao<TV5Word, Integer> allWordDao = databaseHelper.getWordDao();

        return allWordDao.createIfNotExists(word);
    }

    private long parseLongOrDefault(final String str, final long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(str);
        } catch (final Exception e) {
            // not a number: keep the default
        }

        return result;
    }


    /**
     * A numeric key is looked up only by id and yields null when absent, without any name lookup.
     * Any other key is matched exactly against each theme's English or French name; with several
     * matches, the first one in the HashMap's iteration order is returned, and that order is not
     * defined.
     */
    private TV5Theme findTheme(final String themeKey, final Map<Long, TV5Theme> themeMap) {

        TV5Theme result;
        try {
            final long themeId = Long.parseLong(themeKey);

            result = themeMap.get(themeId);
        } catch (final Exception e) {
            Log.e("7Jours", "not id: " + themeKey);

            // find by English or French theme name

            for (final TV5Theme theme : themeMap.values()) {
                if (themeKey.equals(theme.getNameEn()) || themeKey.equals(theme.getNameFr())) {
                    Log.e("7Jours", "found: " + theme.getThemeId() + " for: " + themeKey);
                    return theme;

                }
            }

            Log.e("7Jours", "MISSING THEME FOR: " + themeKey);
            result = null;
        }

        return result;
    }
}
