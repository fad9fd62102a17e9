/*
 * Lists every theme except id 32, sorted by name, with the summed word count given to the adapter.
 * Embedded in a TV5ThemeActivity, a tap switches that activity's theme in place. Hosted elsewhere,
 * a tap opens TV5ThemeActivity for the tapped theme, or starts the purchase flow for locked
 * themes. Whether the user came from home is read from the host at creation and forwarded in the
 * intent.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ThemeActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5ThemesListAdapter;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TV5ThemesListFragment extends TV5ListFragment {

    /**
     * Read once in onCreate; it is false when no activity is attached yet.
     */
    private boolean comeFromHome = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TV5Activity act = (TV5Activity) getActivity();
        comeFromHome = act!= null && act.getComeFromHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same fragment uses a different layout when it sits inside the theme screen.
        View mainView = inflater.inflate((getActivity() instanceof TV5ThemeActivity) ? R.layout.theme_themes_list_fragment : R.layout.themes_list_fragment, container, false);

        initListView(mainView, R.id.themes_list_list, R.layout.themes_list_row);

        // Not every layout has a title view, hence the null check.
        titleLabel = (TextView) mainView.findViewById(R.id.themes_list_title);
        if (titleLabel != null)
            titleLabel.setText(R.string.vocabulary);

        return mainView;
    }

    @Override
    protected void loadListDatas() {
        listDatas = new ArrayList();

        try {
            Dao<TV5Theme, Integer> dao = ((TV5Activity) getActivity()).getHelper().getThemeDao();
            QueryBuilder<TV5Theme, Integer> qBuilder = dao.queryBuilder();
            // theme 32 holds the expressions, not words
            qBuilder.setWhere(qBuilder.where().ne(TV5Theme.THEME_ID, 32));
            List<TV5Theme> themes = dao.query(qBuilder.prepare());
            // Sorted in memory after the query, so the row order is decided by NAME_COMPARATOR.
            Collections.sort(themes, TV5Theme.NAME_COMPARATOR);
            listDatas.addAll(themes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TV5BaseAdapter getAdapter() {

        // Totals every listed theme's word count and hands it to the adapter; an empty list gives
        // 0.
        TV5ThemesListAdapter themesListAdapter = new TV5ThemesListAdapter();

        int totalWordsCount = 0;
        int listDataSize = listDatas.size();
        for (int i = 0; i < listDataSize; i++) {
            TV5Theme theme = (TV5Theme) listDatas.get(i);
            totalWordsCount += theme.getWordsCount();
        }

        themesListAdapter.setTotalWordsCount(totalWordsCount);

        return themesListAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // start theme activity
        Activity activity = getActivity();
        boolean isTablet = TV5Application.getInstance().isTablet();

        TV5Theme theme = null;
        // Inside the theme screen, both the fragment and the activity receive the new theme.
        if (activity instanceof TV5ThemeActivity) {
            theme = (TV5Theme) listDatas.get(position);
            if (theme != null) {
                // only theme 10 is available without the full version
                if (theme.getThemeId() == 10L || TV5Application.isFull()) {
                    ((TV5ThemeActivity) activity).getThemeFragment().setTV5Theme(theme);
                    ((TV5ThemeActivity) activity).setTV5Theme(theme);
                } else {
                    TV5Application.getInstance().buyFullVersion((TV5Activity) activity);
                }
            }
        } else if (!isTablet || Utils.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {

            try {
                // Phones shift the index down by one. Tapping the first row asks for index -1,
                // which throws, and the catch leaves theme null.
                theme = (TV5Theme) listDatas.get(isTablet ? position : (position - 1));
            } catch (Exception e) {
            }

            // The purchase flow runs whenever the full version is absent and the theme is not id
            // 10, a null theme included. A full version with a null theme opens the theme screen
            // without a THEME_ID extra.
            if ((theme == null && !TV5Application.isFull()) || (theme != null && theme.getThemeId() != 10L && !TV5Application.isFull())) {
                TV5Application.getInstance().buyFullVersion((TV5Activity) activity);
            } else {
                Intent themeIntent = new Intent(activity.getApplicationContext(), TV5ThemeActivity.class);
                themeIntent.putExtra("come_from_home", comeFromHome);
                if (theme != null)
                    themeIntent.putExtra(TV5ThemeActivity.THEME_ID, theme.getThemeId());
                startActivity(themeIntent);
            }
        }
    }

}
