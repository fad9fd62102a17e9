/*
 * Shows the result screen at the end of an expression game. The parent calls populate once the
 * view exists and again on each expression-updated broadcast. populate reads the host's current
 * expression and fills in the title, example, question, correct answers, score and elapsed time,
 * then switches the host into result mode. The end time is fixed the first time the duration is
 * computed and is kept across recreation through the saved state, so the shown time does not grow.
 * The score, the time and the click handling cast the host to TV5ExpressionGameActivity. Clicks
 * restart the game, open the expression's web page after a confirmation dialog, or relaunch the
 * host activity.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.util.Date;

/**
 * Result Fragment of the Expression game
 */

public class TV5ExpressionGameResultFragment extends TV5ExpressionGameSuperFragment implements View.OnClickListener {

    /**
     * Bundle key under which endDate is saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String END_DATE = "begin_date";

    /**
     * HTML format: the expression goes inside a font color tag and the correct definition follows
     * it, so "X" and "Y" render as a colored X then " - Y" once passed through Html.fromHtml.
     */
    protected String titleFormat = "<font color='#f79100'>%1$s</font> - %2$s";
    /**
     * Each extra correct answer is appended on its own line with a dash prefix, so "B" becomes a
     * newline followed by "- B".
     */
    protected String answerFormat = "\n- %1$s";
    /**
     * Default that onCreate replaces with a string resource; the first argument is minutes, the
     * second seconds.
     */
    protected String timeFormat = "%1$s min %2$s sec";
    protected TV5Expression expression;
    /**
     * Zero means the end time has not been fixed yet; computeTime sets it once and onCreate
     * restores it.
     */
    protected long endDate = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view is created, so populate and generateTimeString always see the
        // resource format rather than the default.
        timeFormat = getString(R.string.game_results_time_label);

        if (savedInstanceState != null) {
            // Reusing the saved end time keeps the displayed duration the same after recreation;
            // without it computeTime would take a new current time.
            endDate = savedInstanceState.getLong(END_DATE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expression_result_game, container, false);

        Activity act = getActivity();
        // The display tag is sent only when the host is the expression game activity.
        if (act instanceof TV5ExpressionGameActivity) {
            ((TV5ExpressionGameActivity)act).sendGameDisplayTag(4);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves zero if computeTime has not run yet, in which case the restored fragment fixes the
        // end time on its first populate.
        outState.putLong(END_DATE, endDate);
    }

    @Override
    protected void populate(View view) {
        Activity act = getActivity();

        // With a host that is not an ExpressionProvider nothing is filled in and result mode is
        // never set.
        ExpressionProvider provider = (act instanceof ExpressionProvider) ? (ExpressionProvider)act : null;

        if (provider != null) {
            // Kept in a field because generateAnswer and the dialog's OK listener read it later.
            expression = provider.getCurrentExpression();

            // This early return also skips setAsResultMode on the host.
            if (view == null || expression == null) return;

            // Title
            TextView title = (TextView)view.findViewById(R.id.expression_result_game_expression);
            title.setText(Html.fromHtml(String.format(titleFormat, expression.getExpression_fr(), expression.getDefinition_correcte())));

            // Context / Example
            TextView example = (TextView)view.findViewById(R.id.expression_result_game_example);
            example.setText(expression.getContext_fr());

            // the questions
            TextView question = (TextView) view.findViewById(R.id.expression_result_game_question);
            question.setText(expression.getQuestion());

            // All answers
            TextView answers = (TextView) view.findViewById(R.id.expression_result_game_answers);
            answers.setText(generateAnswer());

            // explain the % achieved
            TextView percentage = (TextView) view.findViewById(R.id.expression_result_game_percentage);
            percentage.setText(String.format(getString(R.string.expression_game_result_percentage), generatePercentage()));

            // the total time of the game
            TextView time = (TextView) view.findViewById(R.id.expression_result_game_time);
            // computeTime yields milliseconds, which generateTimeString turns into whole minutes
            // and seconds.
            time.setText(generateTimeString(computeTime()));

            // Play again
            TextView restart = (TextView) view.findViewById(R.id.expression_result_game_restart);
            restart.setOnClickListener(this);

            // Display more info about the expression on the website
            TextView knowMore = (TextView) view.findViewById(R.id.expression_result_game_know_more);
            knowMore.setOnClickListener(this);
            String url = expression.getExpression_url();
            // The know-more view is hidden when the URL is null or empty, so the dialog that opens
            // it can only be reached when a URL exists.
            knowMore.setVisibility((url == null || url.equals("")) ? View.GONE : View.VISIBLE);

            // Play another expression
            TextView other = (TextView) view.findViewById(R.id.expression_result_game_other_expression);
            other.setOnClickListener(this);

            // Send to the host activity we are done ...
            if (act instanceof GameProvider) {
                ((GameProvider)act).setAsResultMode();
            }
        }
    }

    /**
     * The first correct answer is always included. The second and third are added only when
     * non-null, non-empty and not equal to the literal labels checked below. For example, answers
     * "A", "B" and "" give "- A" followed by a new line with "- B".
     */
    private String generateAnswer() {
        String result = "- " + expression.getReponse_correcte_1();
        String answer2 = expression.getReponse_correcte_2();
        String answer3 = expression.getReponse_correcte_3();

        if (answer2 != null && !answer2.equals("") && !answer2.equals("reponse correcte 2")) {
            result += String.format(answerFormat, expression.getReponse_correcte_2());
        }

        if (answer3 != null && !answer3.equals("") && !answer3.equals("reponse correcte 3")) {
            result += String.format(answerFormat, expression.getReponse_correcte_3());
        }

        return result;
    }

    /**
     * Each won step in the game result adds 25, so won, lost, won, won gives 75. The host must be a
     * TV5ExpressionGameActivity or the cast fails.
     */
    private int generatePercentage() {
        int percent = 0;

        TV5ExpressionGameActivity activity = (TV5ExpressionGameActivity) getActivity();
        char[] gameResult = activity.getGameResult();

        // Only WIN entries add to the score; losses and any other values add nothing.
        for (char c : gameResult) if (c == TV5ExpressionGameActivity.WIN) percent += 25;

        return percent;
    }

    /**
     * compute how much time we took to finish the activity.
     * Each won or lost round subtracts 1.5 from the duration.
     *
     * @return the number as time value
     */
    private double computeTime() {
        TV5ExpressionGameActivity activity = (TV5ExpressionGameActivity) getActivity();

        // Only the first call fixes the end time, so later repopulations from an update broadcast
        // reuse the same value.
        if (endDate == 0) endDate = new Date().getTime();

        // Elapsed time from the host's begin date to the fixed end time, compared against
        // Date.getTime, which is in milliseconds.
        double duration = endDate - activity.getBeginDate();

        char[] gameResult = activity.getGameResult();

        // Each won or lost step subtracts RIGHT_ANSWER_TIME from this millisecond value; skipped ones don't.
        for (char c : gameResult) if (c == TV5ExpressionGameActivity.WIN || c == TV5ExpressionGameActivity.LOOSE) duration -= TV5ExpressionGameActivity.RIGHT_ANSWER_TIME;

        return duration;
    }

    /**
     * Generate the formated string according to the given time.
     *
     * @param time time in milli second
     * @return the formated string
     */
    private String generateTimeString(double time) {
        // The cast drops the fractional part and the division truncates to whole seconds: 125900
        // ms gives 125 s, which is 2 min and 5 sec.
        long secondTime = (long)time / 1000L;

        long minute = secondTime / 60L;
        long seconde = secondTime % 60L;

        return String.format(timeFormat, minute, seconde);
    }

    /**
     * The filter gets no extra actions, so the parent never forwards anything here.
     */
    @Override
    protected void manageIntentFromBroadCast(Intent intent) {
        // We don't care in this case
    }

    /**
     * Nothing is added, so the receiver only hears the parent's two default actions.
     */
    @Override
    protected void addExtraActionToIntentForBroadcast(IntentFilter intent) {
        // We don't care in this case
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;

        int viewId = v.getId();

        // The cast throws if the host is not a TV5ExpressionGameActivity, before any branch runs.
        final TV5ExpressionGameActivity activity = (TV5ExpressionGameActivity) getActivity();

        if (viewId == R.id.expression_result_game_restart) {
            if (activity instanceof GameProvider) {
                activity.restartGame();
            }
        } else if (viewId == R.id.expression_result_game_know_more) {
            final Activity act = getActivity();
            AlertDialog dialog = new AlertDialog.Builder(act).create();
            dialog.setTitle(R.string.pop_up_url_expression_title);
            dialog.setMessage(getString(R.string.pop_up_url_expression_message));

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URL is read from the field when OK is tapped; the button is only visible
                    // when that URL is non-empty.
                    intent.setData(Uri.parse(expression.getExpression_url()));
                    act.startActivity(intent);
                }
            });

            // A null listener means the cancel button just closes the dialog.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);

            dialog.show();
        } else if (viewId == R.id.expression_result_game_other_expression) {
            // The host's launching intent is reused with videoId set to 0; the host is finished
            // and then a fresh instance is started from that intent.
            Intent intent = activity.getIntent();
            intent.putExtra("videoId", 0);
            activity.finish();
            startActivity(intent);
        }
    }


}
