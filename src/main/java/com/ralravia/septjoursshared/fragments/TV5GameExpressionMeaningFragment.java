/*
 * Shows a three-choice quiz about what a French expression means. populate gets the current
 * expression from the host activity when it implements ExpressionProvider, writes the question and
 * context, and builds three answer buttons with the correct definition at a random position. A
 * click counts only while the game is not yet won or lost: it colors the button and posts a win or
 * loss message to the handler after one second.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.util.Random;

public class TV5GameExpressionMeaningFragment extends TV5ExpressionGameSuperFragment implements View.OnClickListener {
	
	private LinearLayout answerContainer;
	/**
	 * Id of the correct button; wrong buttons get id 0, so onClick tells them apart by id alone.
	 */
	private static int GOOD_ANSWER_ID = 1;
	private TextView whatDoesItMeanTextView;
	private TextView contextTextView;
	/**
	 * Pattern formatted with the expression as its argument; the result is parsed as HTML for the
	 * question label.
	 */
	private String whatDoesItMeansPattern = null;
	private int buttonHeight = 0;
	private int marginButton = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Resources are read once per fragment instance, before any view exists; getDimension
		// returns pixels, cut to int here.
		whatDoesItMeansPattern = getString(R.string.what_does_it_means_pattern);
		buttonHeight = (int) getResources().getDimension(R.dimen.expression_game_button_height);
		marginButton = (int) getResources().getDimension(R.dimen.expression_game_button_margin);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_expression_meaning_game, container, false);
		whatDoesItMeanTextView = (TextView) v.findViewById(R.id.fragment_expression_meaning_game_what_does_it_means_textview);
		contextTextView = (TextView) v.findViewById(R.id.fragment_expression_meaning_game_context_textview);
		answerContainer = (LinearLayout) v.findViewById(R.id.fragment_expression_meaning_game_answer_container);
		final Activity act = getActivity();
		// Display tag 2 is sent only when the host is a TV5ExpressionGameActivity; other hosts
		// skip it.
		if(act instanceof TV5ExpressionGameActivity)
			((TV5ExpressionGameActivity) act).sendGameDisplayTag(2);
		return v;
	}

	@Override
	protected void populate(View view) {
		Activity act = getActivity();
		ExpressionProvider provider = null;
		if(act instanceof ExpressionProvider)
		{
			provider = (ExpressionProvider) act;
		}
		float dim = getResources().getDimension(R.dimen.button_text_size_in_game);
		// With no provider or no current expression nothing is redrawn, and any earlier buttons
		// stay.
		if(provider != null)
		{				
			final TV5Expression currentExpression = provider.getCurrentExpression();
			if(currentExpression != null)
			{
				whatDoesItMeanTextView.setText(Html.fromHtml(String.format(whatDoesItMeansPattern, currentExpression.getExpression_fr())));
				contextTextView.setText(currentExpression.getContext_fr());
				
				// Random
				final Random random = new Random();
				boolean firstWrongDef = true;
				
				// goodDefPosition is 0, 1 or 2; the correct definition goes there and the other
				// two slots take incorrect definition 1 then 2 in order, e.g. 0 gives correct,
				// wrong 1, wrong 2, and 2 gives wrong 1, wrong 2, correct.
				int goodDefPosition = random.nextInt(3);
				
				// Old buttons are removed so that repeated populate calls always leave exactly
				// three.
				answerContainer.removeAllViews();
				for(int i = 0; i < 3; ++i)
				{
					Button b = new Button(getActivity());
					if(goodDefPosition == i) {
						b.setId(GOOD_ANSWER_ID);
						b.setText(currentExpression.getDefinition_correcte());
					} else {
						if(firstWrongDef)
						{
							b.setId(0);
							b.setText(currentExpression.getDefinition_incorrecte_1());
							firstWrongDef = false;
						}
						else
						{
							b.setId(0);
							b.setText(currentExpression.getDefinition_incorrecte_2());
						}
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
					// Only the first two buttons get a bottom margin, which spaces the three
					// without a gap after the last.
					if(i < 2)
						layoutParams.setMargins(0, 0, 0, marginButton);
					else
						layoutParams.setMargins(0, 0, 0, 0);
					b.setTextColor(Color.WHITE);
					b.setBackgroundResource(R.drawable.choose_word_game_view_bckg);
					b.setLayoutParams(layoutParams);
					// The size is given in pixels because dim is already a pixel value.
					b.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
					b.setOnClickListener(this);
					answerContainer.addView(b);
				}
				
			}
		}
	}

	/**
	 * This fragment adds no broadcast action and ignores any broadcast intent it receives.
	 */
	@Override
	protected void manageIntentFromBroadCast(Intent intent) {		
	}

	@Override
	protected void addExtraActionToIntentForBroadcast(IntentFilter intent) {		
	}

	@Override
	public void onClick(View v)
	{
		// After a win or loss further clicks do nothing, so only the first answer counts.
		if(v != null && !hasWinOrLoose())
		{
			setGamePlayed(true);
			// Message 1 : bonne reponse, 0 : mauvaise reponse
			if(v.getId() == GOOD_ANSWER_ID)
			{
				v.setBackgroundResource(R.drawable.btn_true);
				// The one-second delay keeps the true or false background visible before the
				// handler receives WIN or LOOSE.
				handler.sendEmptyMessageDelayed(GameProvider.WIN, 1000L);
			}
			else
			{
				v.setBackgroundResource(R.drawable.btn_false);
				handler.sendEmptyMessageDelayed(GameProvider.LOOSE, 1000L);
			}
		}
	}
}
