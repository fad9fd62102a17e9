/*
 * Brings the theme table in line with a set of per-language theme name assets. Each language file,
 * plus a file of theme ids, is read into a list of trimmed lines, and the lists are read in
 * parallel: line i of every file describes the same theme. Themes found by English name get only
 * their Fa, Ps and Pt names replaced, while the others are created with the id and every name from
 * line i. It all runs inside the caller's transaction on the shared DatabaseHelper.
 */
package com.ralravia.septjoursshared.dataimport;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralravia.septjoursshared.models.DatabaseHelper;
import com.ralravia.septjoursshared.models.TV5Theme;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ThemesImportService {

    private final Context context;
    private final DatabaseHelper databaseHelper;

    public ThemesImportService(final Context context_, final DatabaseHelper databaseHelper_) {
        context = context_;
        databaseHelper = databaseHelper_;
    }

    public void importData() throws Exception {
        importNewThemes();
    }

    private void importNewThemes() throws IOException, SQLException {
        Log.e("7Jours", "IMPORTING THEMES");
        final long startDate = System.currentTimeMillis();

        // Every list must have at least as many lines as the English one; otherwise get(index)
        // throws IndexOutOfBoundsException and the whole import fails.
        final List<String> themesEn = getThemesList("themes/theme-en-180717.csv");
        final List<String> themesPs = getThemesList("themes/theme-ps-180717.csv");
        final List<String> themesFa = getThemesList("themes/theme-fa-180717.csv");
        final List<String> themesPt = getThemesList("themes/theme-pt-180717.csv");
        final List<String> themesAr = getThemesList("themes/theme-ar-180717.csv");
        final List<String> themesDe = getThemesList("themes/theme-de-180717.csv");
        final List<String> themesEs = getThemesList("themes/theme-es-180717.csv");
        final List<String> themesFr = getThemesList("themes/theme-fr-180717.csv");
        final List<String> themesJp = getThemesList("themes/theme-jp-180717.csv");
        final List<String> themesKo = getThemesList("themes/theme-ko-180717.csv");
        final List<String> themesNl = getThemesList("themes/theme-nl-180717.csv");
        final List<String> themesZh = getThemesList("themes/theme-zh-180717.csv");

        // Line i holds the id for the theme on English line i; it is parsed only when that theme
        // is new, so a non-numeric id throws NumberFormatException only in that case.
        final List<String> ids = getThemesList("themes/theme_ids.csv");

        // existing themes (matched by English name): update only fa, ps and pt; missing ones are created


        // by position, so that two equal lines each keep their own index
        for (int index = 0; index < themesEn.size(); index++) {
            final String themeEn = themesEn.get(index);
            final TV5Theme theme = findThemeByEnglish(themeEn);

            if (theme != null) {
                theme.setNameFa(themesFa.get(index));
                theme.setNamePs(themesPs.get(index));
                theme.setNamePt(themesPt.get(index));

                databaseHelper.getThemeDao().update(theme);
            } else {
                final TV5Theme themeNew = new TV5Theme();
                final Long id = Long.parseLong(ids.get(index));
                themeNew.setThemeId(id);

                themeNew.setNameEn(themesEn.get(index));
                themeNew.setNamePs(themesPs.get(index));
                themeNew.setNameFa(themesFa.get(index));
                themeNew.setNamePt(themesPt.get(index));
                themeNew.setNameAr(themesAr.get(index));
                themeNew.setNameDe(themesDe.get(index));
                themeNew.setNameEs(themesEs.get(index));
                themeNew.setNameFr(themesFr.get(index));
                themeNew.setNameJa(themesJp.get(index));
                themeNew.setNameKo(themesKo.get(index));
                themeNew.setNameAdditionnalLang1(themesNl.get(index));
                themeNew.setNameZh(themesZh.get(index));

                databaseHelper.getThemeDao().createOrUpdate(themeNew);

                Log.e("7Jours", "created: " + themeNew.getThemeId() + ", " + themeEn + ", " + themeNew.getNameFa() + ", " + themeNew.getNamePt() + ", " + themeNew.getNamePs());
            }

        }


        final long endDate = System.currentTimeMillis();

        final float seconds = (endDate - startDate)/1000f;
        Log.e("7Jours", "DONE IMPORTING themes: " + themesEn.size() + ", time: " + seconds + " s");
    }

    /**
     * Returns the first theme whose nameEn column equals the given text exactly, or null when none
     * does; further matches are ignored.
     */
    private TV5Theme findThemeByEnglish(final String themeEn) throws SQLException {

        final QueryBuilder<TV5Theme, Integer> queryBuilder = databaseHelper.getThemeDao().queryBuilder();

        final Where<TV5Theme, Integer> request = queryBuilder.where().eq("nameEn", themeEn);

        final List<TV5Theme> themes = request.query();

        return (themes == null || themes.isEmpty()) ? null : themes.get(0);
    }

    /**
     * Reads the whole asset as UTF-8, splits it on the platform line separator and trims each
     * line, which also strips a carriage return left by CRLF files. Trailing empty lines are
     * dropped by split, but empty lines in between stay as empty entries and keep later lines
     * aligned with the other files. The returned list is fixed-size and backed by the array.
     */
    private List<String> getThemesList(final String fileName) throws IOException {

        final InputStream inputStream = context.getAssets().open(fileName);

        final String contentAsString = IOUtils.toString(inputStream, "utf-8");
        inputStream.close();

        final String[] lines = contentAsString.split(System.getProperty("line.separator"));

        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim().replaceAll("\r", "");
        }

        Log.e("7Jours", "parsed: " + fileName + ", " + lines.length);


        return Arrays.asList(lines);
    }
}
