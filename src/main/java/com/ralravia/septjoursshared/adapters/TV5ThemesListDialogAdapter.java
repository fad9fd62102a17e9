/*
 * Reuses the theme row views for a dialog, with one theme per row for every item, no summary row
 * and no three-per-row packing; labels always show the words count, with no special case for theme
 * id 32.
 */
package com.ralravia.septjoursshared.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Theme;

public class TV5ThemesListDialogAdapter extends TV5ThemesListAdapter {

    @Override
    public int getCount() {
        // Overrides the parent's device-dependent count, so each position maps directly to an
        // item.
        return datas.size();
    }

    @Override
    public void updateRowLayout(final int position, final ViewGroup rowLayout) {
        TV5Theme theme = (TV5Theme)getItem(position);
        // update items texts
        final TextView themeLabel = (TextView) rowLayout.findViewById(R.id.themes_list_row_label);
        themeLabel.setText(theme.getCurrentLocalizedValue("name")+" ("+theme.getWordsCount()+")");
        ((TextView) rowLayout.findViewById(R.id.themes_list_row_words_count)).setText("");
    }
}
