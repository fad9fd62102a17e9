/*
 * Runs the multiple-choice round of the expression game. populate reads the host's current
 * expression and shows it with the question and, when more than one answer is correct, how many to
 * pick. It then puts a shuffled mix of correct and wrong answers into a grid. Each tap goes
 * through onClick, which records the index in the adapter. Once as many answers are picked as
 * there are correct ones, onClick checks them, locks the round, reveals the right answers on a
 * miss, and has the parent's handler report a win or loss to the host one second later.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.adapters.TV5ExpressionUsingGameAdapter;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.Answer;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment where the user has to choose the right answers for the expression among 3 or 6 propositions.
 * The number of right answers is the size of the expression's list of correct answers.
 */
public class TV5ExpressionGameUsingFragment extends TV5ExpressionGameSuperFragment implements View.OnClickListener {

    /**
     * Count of correct answers, and also the number of picks onClick waits for before judging.
     */
    protected int goodAnswerNumber;
    protected int[] textViewIDs;
    protected int[] goodAnswerIDs;
    /**
     * Kept so onClick can reach the adapter holding the answers and the recorded clicks.
     */
    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expression_game_using, container, false);

        Activity act = getActivity();
        if (act instanceof TV5ExpressionGameActivity) {
            ((TV5ExpressionGameActivity)act).sendGameDisplayTag(3);
        }

        return view;
    }

    @Override
    protected void populate(View v) {
        Activity act = getActivity();

        ExpressionProvider provider = (act instanceof ExpressionProvider) ? (ExpressionProvider)act : null;

        if (provider != null) {
            TV5Expression expression = provider.getCurrentExpression();

            if (v == null || expression == null) return;

            goodAnswerNumber = expression.getCorrectAnswers().size();
            boolean answerIsUnique = (goodAnswerNumber == 1);
            // Six proposals when several answers are correct, lowered to three below when only one
            // is. For example, two correct answers give six proposals (four wrong), and one gives
            // three (two wrong).
            int maxAnswer = 6;

            TextView expressionTextView = (TextView) v.findViewById(R.id.expression_using_expression);
            expressionTextView.setText(expression.getExpression_fr());

            // the questions
            TextView question = (TextView) v.findViewById(R.id.expression_using_question);
            question.setText(expression.getQuestion());

            TextView answerNumber = (TextView)v.findViewById(R.id.expression_using_answer_number);
            // Plural text when more than one answer is correct, singular otherwise. With zero
            // correct answers the singular text is shown, because the label is only hidden when
            // exactly one is correct.
            answerNumber.setText(String.format(act.getString((goodAnswerNumber > 1) ? R.string.answer_number_without_translation_plurial : R.string.answer_number_without_translation_singular), goodAnswerNumber));
            answerNumber.setVisibility(answerIsUnique ? View.GONE : View.VISIBLE);

            if (answerIsUnique) maxAnswer = 3;

            textViewIDs = new int[maxAnswer];
            goodAnswerIDs = new int[goodAnswerNumber];

            // A single correct answer gets a one-column list; any other count gets two columns.
            int spanCount = (goodAnswerNumber == 1) ? 1 : 2;
            GridLayoutManager layoutManager = new GridLayoutManager(act, spanCount);
            GridLayoutManager.SpanSizeLookup spanSizeLookup =
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Every item takes one span, so the two-column grid shows two answers
                            // per row.
                            return 1;
                        }
                    };

            layoutManager.setSpanSizeLookup(spanSizeLookup);
            recyclerView = (RecyclerView)v.findViewById(R.id.expression_using_grid_view);
            recyclerView.setLayoutManager(layoutManager);

            ArrayList<Answer> answerArray = createAnswerArray(expression, maxAnswer);
            // This fragment is the click listener; onClick expects each answer view's tag to be
            // its Integer index in the list.
            recyclerView.setAdapter(new TV5ExpressionUsingGameAdapter(answerArray, goodAnswerNumber, this));
        }
    }


    @Override
    protected void manageIntentFromBroadCast(Intent intent) {
        // we don't care in this case
    }

    @Override
    protected void addExtraActionToIntentForBroadcast(IntentFilter intent) {
        // we don't care in this case
    }


    /**
     * Create an Arraylist of answers that contains the wrong answers and the right ones, shuffled.
     *
     * @param max how many possible answers will be proposed to user
     * @return The array list that contains proposition
     */
    protected ArrayList<Answer> createAnswerArray(TV5Expression expression, int max) {
        // max is only the initial capacity; the list is shorter when the expression has too few
        // wrong answers.
        ArrayList<Answer> answerArray = new ArrayList<>(max);
        ArrayList<String> correctAnswers = expression.getCorrectAnswers();

        for (String s : correctAnswers) {
            answerArray.add(new Answer(s, true));
        }

        // Fills the remaining slots, for example 6 minus 2 correct leaves 4 wrong answers.
        answerArray.addAll(wrongAnswer(expression, max - goodAnswerNumber));
        // Shuffling mixes the correct answers, which were added first, among the wrong ones.
        Collections.shuffle(answerArray);

        return answerArray;
    }

    /**
     * Create a list of Answer where all the element are bad answer.
     *
     * @param expression The current expression
     * @param filterNumber the number of wrong answer expected
     * @return the list of wrong answer
     */
    private ArrayList<Answer> wrongAnswer(TV5Expression expression, int filterNumber) {
        ArrayList<Answer> wrongAnswers = new ArrayList<>(filterNumber);

        ArrayList<String> wrongAnswersString = expression.getWrongAnswers();

        for (String s : wrongAnswersString) {
            wrongAnswers.add(new Answer(s, false));
            // Stops once filterNumber wrong answers are taken, or earlier if the list runs out. If
            // filterNumber starts at zero or below, the count never lands on zero, so every wrong
            // answer is added.
            if (--filterNumber == 0) break;
        }

        return wrongAnswers;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the round is decided, including during the one-second delay before
        // the report.
        if (v == null || hasWinOrLoose()) return;

        TV5ExpressionUsingGameAdapter adapter = (TV5ExpressionUsingGameAdapter)recyclerView.getAdapter();

        int selectedIndex = (Integer)v.getTag();
        adapter.addClickedAnswerIndex(selectedIndex);
        adapter.notifyDataSetChanged();

        // Judging happens only when the number of recorded clicks equals the number of correct
        // answers.
        if (adapter.getClickedButtonSize() == goodAnswerNumber) {
            int i = 0;
            Answer ans = null;

            for (; i < goodAnswerNumber; ++i) {
                ans = adapter.getItemAt(adapter.getClickedAnswerIndex(i));
                // Stops at the first wrong pick, leaving i below goodAnswerNumber; a null item
                // does not stop the loop. For example, with two needed, correct then wrong breaks
                // at i = 1, which is a loss.
                if (ans != null && !ans.isCorrect()) break;
            }

            // Locks the round before the delayed message is posted, so further taps are ignored.
            setGamePlayed(true);

            if (i != goodAnswerNumber) {
                // On a miss the adapter is redrawn to show the correct answers.
                adapter.setShowGoodAnswers(true);
                adapter.notifyDataSetChanged();

                // The host hears the result after 1000 ms, with the marked answers left on screen
                // meanwhile; the handler drops the message if the fragment is gone.
                handler.sendEmptyMessageDelayed(GameProvider.LOOSE, 1000L);
            } else {
                handler.sendEmptyMessageDelayed(GameProvider.WIN, 1000L);
            }
        }
    }


}
