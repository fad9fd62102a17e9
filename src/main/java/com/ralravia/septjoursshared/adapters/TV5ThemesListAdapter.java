/*
 * Adapts a list of themes to rows whose shape depends on device and orientation: phones get an
 * extra "all words" row at position 0, tablets in portrait pack three themes per row, and tablets
 * in landscape show one theme per row. getCount reports the row count for the current layout and
 * updateRowLayout maps a row position back to item indices with the same rule, so the two must
 * change together. Half opacity marks themes as out of reach when the app is not full; a theme
 * with id 10 is never dimmed. The caller sets totalWordsCount, which only the phone's first row
 * displays.
 */
package com.ralravia.septjoursshared.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.utils.Utils;

public class TV5ThemesListAdapter extends TV5BaseAdapter {
    /**
     * Shown only in the phone's summary row; stays 0 until setTotalWordsCount is called.
     */
    private int totalWordsCount = 0;

    public void setTotalWordsCount(int totalWordsCount) {
        this.totalWordsCount = totalWordsCount;
    }

    @Override
    public int getCount() {
        if (TV5Application.getInstance().isTablet()) {
            // Portrait tablet rows hold three themes, so this is a ceiling division: 7 themes give
            // 7 / 3 = 2 full rows plus one for the remainder, so 3 rows, the last holding a single
            // theme.
            if ( Utils.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // get the minimum possible row size
                int rowsCount = super.getCount() / 3;
                if (super.getCount() % 3 != 0) {
                    // one more line
                    rowsCount +=1;
                }
                // return maximum row count
                return rowsCount;
            } else {
                return super.getCount();
            }
        } else {
            // The extra row at position 0 is the summary row, which shifts every theme's index by
            // one in updateRowLayout.
            return super.getCount()+1;
        }
    }

    /**
     * Builds the localized name followed by a count in parentheses, such as "Name (12)"; theme id
     * 32 shows its expression count, every other theme its words count.
     */
    public static String getThemeText(TV5Theme theme) {
        return theme.getCurrentLocalizedValue("name")+" ("+(theme.getThemeId() == 32 ? theme.getAmountOfExpressions() : theme.getWordsCount())+")";
    }

    @Override
    public void updateRowLayout(final int position, final ViewGroup rowLayout) {
        Context ctx = getContext();
        TV5Theme theme;

        // update items texts
        final TextView themeLabel = (TextView) rowLayout.findViewById(R.id.themes_list_row_label);
        final TextView wordsCountLabel = (TextView) rowLayout.findViewById(R.id.themes_list_row_words_count);

        // The phone's row 0 has no theme behind it, so its opacity depends only on whether the app
        // is full.
        if (position == 0 && !TV5Application.getInstance().isTablet()) {
            // out of subscription
            ViewPropertyAnimator.animate(rowLayout).alpha(TV5Application.isFull() ? 1 : .5f).setDuration(0).start();
            // first line, "All words" title plus words count
            themeLabel.setText(R.string.themes_list_all_words);
            // The total is inserted into the videos_words_count format string.
            wordsCountLabel.setText(String.format(ctx.getString(R.string.videos_words_count), totalWordsCount));

        } else if (TV5Application.getInstance().isTablet() && Utils.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // Row position p covers items 3p, 3p+1 and 3p+2; for example, row 2 shows items 6, 7
            // and 8. The code treats a null item as an empty cell, which can only occur in the
            // last row.
            TV5Theme theme1 = (TV5Theme) getItem(position*3);
            TV5Theme theme2 = (TV5Theme) getItem(position*3+1);
            TV5Theme theme3 = (TV5Theme) getItem(position*3+2);

            // A cell is dimmed only when it holds a theme whose id is not 10 and the app is not
            // full, so empty cells keep full opacity.
            ViewPropertyAnimator.animate(rowLayout.findViewById(R.id.themes_list_row1)).alpha(theme1!=null && theme1.getThemeId() != 10 && !TV5Application.isFull() ? .5f : 1).setDuration(0).start();
            ViewPropertyAnimator.animate(rowLayout.findViewById(R.id.themes_list_row2)).alpha(theme2!=null && theme2.getThemeId() != 10 && !TV5Application.isFull() ? .5f : 1).setDuration(0).start();
            ViewPropertyAnimator.animate(rowLayout.findViewById(R.id.themes_list_row3)).alpha(theme3!=null && theme3.getThemeId() != 10 && !TV5Application.isFull() ? .5f : 1).setDuration(0).start();

            // set visibilties
            rowLayout.findViewById(R.id.themes_list_row2).setVisibility(theme2 != null ? View.VISIBLE : View.INVISIBLE);
            // Empty cells are made INVISIBLE rather than GONE, so they keep their space and the
            // filled cells stay in their columns.
            rowLayout.findViewById(R.id.themes_list_row3).setVisibility(theme3 != null ? View.VISIBLE : View.INVISIBLE);

            // Each cell carries its theme as its view tag; cells 2 and 3 are tagged only when they
            // hold a theme.
            rowLayout.findViewById(R.id.themes_list_row1).setTag(theme1);

            TextView themeLabel2, themeLabel3, wordsCount2Label, wordsCount3Label;

            themeLabel2 = (TextView) rowLayout.findViewById(R.id.themes_list_row_label2);
            themeLabel3 = (TextView) rowLayout.findViewById(R.id.themes_list_row_label3);
            wordsCount2Label = (TextView) rowLayout.findViewById(R.id.themes_list_row_words_count2);
            wordsCount3Label = (TextView) rowLayout.findViewById(R.id.themes_list_row_words_count3);

            // The texts start empty so that an empty cell in a recycled row does not keep another
            // row's label.
            String theme2Text ="";
            if (theme2!=null) {
                rowLayout.findViewById(R.id.themes_list_row2).setTag(theme2);
                theme2Text = getThemeText(theme2);
            }
            String theme3Text ="";
            if (theme3!=null) {
                rowLayout.findViewById(R.id.themes_list_row3).setTag(theme3);
                theme3Text = getThemeText(theme3);
            }
            if (theme1!=null) {
                themeLabel.setText(getThemeText(theme1));
            }
            // The counts already appear inside the theme texts, so the separate count labels are
            // cleared.
            wordsCountLabel.setText("");
            themeLabel2.setText(theme2Text);
            themeLabel3.setText(theme3Text);
            wordsCount2Label.setText("");
            wordsCount3Label.setText("");

        } else {
            // On phones, one is subtracted to skip the summary row, so row 3 shows item 2; on
            // landscape tablets, the row position is the item index.
            theme = (TV5Theme) getItem(position - (TV5Application.getInstance().isTablet() ? 0 : 1));
            // Same dimming rule as the portrait cells: half opacity unless the theme id is 10 or
            // the app is full.
            ViewPropertyAnimator.animate(rowLayout).alpha(theme.getThemeId() != 10 && !TV5Application.isFull() ? .5f : 1).setDuration(0).start();
            themeLabel.setText(getThemeText(theme));
            // other line, fill with theme properties
            wordsCountLabel.setText("");
        }
    }
}
