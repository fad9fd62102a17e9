/*
 * Keeps one app-wide language id and switches the application's resources to the locale mapped to
 * that id in TV5Constants.AVAILABLE_LANGAGES. getInstance lazily builds the single instance under
 * a lock, and its constructor applies the id read from the string resource R.string.id. useLangage
 * touches resources only when the id differs from the last one applied, which getCurrentLanguage
 * returns.
 */
package com.ralravia.septjoursshared.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.TV5Constants;

public class TV5LanguageManager {
    private static TV5LanguageManager instance = null;
    private String currentLanagage = "";

    private TV5LanguageManager() {
        useLangage(TV5Application.getInstance().getApplicationContext().getResources().getString(R.string.id));
    }

    public static synchronized TV5LanguageManager getInstance() {
        if (instance == null)
            instance = new TV5LanguageManager();
        return instance;
    }

    public void useLangage(String langage) {
        if (!currentLanagage.equals(langage)) {
            currentLanagage = langage;

            // Change res language
            Resources resources = TV5Application.getInstance().getApplicationContext().getResources();
            Configuration config = new Configuration();
            // Resetting to defaults means only the locale is set in the configuration passed to
            // updateConfiguration.
            config.setToDefaults();
            config.locale = TV5Constants.AVAILABLE_LANGAGES.get(langage);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public String getCurrentLanguage() {
        return currentLanagage;
    }

}
