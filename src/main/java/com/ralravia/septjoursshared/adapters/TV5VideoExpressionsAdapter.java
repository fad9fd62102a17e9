/*
 * Shows expressions in recycled rows, each with its text in bold through HTML, a definition, six
 * learning-level markers and a sound button tagged with its expression; tablets also show context,
 * a question, up to three answers and a link. Each row stores a ViewHolder in its tag, so view
 * lookups happen only once per inflated row. Filtering runs over originalDatas, a copy of the
 * constructor's list, and rebuilds the adapter's contents from it, so an empty constraint restores
 * every item. isTablet is read once at construction and decides both which views the holder finds
 * and which ones getView fills.
 */
package com.ralravia.septjoursshared.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.util.ArrayList;
import java.util.List;

public class TV5VideoExpressionsAdapter extends ArrayAdapter<TV5Expression> implements Filterable {

    private String wordTextPattern = null;
    private String expressionPattern = null;

    protected ExpressionTitleFilter filter = null;
    protected List<TV5Expression> originalDatas = null;

    protected boolean isTablet = false;
    /**
     * Set once from the constructor's list and not changed by filtering.
     */
    protected int expressionsSize;

    public TV5VideoExpressionsAdapter(Context context, int textViewResourceId, List<TV5Expression> objects) {
        super(context, textViewResourceId, objects);
        // The adapter's own list is replaced by publishResults, so filters must search this
        // separate copy to see every item again.
        this.originalDatas = new ArrayList<TV5Expression>(objects);
        this.expressionsSize = objects != null ? objects.size() : 0;
        // %1$s receives the French expression text.
        this.wordTextPattern = "<font color='#538BD1'><b>%1$s</b></font>";
        this.isTablet = TV5Application.getInstance().isTablet();
        // The link label is the url_expression string wrapped in an underline tag, and it is
        // rendered through Html.fromHtml in getView.
        this.expressionPattern = "<u>" + context.getString(R.string.url_expression) + "</u>";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder vHolder = null;
        // A new row is inflated only when there is no recycled row; the holder is kept as its tag
        // so later binds reuse the lookups.
        if(row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.video_expressions_row, null);
            vHolder = new ViewHolder(row);
            row.setTag(vHolder);
        } else {
            vHolder = (ViewHolder)row.getTag();
        }

        vHolder.position = position;

        if (isTablet) {
            // in case of a tablet, we have to redraw the url label as it might have change
            vHolder.expressionURLTextView.setText(Html.fromHtml(this.expressionPattern));
        }

        TV5Expression expression = getItem(position);
        if(expression!=null) {
            // The HTML pattern is formatted first, then parsed into styled text.
            vHolder.expressionTextView.setText(Html.fromHtml(String.format(wordTextPattern, expression.getExpression_fr())),TextView.BufferType.SPANNABLE);

            String definition = expression.getDefinition_correcte();
            vHolder.definitionTextView.setText(definition);
            vHolder.soundView.setTag(expression);

            // All six markers always show the same image: every marker is filled for any level
            // above 0, and every marker is empty otherwise.
            if (expression.getLearningLevel() > 0) {
                // the word has been seen before
                vHolder.level1.setImageResource(R.drawable.theme_level_img_s);
                vHolder.level2.setImageResource(R.drawable.theme_level_img_s);
                vHolder.level3.setImageResource(R.drawable.theme_level_img_s);
                vHolder.level4.setImageResource(R.drawable.theme_level_img_s);
                vHolder.level5.setImageResource(R.drawable.theme_level_img_s);
                vHolder.level6.setImageResource(R.drawable.theme_level_img_s);
            } else {
                // new word
                vHolder.level1.setImageResource(R.drawable.theme_level_img);
                vHolder.level2.setImageResource(R.drawable.theme_level_img);
                vHolder.level3.setImageResource(R.drawable.theme_level_img);
                vHolder.level4.setImageResource(R.drawable.theme_level_img);
                vHolder.level5.setImageResource(R.drawable.theme_level_img);
                vHolder.level6.setImageResource(R.drawable.theme_level_img);
            }

            // These holder fields are looked up only on tablets and are null on phones, so this
            // block must stay behind isTablet.
            if (isTablet) {
                vHolder.contextTextView.setText(expression.getContext_fr());
                vHolder.questionTextView.setText(expression.getQuestion());
                String answerText = formatAnswer(expression.getReponse_correcte_1());

                vHolder.answerTextView1.setText(answerText);
                // A null answer hides its view with GONE, so missing answers take no space.
                if (answerText!=null)
                    vHolder.answerTextView1.setVisibility(View.VISIBLE);
                else
                    vHolder.answerTextView1.setVisibility(View.GONE);

                answerText = formatAnswer(expression.getReponse_correcte_2());
                vHolder.answerTextView2.setText(answerText);
                if (answerText!=null)
                    vHolder.answerTextView2.setVisibility(View.VISIBLE);
                else
                    vHolder.answerTextView2.setVisibility(View.GONE);

                answerText = formatAnswer(expression.getReponse_correcte_3());
                vHolder.answerTextView3.setText(answerText);
                if (answerText!=null)
                    vHolder.answerTextView3.setVisibility(View.VISIBLE);
                else
                    vHolder.answerTextView3.setVisibility(View.GONE);

                // check if a url exists
                String url = expression.getExpression_url();
                // The link shows only for a non-empty url; its tag is reset to null otherwise, so
                // a recycled row does not keep an earlier expression.
                if (url != null && !url.equalsIgnoreCase("")) {
                    vHolder.expressionURLTextView.setVisibility(View.VISIBLE);
                    vHolder.expressionURLTextView.setTag(expression);
                } else {
                    vHolder.expressionURLTextView.setVisibility(View.GONE);
                    vHolder.expressionURLTextView.setTag(null);
                }
            }
        }

        return row;
    }

    /**
     * Returns null for a null or empty answer; otherwise it adds a "- " prefix, so "oui" becomes
     * "- oui".
     */
    private static String formatAnswer(String text) {
        if (text!=null && text.length()>0)
            return "- "+text;
        else
            return null;
    }

    /**
     * An inner class, because its constructor reads the adapter's isTablet to decide whether to
     * look up the tablet-only views.
     */
    public class ViewHolder {
        public int position;

        protected TextView expressionTextView;
        protected TextView definitionTextView;
        protected ImageView soundView;
        protected ImageView level1, level2, level3, level4, level5, level6;
        protected TextView contextTextView, questionTextView, expressionURLTextView;
        protected TextView answerTextView1, answerTextView2, answerTextView3;

        public ViewHolder(View view) {
            expressionTextView = (TextView)view.findViewById(R.id.video_expressions_row_expression);
            definitionTextView = (TextView)view.findViewById(R.id.video_expressions_row_definition);
            level1 = (ImageView)view.findViewById(R.id.video_expressions_row_learning_level_image1);
            level2 = (ImageView)view.findViewById(R.id.video_expressions_row_learning_level_image2);
            level3 = (ImageView)view.findViewById(R.id.video_expressions_row_learning_level_image3);
            level4 = (ImageView)view.findViewById(R.id.video_expressions_row_learning_level_image4);
            level5 = (ImageView)view.findViewById(R.id.video_expressions_row_learning_level_image5);
            level6 = (ImageView)view.findViewById(R.id.video_expressions_row_learning_level_image6);
            soundView = (ImageView)view.findViewById(R.id.video_expressions_row_btn_sound);
            // On phones these fields stay null.
            if (isTablet) {
                contextTextView = (TextView)view.findViewById(R.id.video_expressions_row_context);
                questionTextView = (TextView)view.findViewById(R.id.video_expressions_row_question);
                answerTextView1 = (TextView)view.findViewById(R.id.video_expressions_row_answer_1);
                answerTextView2 = (TextView)view.findViewById(R.id.video_expressions_row_answer_2);
                answerTextView3 = (TextView)view.findViewById(R.id.video_expressions_row_answer_3);
                expressionURLTextView = (TextView)view.findViewById(R.id.video_expressions_row_expression_url);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused for later ones.
        if (filter == null) {
            filter = new ExpressionTitleFilter();
        }
        return filter;
    }

    public class ExpressionTitleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            String constraintString = null;
            if(constraint != null) {
                constraintString = constraint.toString();
            }
            // Each pass searches the full originalDatas, not the current filtered list, with a
            // case-sensitive substring test on the French text: "fait" matches "tout à fait", but
            // "Fait" does not.
            if(constraintString != null && constraintString.length() > 0) {
                ArrayList<TV5Expression> filteredItems = new ArrayList<TV5Expression>();
                for(TV5Expression expression : originalDatas) {
                    if(expression.getExpression_fr().contains(constraintString)) {
                        filteredItems.add(expression);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // no constraint: keep all original items
                synchronized(this) {
                    // A null or empty constraint yields a fresh copy of all original items.
                    int count = originalDatas.size();
                    ArrayList<TV5Expression> list = new ArrayList<TV5Expression>(count);
                    list.addAll(originalDatas);
                    result.values = list;
                    result.count = count;
                }
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; it clears the adapter's list and refills it with the filter's
            // result.
            ArrayList<TV5Expression> datas = (ArrayList<TV5Expression>)results.values;

            // update data
            clear();
            addAll(datas);

            notifyDataSetChanged();
        }
    }
}
