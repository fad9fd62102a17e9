/*
 * Runs a word-ordering game. The current expression's French context sentence is split into words
 * and shuffled, and each word becomes a draggable view sitting on a destination slot inside a drag
 * layer. A WORD_UPDATED local broadcast triggers refreshAfterMovingWord, which moves the dropped
 * word in wordGameViews to the slot it landed on and re-places every word using positions. The
 * validate button compares the words in slot order with the original sentence and reports a win or
 * loss through the inherited handler after a delay. populate builds the lists and positions that
 * the drag, refresh and validate paths use.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.drag.TV5DragLayer;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TV5ExpressionGameOrderFragment extends TV5ExpressionGameSuperFragment implements View.OnClickListener {

	/**
	 * One entry per slot, filled by populate. Each Rect carries layout values rather than edges:
	 * left is width, top is height, right is x and bottom is y, the AbsoluteLayout.LayoutParams
	 * argument order.
	 */
	private Rect[] positions = null;
	protected TV5Expression expr;
	protected TextView answerTextView;
	/**
	 * Index i in this list and in wordGameViews refers to the same slot; wordGameViews keeps the
	 * words in slot order.
	 */
	protected ArrayList<TV5WordGameDestinationView> wordGameDestinationViews;
	protected ArrayList<TV5WordGameView> wordGameViews;
	private ImageView soundButton;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if ( getView() != null ) {
				refreshAfterMovingWord();
			}
		}
	};

	/**
	 * Finds the one slot whose word no longer matches wordGameViews, then finds where that word
	 * was expected, and moves it there in the list. Example with tags [1,2,3,4]: word 4 is dropped
	 * on slot 1, and slot 3 still reports word 4. The loop records 1→0, marks slot 1 as emptyIndex
	 * with stringMoved 4, records 3→2, then records 4→3 and stops with wordIndex 3. Removing index
	 * 3 and inserting at 1 gives [1,4,2,3].
	 */
	private void refreshAfterMovingWord() {
		int size = wordGameDestinationViews.size();
		int i, emptyIndex, wordIndex, tmpTag, stringMoved;
		emptyIndex = wordIndex = stringMoved = -1;
		TV5WordGameView tv5WorgameView;
		HashMap<Integer, Integer> wordAndIndex = new HashMap<>();

		for ( i = 0; i < size; i++ ) {
			tv5WorgameView = wordGameDestinationViews.get( i ).getWordGameView();
			tmpTag = (Integer)tv5WorgameView.getTag();

			// A match means the slot still shows the word the list expects there, so its tag and
			// index go into the lookup map.
			if ( tmpTag == (Integer)wordGameViews.get( i ).getTag() ) {
				wordAndIndex.put( tmpTag, i );
			}
			else {
				emptyIndex = i;
				stringMoved = tmpTag;
			}

			// After the mismatch is found, the loop stops as soon as the moved word's original
			// index is known. If that source slot comes later, the search goes on until the slot
			// is recorded.
			if ( stringMoved != -1 ) {
				Integer tmpTo = wordAndIndex.get( stringMoved );
				if ( tmpTo != null ) {
					wordIndex = tmpTo;
					break;
				}
			}
		}

		// Either nothing moved or the moved word's original slot was never recorded, so the layout
		// stays as it is.
		if ( wordIndex == -1 || emptyIndex == -1 ) {
			return;
		}

		// Removing and then inserting shifts the words between the two indices by one place. The
		// list stays a reordering of the same views.
		TV5WordGameView wordGameView = wordGameViews.remove( wordIndex );
		wordGameViews.add( emptyIndex, wordGameView );

		Rect rect;
		// Every word is re-placed at its new slot's position, and each destination is rebound to
		// the word now at its index.
		for ( i = 0; i < size; i++ ) {
			wordGameView = wordGameViews.get( i );
			rect = positions[i];
			wordGameView.setLayoutParams( new AbsoluteLayout.LayoutParams( rect.left, rect.top, rect.right, rect.bottom ) );
			wordGameDestinationViews.get( i ).setWordGameView( wordGameView );
		}
	}

	@Override
	protected void addExtraActionToIntentForBroadcast( IntentFilter intent ) {
		// To override !
	}

	@Override
	protected void manageIntentFromBroadCast( Intent intent ) {
		// To override !
	}

	/** Called when Fragment is created */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// super.onCreate creates dragController, so the listener can only be set after that call.
		super.onCreate( savedInstanceState );
		dragController.setDragListener( this );
	}

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View v = inflater.inflate( R.layout.fragment_expression_game_order, container, false );

		// Register broadcast receiver
		v.findViewById( R.id.expression_game_order_validate ).setOnClickListener( this );
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
		// Registered here and unregistered in onDestroyView, so the receiver lives only as long as
		// the view.
		instance.registerReceiver( broadcastReceiver, new IntentFilter( TV5WordGameDestinationView.WORD_UPDATED ) );

		// Find id for sound button and attach onclickitem
		soundButton = (ImageView)v.findViewById( R.id.expression_game_order_sound_button );
		soundButton.setImageResource( R.drawable.btn_sound );
		soundButton.setOnClickListener(this);

		// Init if we come from a game
		Activity act = getActivity();
		if ( act instanceof TV5ExpressionGameActivity ) {
			// Send Game Display Tag
			((TV5ExpressionGameActivity)act).sendGameDisplayTag( 1 );
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
		instance.unregisterReceiver( broadcastReceiver );

		// Continue
		super.onDestroyView();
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
			// Retrieve expression
			expr = provider.getCurrentExpression();

			// If view exists and expr no null
			if ( v != null && expr != null ) {

				// Retrieve answer textview
				answerTextView = (TextView)v.findViewById( R.id.expression_game_order_right_or_wrong );
				// Hidden until isFinished shows the result.
				answerTextView.setVisibility( View.GONE );

				// Retrieve and print out list of words
				ArrayList<String> wordsList = splitExpression( expr.getContext_fr() );
				// The shuffled order becomes the starting slot order; isFinished rebuilds the
				// unshuffled split to check against.
				Collections.shuffle( wordsList );

				// Set measures
				Resources resources = getResources();
				int width = (int)resources.getDimension( R.dimen.expression_game_order_width );
				int height = (int)resources.getDimension( R.dimen.expression_game_order_height );
				int padding = (int)resources.getDimension( R.dimen.expression_game_order_padding );
				int margin = (int)resources.getDimension( R.dimen.expression_game_order_margin );
				int size = wordsList.size();
				int i, j, divisor, widthLocation, heightLocation, x;

				// Six columns on a large-screen tablet, otherwise five.
				boolean isTabletLargeScreen = resources.getBoolean( R.bool.is_tablet_large );
				// Set divisors
				if ( TV5Application.getInstance().isTablet() && isTabletLargeScreen )  { divisor = 6; }
				else { divisor = 5; }

				// A column step is one word width plus a margin on each side; a row step is one
				// height plus one margin.
				widthLocation = width + margin * 2;
				heightLocation = height + margin;

				// Set drag views
				TV5DragLayer dragView = (TV5DragLayer) v.findViewById( R.id.expression_game_order_drag_layer );
				// Clears the slots and words of an earlier populate, so only this expression's
				// views remain.
				dragView.removeAllViews();
				wordGameDestinationViews = new ArrayList<>( size );
				wordGameViews = new ArrayList<>( size );
				Rect rect;
				positions = new Rect[size];
				int textSize = (int)resources.getDimension( R.dimen.expression_order_button_text_size );

				for ( i = 0; i < size; i++ ) {
					// Set variables for positions
					x = i % divisor;
					// Example with five columns, width 100 and margin 10 (step 120), height 40
					// (step 50): word 7 sits in column 2 at x 2*120+50=290 and in row 7/5=1 at y
					// 50.
					x = x * widthLocation + 50;

					j = heightLocation * ( ( i / divisor ) );
					rect = new Rect( width, height, x, j );
					positions[i] = rect;

					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams( rect.left, rect.top, rect.right, rect.bottom );

					// Create destination
					TV5WordGameDestinationView indexDestination = new TV5WordGameDestinationView( act );

					// Set layout params
					indexDestination.setLayoutParams( layoutParams );
					indexDestination.setPadding( padding, 0, padding, 0 );
					indexDestination.setImageResource( R.drawable.combine_word_game_destination_view_bckg );
					indexDestination.setScaleType(ImageView.ScaleType.CENTER_CROP);
					indexDestination.setAcceptDropEventIfWoordGameView( true );

					// Append destination
					dragView.addView( indexDestination );
					wordGameDestinationViews.add( indexDestination );

					// Words Button
					String word = wordsList.get( i );
					layoutParams = new AbsoluteLayout.LayoutParams( rect.left, rect.top, rect.right, rect.bottom );

					TV5WordGameView wordGameView = new TV5WordGameView( act );

					// Set layout params
					wordGameView.setLayoutParams( layoutParams );
					// getDimension already returns pixels, so the size is applied in px units.
					wordGameView.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
					wordGameView.setPadding( padding, 0, padding, 0);
					wordGameView.setText( word );
					wordGameView.setBackgroundResource( R.drawable.combine_word_game_view_bckg );
					wordGameView.setTextColor( Color.WHITE );
					// Starting at 1 also keeps every tag different from the -1 value that
					// refreshAfterMovingWord uses for none.
					wordGameView.setTag( i + 1 ); // Integer must not start at 0 (positive)
					wordGameView.setGravity( Gravity.CENTER );
					wordGameView.setOnTouchListener( this );

					// Append word game view to drag view
					dragView.addView( wordGameView );
					wordGameViews.add( wordGameView );
					// Each slot starts out holding the word placed at its own position.
					indexDestination.setWordGameView( wordGameView );
				}

				// Runs after all views exist, because it registers every destination as a drop
				// target.
				setupGameViews( v );
			}
		}
	}

	protected ArrayList<String> splitExpression( String expr ) {
		// Splits on runs of whitespace. Leading whitespace would give an empty first word;
		// trailing whitespace gives none.
		String[] split = expr.split( "\\s+" );
		int length = split.length;
		ArrayList<String> vector = new ArrayList<>( length );
		for ( String s : split ) {
			vector.add( s );
		}

		return vector;
	}

	@Override
	public void onClick( View v ) {
		if ( v == null ) {
			return;
		}

		final int identifier = v.getId();
		if ( identifier == R.id.expression_game_order_sound_button ) { // Condition for sound button

			// Play Sound
			TV5Activity activity = (TV5Activity)getActivity();
			// The expression reaches the activity through the view's tag.
			v.setTag( expr );
			activity.playExpressionContextSound( v );
		}
		else if ( identifier == R.id.expression_game_order_validate ) { // Condition for validate button
			isFinished();
		}
	}

	/**
	 * Setting dragLayer is what lets startDrag begin drags. Every slot is also registered as a
	 * drop target, and each word keeps its current layout params on the view.
	 */
	public void setupGameViews( View view ) {
		// Init drag layer
		dragLayer = (TV5DragLayer)view.findViewById( R.id.expression_game_order_drag_layer );
		if ( dragLayer != null ) {
			dragLayer.setDragController( dragController );
		}

		int i;
		int wordGameDestinationViewSize = wordGameDestinationViews.size();
		for ( i = 0; i < wordGameDestinationViewSize; i++ ) {
			dragController.addDropTarget( wordGameDestinationViews.get( i ) );
		}
		int wordGameViewSize = wordGameViews.size();
		for ( i = 0; i < wordGameViewSize; i++ ) {
			wordGameViews.get( i ).setSavedLayoutParams( wordGameViews.get( i ).getLayoutParams() );
		}
	}

	private void isFinished() {
		// If the game has already won or lose, don't check state of game
		if ( hasWinOrLoose() ) {
			return;
		}

		// Retrieve activity
		TV5ExpressionGameActivity activity = (TV5ExpressionGameActivity)getActivity();
		String expressionFr = expr.getContext_fr();
		// The unshuffled split of the same sentence gives the expected order.
		ArrayList<String> expression = splitExpression( expressionFr );
		ArrayList<String> answer = new ArrayList<>( expression.size() );

		// Collect the words in their current order
		for( TV5WordGameDestinationView destination : wordGameDestinationViews ) {
			TV5WordGameView wordGameView = destination.getWordGameView();
			// Empty slots are skipped, so any empty slot makes the answer shorter and therefore
			// unequal.
			if ( wordGameView != null ) {
				answer.add( wordGameView.getText().toString() );
			}
		}

		// The game is marked played and the sound button hidden whatever the outcome.
		setGamePlayed( true );
		soundButton.setVisibility( View.INVISIBLE );

		// Words are compared as strings, so swapping two identical words, such as two "le", still
		// counts as correct.
		if ( expression.equals( answer ) ) {
			// Print out good answer
			answerTextView.setText( R.string.expression_game_order_right_answer );
			answerTextView.setTextColor(activity.getResources().getColor(R.color.green));
			answerTextView.setVisibility( View.VISIBLE );

			// The result goes to the handler after two seconds, so the message stays visible in
			// the meantime.
			handler.sendEmptyMessageDelayed( GameProvider.WIN, 2000 );
		}
		else {
			// Print out false answer
			answerTextView.setText( Html.fromHtml( String.format( getString( R.string.expression_game_order_wrong_answer ), expressionFr ) ) );
			answerTextView.setVisibility( View.VISIBLE );

			handler.sendEmptyMessageDelayed( GameProvider.LOOSE, 2000 );
		}
	}
}
