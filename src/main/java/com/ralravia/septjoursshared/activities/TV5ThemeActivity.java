/*
 * Shows one theme, or none, and routes to its flashcards, the themes list dialog and the
 * expression game. The theme id and the come-from-home flag are taken from saved state when the
 * activity is recreated, and from the intent otherwise. Theme 32 gets its own path: its left
 * container is hidden, a stats event is sent at creation, and its flashcards open the expression
 * flashcard activity. The theme fragment registers itself through setThemeFragment.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5ThemeFragment;
import com.ralravia.septjoursshared.fragments.TV5ThemesListDialogFragment;
import com.ralravia.septjoursshared.models.TV5Theme;

import java.util.ArrayList;

public class TV5ThemeActivity extends TV5Activity {

    public static final String THEME_ID = "themeId";

    // Working objects
    private TV5Theme theme = null;
    private boolean comeFromHome = false;
    private TV5ThemeFragment themeFragment;

    /**
     *	onCreate
     *
     *	@param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An id of 0 means no theme; a saved id wins over the intent, so after recreation a saved
        // 7 is used even if the intent carries 5.
        long themeId = 0;
        if (savedInstanceState != null) {
            themeId = savedInstanceState.getLong(THEME_ID, 0);
            comeFromHome = savedInstanceState.getBoolean("come_from_home", false);
        }

        Intent intent = getIntent();
        // On recreation the saved flag is kept and the intent's value is ignored.
        if (intent != null && savedInstanceState == null) {
            comeFromHome = intent.getBooleanExtra("come_from_home", false);
        }

        // A saved id of 0, which onSaveInstanceState writes when there was no theme, falls back to
        // the intent's id.
        if (themeId <= 0) {
            if (intent != null) {
                themeId = intent.getLongExtra(THEME_ID, 0);
            }
            else {
                themeId = 0;
            }
        }

        // With no positive id the theme stays null, so stats report "tous" and the word flashcards
        // receive a null theme.
        if (themeId > 0)
            theme = TV5Theme.getSavedTheme(THEME_ID, themeId, getHelper().getThemeDao());

        setContentView(R.layout.theme);

        // Expressions theme: hide the left panel and send its stats
        if (theme != null && theme.getThemeId() == 32) {
            View topBar = findViewById(R.id.theme_left_container);
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
            }

            ArrayList<String> tag = new ArrayList<String>(4);
            tag.add("7-jours");
            tag.add("section-etudier");
            tag.add("expressions");
            tag.add("accueil");
            TV5Application.sendStats(tag);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets later getIntent calls see the new extras; onCreate does not
        // run again, so the theme already loaded stays in place.
        setIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Writes 0 when there is no theme, which onCreate reads as no saved theme.
        savedInstanceState.putLong(THEME_ID, theme != null ? theme.getThemeId() : 0);
        savedInstanceState.putBoolean("come_from_home", comeFromHome);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     *  getTV5Theme
     *
     *  @return current theme
     */

    public TV5Theme getTV5Theme() {

        return theme;
    }

    /**
     *  setTV5Theme
     *
     *  @param theme
     */

    public void setTV5Theme(TV5Theme theme) {

        this.theme = theme;
    }

    /**
     *  showFlashcard
     *
     *  @param view
     */
    public void showFlashcard(View view) {

        // Theme 32 passes only the come-from-home flag; every other case, including a null theme,
        // opens word flashcards with the theme as extra.
        if (theme != null && theme.getThemeId() == 32) {
            Intent intent = new Intent(getApplicationContext(), TV5ExpressionFlashcardActivity.class);
            intent.putExtra("come_from_home", comeFromHome);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(getApplicationContext(), TV5WordFlashcardActivity.class);
            intent.putExtra("theme", theme);
            startActivity(intent);
        }
    }

    /**
     *  showThemesList
     *
     *  @param view
     */

    public void showThemesList(View view) {

        FragmentManager fm = getSupportFragmentManager();
        TV5ThemesListDialogFragment themesListDialogFragment = new TV5ThemesListDialogFragment();
        // The dialog is attached under the tag "themes_list_fragment" through the support fragment
        // manager.
        themesListDialogFragment.show(fm, "themes_list_fragment");
    }

    public TV5ThemeFragment getThemeFragment() {
        return themeFragment;
    }

    public void setThemeFragment(TV5ThemeFragment themeFragment) {
        this.themeFragment = themeFragment;
    }

    /**
     * Retourne la liste des éléments qui servent à identifier l'activité pour
     *  les statistiques
     *
     * @return Liste des identifiants
     */

    protected ArrayList<String> getStatsIdentifier() {

        // Stats path is "7-jours", "section-etudier", the theme's French name or "tous", then
        // "accueil".
        ArrayList<String> identifier = new ArrayList<String>();

        identifier.add("7-jours");
        identifier.add("section-etudier");
        if (theme != null)
            identifier.add(theme.getLocalizedValue("name", "fr"));
        else
            identifier.add("tous");
        identifier.add("accueil");

        return identifier;
    }

    public void playWithExpressions(View view) {
        // Starts the expression game with no extras.
        Intent intent = new Intent(this, TV5ExpressionGameActivity.class);
        startActivity(intent);
    }

    public boolean getComeFromHome() {
        return comeFromHome;
    }
}
