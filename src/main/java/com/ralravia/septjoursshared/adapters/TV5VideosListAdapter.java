/*
 * Binds each video row: it sets the description, formatted word and expression counts, a thumbnail
 * taken from the video's thumb URL, and header and footer visibility. Format strings are read once
 * in the constructor from the given context and reused for every row. Opacity dims rows other than
 * the first when the app is not full.
 */
package com.ralravia.septjoursshared.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.views.RemoteImageView;

public class TV5VideosListAdapter extends TV5BaseAdapter {
    private String videoWordPattern = null;
    private String videoExpressionCountUnique = null;
    private String videoExpresionCount = null;
    private String thisWeek = null;
    /**
     * Read once at construction and used for the header rule.
     */
    private boolean isTab = false;

    public TV5VideosListAdapter(Context ctx) {
        super();

        setContext(ctx);
        isTab = TV5Application.getInstance().isTablet();

        if (ctx!=null) {
            videoWordPattern = ctx.getString(R.string.videos_words_count);
            videoExpressionCountUnique = ctx.getString(R.string.videos_expression_count_unique);
            videoExpresionCount = ctx.getString(R.string.videos_expressions_count);
            thisWeek = ctx.getString(R.string.this_week);
        }
    }

    @Override
    public void updateRowLayout(final int position, final ViewGroup rowLayout) {

        // out of subscription
        ViewPropertyAnimator.animate(rowLayout).alpha(position == 0 || TV5Application.isFull() ? 1 : .5f).setDuration(0).start();

        TV5Video video = (TV5Video) getItem(position);
        TextView headerView = (TextView) rowLayout.findViewById(R.id.videos_list_row_header_title);
        // Only phones give row 0 the centered "this week" header; every other row hides it, which
        // also resets recycled rows.
        if (position == 0 && !isTab) {
            headerView.setText(thisWeek);
            headerView.setGravity(Gravity.CENTER_HORIZONTAL);

            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        View view = rowLayout.findViewById(R.id.videos_list_row_footer_title);
        // The footer exists only in some layouts; where present, it shows only on the last row and
        // is reset on every bind.
        if (view!=null) view.setVisibility(position == getCount()-1 ? View.VISIBLE : View.GONE);

        TextView descriptionLabel = (TextView) rowLayout.findViewById(R.id.videos_list_row_description);
        descriptionLabel.setText(video.getDescription());

        TextView wordsCountLabel = (TextView) rowLayout.findViewById(R.id.videos_list_row_words);
        wordsCountLabel.setText(String.format(this.videoWordPattern, video.getWordsCount()));

        TextView expressionLabel = (TextView) rowLayout.findViewById(R.id.video_list_row_expressions);
        int expressionCount = video.getExpressionsCount();
        // A count of 0 clears the label, 1 uses the singular string, and any other value uses the
        // plural; for example, 3 is formatted into videos_expressions_count.
        switch (expressionCount) {
            case 0:
                expressionLabel.setText("");
                break;
            case 1:
                expressionLabel.setText(String.format(this.videoExpressionCountUnique, expressionCount));
                break;
            default:
                expressionLabel.setText(String.format(this.videoExpresionCount, expressionCount));
                break;
        }

        RemoteImageView imageView = (RemoteImageView) rowLayout.findViewById(R.id.videos_list_row_image);
        imageView.setUrl(video.getThumb());

        if (!TV5Application.getInstance().isTablet()) {
            View cell = rowLayout.findViewById(R.id.videos_list_row_cell);
            // On phones, the row at position 2 gets the last-cell background and every other row
            // gets the regular one.
            cell.setBackgroundResource(position == 2 ? R.drawable.videos_list_last_cell_bckg : R.drawable.videos_list_cell_bckg);
        }
    }
}
