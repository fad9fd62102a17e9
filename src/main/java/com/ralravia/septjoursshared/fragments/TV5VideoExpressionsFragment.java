/*
 * Lists expressions either for one video, taken from the host's getVideo, or, with no video, for
 * all expressions in the database, with a filter field shown only in that second case. init runs
 * in onCreate and builds the adapter over expressionsList, and onCreateView then attaches it to
 * the list and sends usage tags. A row tap opens the expression screen with the whole list passed
 * through the application object. The study button opens flashcards and the play button opens the
 * expression game. The host is cast to TV5VideoExpressionsActivity, so it must be one.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ExpressionActivity;
import com.ralravia.septjoursshared.activities.TV5ExpressionFlashcardActivity;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.activities.TV5VideoExpressionsActivity;
import com.ralravia.septjoursshared.adapters.TV5VideoExpressionsAdapter;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TV5VideoExpressionsFragment extends TV5Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * Intent extra key that carries the putObject key of the list; TV5ThemeFragment uses it as
     * well.
     */
    public static final String EXPRESSION_LIST_ID = "expressions";

    protected TV5Video video;
    /**
     * Shared with the adapter, and onItemClick reads it by row position, so it must stay in step
     * with the rows shown.
     */
    protected ArrayList<TV5Expression> expressionsList;
    protected ListView listView;
    protected TV5VideoExpressionsAdapter adapter;

    protected EditText filterField = null;
    protected boolean comeFromHome = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TV5Activity activity = (TV5Activity) getActivity();
        this.comeFromHome = activity != null && activity.getComeFromHome();
        // Done in onCreate so the adapter already exists when onCreateView attaches it to the
        // list.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_expressions_fragment, container, false);

        titleLabel = (TextView) v.findViewById(R.id.video_expressions_title);
        // Replaced with the general expressions title below when there is no video.
        titleLabel.setText(R.string.week_expressions);

        TextView button = (TextView) v.findViewById(R.id.theme_study_btn);
        button.setOnClickListener(this);

        View view = v.findViewById(R.id.theme_play_with_expression_btn);
        TextView playLabel = (TextView) view.findViewById(R.id.btn_expression_textview);
        playLabel.setText(getString(R.string.play_with_expressions));
        playLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.content_text_size));
        view.setOnClickListener(this);

        // Usage tags are sent on every view creation. In the video case, the video's description
        // becomes one of the tags.
        ArrayList<String> tags = new ArrayList<String>();
        tags.add("7-jours");

        // filterField is found only here, so with a video it stays null and no filtering happens.
        if (video == null) {
            titleLabel.setText(R.string.expressions);
            view.setVisibility(View.VISIBLE);
            filterField = (EditText) v.findViewById(R.id.video_expressions_fragment_edittext);
            filterField.setVisibility(View.VISIBLE);
            filterField.addTextChangedListener(this);
            tags.add("section-etudier");
            tags.add("expressions");
            tags.add("accueil");
        } else {
            tags.add(video.getDescription());
            tags.add("liste-expressions");
            tags.add("accueil");
        }

        TV5Application.sendStats(tags);


        listView = (ListView) v.findViewById(R.id.video_expressions_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return v;
    }

    protected void init() {
        TV5VideoExpressionsActivity activity = (TV5VideoExpressionsActivity) getActivity();

        // A null video selects the all-expressions mode for the rest of the fragment.
        video = activity.getVideo();

        expressionsList = new ArrayList<TV5Expression>();

        if (video != null) {
            expressionsList.addAll(video.getExpressions());
        } else {
            try {
                Dao<TV5Expression, Integer> dao = ((TV5Activity) activity).getHelper().getExpressionDao();
                // Ordered by French text and grouped by expression id, so rows sharing an id
                // collapse into one. The result is then sorted again in memory with
                // EXPRESSION_FR_COMPARATOR.
                QueryBuilder<TV5Expression, Integer> qBuilder = dao.queryBuilder().orderBy("expression_fr", true).groupBy(TV5Expression.EXPRESSION_ID);
                List<TV5Expression> expressions = dao.query(qBuilder.prepare());
                Collections.sort(expressions, TV5Expression.EXPRESSION_FR_COMPARATOR);
                expressionsList.addAll(expressions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter wraps expressionsList itself, so list and rows stay in step.
        adapter = new TV5VideoExpressionsAdapter(activity, R.layout.video_expressions_row, expressionsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Activity activity = getActivity();
        Intent intent = new Intent(activity, TV5ExpressionActivity.class);
        // Only a key goes into the intent; the list itself is kept by the application object.
        intent.putExtra(EXPRESSION_LIST_ID, TV5Application.getInstance().putObject(expressionsList));
        intent.putExtra("come_from_home", this.comeFromHome);
        if (video != null)
            intent.putExtra("videoId", video.getVideoId());
        try {
            // If the position lookup throws, the screen still opens, just without an expressionId
            // extra.
            intent.putExtra("expressionId", expressionsList.get(position).getExpressionId());
        } catch (Exception e) {
        }
        activity.startActivity(intent);
    }

    /**
     * Study passes the video id when there is one and the come-from-home flag; play starts the
     * game with no extras.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int viewId = v.getId();
            if (viewId == R.id.theme_study_btn) {
                Intent intent = new Intent(getActivity(), TV5ExpressionFlashcardActivity.class);
                if (video != null) {
                    intent.putExtra("video", video.getVideoId());
                }
                intent.putExtra("come_from_home", this.comeFromHome);
                startActivity(intent);
            } else if (viewId == R.id.theme_play_with_expression_btn) {
                Intent intent = new Intent(getActivity(), TV5ExpressionGameActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering goes through the adapter's Filter, which runs asynchronously and then refills
        // the adapter's list, expressionsList itself, with the filtered rows.
        adapter.getFilter().filter(s.toString());
    }
}
