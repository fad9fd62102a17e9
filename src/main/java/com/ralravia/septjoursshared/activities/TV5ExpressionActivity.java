/*
 * Screen that shows one expression at a time. Previous and next buttons are labelled with the
 * neighbouring expressions' French text, and the screen also offers an optional sound button, the
 * accepted answers, and a link that opens only after a confirm dialog. The list comes from the
 * application's object store under a key passed in the intent; after a recreate it is reloaded
 * from the database, either for the saved video or in full. Each entry is swapped for its database
 * copy, keeping the game success value of the object that was passed in. `updateContent` refreshes
 * every view for `expressionIndex` and sends stats whose path depends on whether the screen was
 * opened from home.
 */
package com.ralravia.septjoursshared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5VideoExpressionsFragment;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;
import java.util.List;

public class TV5ExpressionActivity extends TV5Activity implements View.OnClickListener {

	private TextView				nextExpressionButton;
	private TextView				previousExpressionButton;
	private TextView				expressionTheme;
	private ImageView				soundbutton;
	private TextView				expressionLabel;
	private TextView				expressionDefinition;
	private TextView				expressionExemple;
	private TextView				expressionQuestion;
	private TextView				expressionAnswers;
	private TextView				expressionLink;

	/**
	 * Link of the shown expression, kept so the dialog's OK button can open it later.
	 */
	protected String				url;

	private ArrayList<TV5Expression>	expressionList		= new ArrayList<TV5Expression>();
	/**
	 * Position in `expressionList`. `nextWord` and `previousWord` change it without bounds checks,
	 * and `updateContent` returns early if it is out of range.
	 */
	private int						expressionIndex	= 0;

	private String					linkPattern		= null;
	/**
	 * Each extra answer goes on a new line with a leading dash.
	 */
	protected String				answerFormat		= "\n- %1$s";
	protected String				expressionArraySecretID	= null;
	protected long					videoID			= 0;
	protected boolean				comeFromHome		= false;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// Fills `expressionList` and `expressionIndex` before the views exist; `updateContent`
		// reads them afterwards.
		getIntentData( savedInstanceState );

		setContentView( R.layout.expression );

		linkPattern = "<a href=\"%1$s\">%2$s</a>";

		final Intent intent = getIntent();
		comeFromHome = intent != null && intent.getBooleanExtra( "come_from_home", false );

		initViews();
		updateContent();

	}

	private void getIntentData( Bundle savedInstanceState ) {
		final Intent intent = getIntent();
		// If no entry matches this id, the index stays 0 and the first expression is shown.
		long expressionID = 0;

		List<TV5Expression> expressions = null;

		if ( intent != null ) {
			expressionArraySecretID = intent.getStringExtra( TV5VideoExpressionsFragment.EXPRESSION_LIST_ID );
			// The default of -1 marks "no video from the intent".
			videoID = intent.getLongExtra( "videoId", -1 );
			expressionID = intent.getLongExtra( "expressionId", 0 );
			
			// The list is handed over through the application's object store under this key.
			// onDestroy pops it, so a recreated screen reloads the list below.
			expressions = (ArrayList<TV5Expression>) TV5Application.getInstance().getObject( expressionArraySecretID );
		}

		// Restored after a recreate or process death: reload the expressions from the database
		if (expressions == null && savedInstanceState != null ) {

			// The saved video id replaces the one from the intent.
			videoID = savedInstanceState.getLong( "videoId", -1 );

			try {
				Dao<TV5Expression, Integer> expressionDao = getHelper().getExpressionDao();

				QueryBuilder<TV5Expression, Integer> queryBuilder = null;
				// Both -1 and 0 mean no video, so every expression is loaded.
				if ( videoID > 0 ) {
					queryBuilder = expressionDao.queryBuilder();
					queryBuilder.setWhere( queryBuilder.where().eq( "videoId", videoID ) );
					expressions = expressionDao.query( queryBuilder.prepare() );
				} else {
					expressions = expressionDao.queryForAll();
				}
			} catch ( Exception e ) {

			}
		}

		int expressionCount = (expressions != null ? expressions.size() : 0);
		for ( int i = 0; i < expressionCount; i++ ) {
			final TV5Expression tmpExpression = expressions.get( i );
			
			// Entries missing from the database are dropped, so indices refer to the filtered
			// list.
			TV5Expression dtbExpression = TV5Expression.getSavedExpression( TV5Expression.EXPRESSION_ID, tmpExpression.getExpressionId(), getHelper().getExpressionDao() );
			
			if (dtbExpression!=null) {
				dtbExpression.setGameSuccess( tmpExpression.getGameSuccess() );

				// The index is taken before the add. For example, if the match is the third kept
				// entry, the size is 2 here and `expressionIndex` becomes 2.
				if ( expressionID == dtbExpression.getExpressionId() )
					expressionIndex = expressionList.size();

				expressionList.add( dtbExpression );
			}
		}

	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		// Only the video id is saved; `getIntentData` rebuilds the list from it.
		outState.putLong( "videoId", videoID );

		super.onSaveInstanceState( outState );
	}

	@Override
	public void onDestroy() {
		// Removes the handed-over list from the application's store.
		TV5Application.getInstance().popObject( expressionArraySecretID );
		super.onDestroy();
	}

	private void initViews() {
		nextExpressionButton = (TextView) findViewById( R.id.expression_next_btn );
		previousExpressionButton = (TextView) findViewById( R.id.expression_previous_btn );
		expressionTheme = (TextView) findViewById( R.id.expression_theme_label );
		soundbutton = (ImageView) findViewById( R.id.expression_btn_sound );
		soundbutton.setOnClickListener( this );
		expressionLabel = (TextView) findViewById( R.id.expression_label );
		expressionDefinition = (TextView) findViewById( R.id.expression_definition_label );
		expressionExemple = (TextView) findViewById( R.id.expression_exemple_label );
		expressionQuestion = (TextView) findViewById( R.id.expression_question_label );
		expressionAnswers = (TextView) findViewById( R.id.expression_answers_label );
		expressionLink = (TextView) findViewById( R.id.expression_link_label );
	}

	private void updateContent() {
		TV5Expression currentExpression;
		TV5Expression nextExpression;
		TV5Expression previousExpression;

		try {
			// An empty list or an out-of-range index ends here, and no stats are sent.
			currentExpression = expressionList.get( expressionIndex );
		} catch ( Exception e ) {
			return;
		}

		// With 3 entries and index 0, `next` is entry 1 and `previous` is null, so only the next
		// button is visible.
		nextExpression = ((expressionIndex + 1) < expressionList.size() ? expressionList.get( expressionIndex + 1 ) : null);
		previousExpression = ((expressionIndex - 1) >= 0 ? expressionList.get( expressionIndex - 1 ) : null);

		nextExpressionButton.setVisibility( (nextExpression != null ? View.VISIBLE : View.INVISIBLE) );
		previousExpressionButton.setVisibility( (previousExpression != null ? View.VISIBLE : View.INVISIBLE) );

		if ( nextExpression != null )
			nextExpressionButton.setText( nextExpression.getExpression_fr() );
		if ( previousExpression != null )
			previousExpressionButton.setText( previousExpression.getExpression_fr() );

		expressionTheme.setText( R.string.expressions );

		soundbutton.setVisibility( (currentExpression.getExpression_audio() != null && currentExpression.getExpression_audio().length() > 0 ? View.VISIBLE : View.INVISIBLE) );

		expressionLabel.setText( currentExpression.getExpression_fr() );
		expressionDefinition.setText( currentExpression.getDefinition_correcte() );
		expressionExemple.setText( currentExpression.getContext_fr() );
		expressionQuestion.setText( currentExpression.getQuestion() );

		expressionAnswers.setText( generateAnswer( currentExpression ) );
		url = currentExpression.getExpression_url();

		if ( url != null && !url.equals( "" ) ) {
			// Fills `linkPattern` with the URL and a label, and `Html.fromHtml` renders the result
			// as an anchor.
			expressionLink.setText( Html.fromHtml( String.format( this.linkPattern, url, getString( R.string.url_expression ) ) ) );
			expressionLink.setVisibility( View.VISIBLE );
			expressionLink.setOnClickListener( this );
		} else {
			expressionLink.setVisibility( View.INVISIBLE );
		}

		// Stats are sent for every expression shown, not once per screen.
		TV5Application.sendStats( getStatsIdentifier() );

	}

	public void nextWord( View view ) {
		expressionIndex++;
		updateContent();
	}

	public void previousWord( View view ) {
		expressionIndex--;
		updateContent();
	}

	@Override
	public void onClick( View v ) {
		int ID = v.getId();
		if ( ID == this.soundbutton.getId() ) {
			
			final TV5Expression expression = expressionList.get( expressionIndex );
			// The tag gives `playExpressionSound` the expression to play.
			v.setTag( expression );
			
			playExpressionSound( v, true );
		} else if ( ID == this.expressionLink.getId() ) {
			final AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
			alertDialog.setTitle( R.string.pop_up_url_expression_title );
			alertDialog.setMessage( getString( R.string.pop_up_url_expression_message ) );

			alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, getString( android.R.string.ok ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int id ) {
					// Opens the stored URL with a generic view intent.
					Intent i = new Intent( "android.intent.action.VIEW" );
					i.setData( Uri.parse( url ) );
					startActivity( i );
				}
			} );
			alertDialog.setButton( AlertDialog.BUTTON_NEGATIVE, getString( android.R.string.cancel ), (DialogInterface.OnClickListener) null );

			alertDialog.show();
		}
	}

	private String generateAnswer( TV5Expression theExpression ) {
		String result = "- " + theExpression.getReponse_correcte_1();
		final String answer2 = theExpression.getReponse_correcte_2();
		final String answer3 = theExpression.getReponse_correcte_3();

		// Empty answers and the placeholder text are skipped. For example, answers "A", "" and "C"
		// produce "- A" then "- C" on the next line.
		if ( answer2 != null && !answer2.equals( "" ) && !answer2.equals( "reponse correcte 2" ) ) {
			result += String.format( answerFormat, theExpression.getReponse_correcte_2() );
		}

		if ( answer3 != null && !answer3.equals( "" ) && !answer3.equals( "reponse correcte 3" ) ) {
			result += String.format( answerFormat, theExpression.getReponse_correcte_3() );
		}

		return result;
	}

	@Override
	protected boolean sendStatsOnStart() {
		// Returns false; stats for this screen are sent from `updateContent`, once per expression
		// shown.
		return false;
	}

	@Override
	protected ArrayList<String> getStatsIdentifier() {
		// Builds the stats path for the current expression. From home it is "7-jours",
		// "section-etudier", "expressions", "detail-expression" and the French text. Otherwise the
		// video's description, when found, comes before "liste-expressions".
		final TV5Expression expression = expressionList.get( expressionIndex );
		
		final ArrayList<String> result = new ArrayList<String>();
		result.add( "7-jours" );
		
		if ( comeFromHome ) {
			result.add( "section-etudier" );
			result.add( "expressions" );
			result.add( "detail-expression" );
			result.add( expression.getExpression_fr() );
		} else {
			if ( videoID > 0 ) {
				TV5Video video = TV5Video.getSavedVideo( TV5Video.VIDEO_ID, videoID, this.getHelper().getVideoDao() );
				if ( video != null )
					result.add( video.getDescription() );
			}
			result.add( "liste-expressions" );
			result.add( "detail-expression" );
			result.add( expression.getExpression_fr() );
		}

		return result;
	}

	@Override
	public boolean getComeFromHome() {
		return comeFromHome;
	}
}
