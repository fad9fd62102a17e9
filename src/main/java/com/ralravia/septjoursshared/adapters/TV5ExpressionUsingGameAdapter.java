/*
 * Backs a RecyclerView of answer choices for an expression game, with one TextView per Answer.
 * Each bind resets the row background, then marks rows whose positions were recorded through
 * addClickedAnswerIndex as right or wrong. Once setShowGoodAnswers(true) is set, it also marks
 * every correct answer as right. The owning fragment is held weakly and set as each row's click
 * listener; neither setter refreshes the list, so callers must notify the adapter after changing
 * clicked positions or the show flag.
 */
package com.ralravia.septjoursshared.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.fragments.TV5ExpressionGameUsingFragment;
import com.ralravia.septjoursshared.models.Answer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TV5ExpressionUsingGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Read once in the constructor, so getItemCount keeps this value even if the list changes
	 * later.
	 */
	protected int answerArraySize;
	protected ArrayList<Answer> answerArray;
	protected int goodAnswerNumber;
    protected boolean showGoodAnswers = false;
    /**
     * Positions in the order they were first added, with no duplicates.
     */
    protected ArrayList<Integer> clickedAnswerPos = new ArrayList<>();
    /**
     * The reference is weak so the adapter does not keep the fragment alive, and get() returns
     * null once the fragment has been collected.
     */
    protected WeakReference<TV5ExpressionGameUsingFragment> wFragment = new WeakReference<TV5ExpressionGameUsingFragment>(null);
    
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView answer;
        
        public ViewHolder(View itemView)
        {
            super(itemView);
            
            this.answer = (TextView) itemView.findViewById(R.id.expression_game_using_row);
        }
    }
    
	public TV5ExpressionUsingGameAdapter(ArrayList<Answer> answers, int goodAnswerNum, TV5ExpressionGameUsingFragment fragment)
    {
        this.answerArray = answers;
        this.answerArraySize = this.answerArray.size();
        this.goodAnswerNumber = goodAnswerNum;
        
        this.wFragment = new WeakReference<TV5ExpressionGameUsingFragment>(fragment);
    }
	
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_using_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder)holder;
        Answer answer = this.answerArray.get(position);
        
        // The position is stored as the view's tag so the shared click listener can tell which
        // answer row was tapped.
        viewHolder.answer.setTag(position);
        viewHolder.answer.setText(answer.getDesc());
        // Reset first because holders are reused; without it, a recycled row would keep a previous
        // row's right or wrong background.
        viewHolder.answer.setBackgroundResource(R.drawable.choose_word_game_view_bckg);
        
        for (Integer i : this.clickedAnswerPos)
        {
            if (i == position)
            {
                if (answer.isCorrect())
                {
                    viewHolder.answer.setBackgroundResource(R.drawable.btn_true);
                }
                else
                {
                    viewHolder.answer.setBackgroundResource(R.drawable.btn_false);
                }
            }
        }
        
        // Applied after the clicked marks so a correct answer shows as right even if it was never
        // clicked.
        if (this.showGoodAnswers && answer.isCorrect())
        {
            viewHolder.answer.setBackgroundResource(R.drawable.btn_true);
        }
        
        // If the fragment has been collected, this passes null and the row ends up with no click
        // listener.
        viewHolder.answer.setOnClickListener(this.wFragment.get());
    }

    @Override
    public int getItemCount()
    {
        return this.answerArraySize;
    }
    
    public int getClickedButtonSize()
    {
        return this.clickedAnswerPos.size();
    }
    
    public void addClickedAnswerIndex(int pos)
    {
        int len = this.clickedAnswerPos.size();

        for (int i = 0; i < len; i++)
        {
            // Compares unboxed values, so a position already recorded is ignored and
            // getClickedButtonSize counts distinct rows.
            if (this.clickedAnswerPos.get(i) == pos)
            {
                return;
            }
        }

        this.clickedAnswerPos.add(pos);
    }
    
    public int getClickedAnswerIndex(int i)
    {
        return this.clickedAnswerPos.get(i);
    }
    
    public Answer getItemAt(int index)
    {
        return this.answerArray.get(index);
    }
    
    public void setShowGoodAnswers(boolean show)
    {
        this.showGoodAnswers = show;
    }
}
