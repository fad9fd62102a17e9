package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.util.ArrayList;
import java.util.Random;

public class TV5ExpressionGameFindFragment extends TV5ExpressionGameSuperFragment implements View.OnClickListener {

	public static final int ANSWER_NUMBER = 3;

	protected TV5Expression expr;
	protected int rightAnswer;
	protected int[] textViewId = new int[ANSWER_NUMBER];

	@Override
	protected void addExtraActionToIntentForBroadcast( IntentFilter intent ) { }

	@Override
	protected void manageIntentFromBroadCast( Intent intent ) { }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View v = inflater.inflate( R.layout.fragment_expression_game_find, container, false );

		// Collect Id From TextView Answer
		textViewId[0] = v.findViewById( R.id.fragment_expression_game_find_first_answer ).getId();
		textViewId[1] = v.findViewById( R.id.fragment_expression_game_find_second_answer ).getId();
		textViewId[2] = v.findViewById( R.id.fragment_expression_game_find_third_answer ).getId();

		// Set Right Answer
		rightAnswer = textViewId[new Random().nextInt( ANSWER_NUMBER )];

		Activity act = getActivity();
		if ( act instanceof TV5ExpressionGameActivity ) {
			// Send Game Display Tag
			((TV5ExpressionGameActivity)act).sendGameDisplayTag( 0 );
		}

		return v;
	}

	@Override
	public void onClick( View v ) {
		if ( v == null ) {
			return;
		}

		if ( hasWinOrLoose() ) {
			return;
		}

		TV5Activity activity = (TV5Activity)getActivity();
		final int id = v.getId();

		if ( id == rightAnswer ) { // Right answer
			if( activity instanceof GameProvider ) {
				v.setBackgroundResource( R.drawable.btn_true );
				setGamePlayed( true );
				handler.sendEmptyMessageDelayed( GameProvider.WIN, 1000 );
			}
		}
		else if ( id == R.id.fragment_expression_game_find_sound_button ) { // Sound !

			// Play Sound
			v.setTag( expr );
			activity.playExpressionContextSound( v );
		}
		else { // Wrong answer
			if( activity instanceof GameProvider ) {
				v.setBackgroundResource( R.drawable.btn_false );
				setGamePlayed( true );
				handler.sendEmptyMessageDelayed( GameProvider.LOOSE, 1000 );
			}
		}
	}

	@Override
	protected void populate( View v ) {
		// Pick up activity
		Activity act = getActivity();

		// Then cast instance of activity if is an ExpressionProvider
		ExpressionProvider provider = null;
		if( act instanceof ExpressionProvider ) {
			provider = (ExpressionProvider)act;
		}

		// If expression provider exists
		if( provider != null ) {
			// Retrieve expression and other expression list
			expr = provider.getCurrentExpression();
			ArrayList<TV5Expression> otherExpressionList = provider.getOtherExpressions();

			// If view exists
			if ( v != null ) {
				// Recover sound button
				ImageView soundButton = (ImageView)v.findViewById( R.id.fragment_expression_game_find_sound_button );
				soundButton.setOnClickListener( this );

				TextView rules = (TextView)v.findViewById( R.id.fragment_expression_game_find_rules );
				if ( expr != null && rules != null ) {
					// Set rules text
					rules.setText( R.string.expression_find_rules );

					// Init vars for answers
					int index, i, size = otherExpressionList == null ? 0 : otherExpressionList.size();
					index = -1;

					// If size equal 0, retrieve other expression according to input expression
					if ( size == 0 ) {
						otherExpressionList = new ArrayList<>();
						otherExpressionList.addAll( getEveryOtherExpressions( expr.getExpressionId() ) );
						size = otherExpressionList.size();
					}

					// Iterate on the textview ids
					for ( i = 0; i < 3; i++ ) {
						// Retrieve textview id
						int answerId = textViewId[i];
						TextView answerTextview = (TextView)v.findViewById( answerId );
						answerTextview.setOnClickListener( this );

						// If current answer is the good one
						if ( answerId == rightAnswer ) {
							answerTextview.setText( expr.getExpression_fr() );
						}
						else {
							if ( size > 0 ) {
								int previous = index;
								// Pick up randomly an index until it is different from the previous one
								// (a single candidate may be reused)
								while ( index == previous && ( size > 1 || index == -1 ) ) {
									index = new Random().nextInt( size );
								}
								// Then set textview text through random index
								answerTextview.setText( otherExpressionList.get( index ).getExpression_fr() );
							}
						}
					}
				}
			}
		}
	}
}
