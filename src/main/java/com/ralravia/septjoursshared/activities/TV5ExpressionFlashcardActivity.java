/*
 * Runs a flashcard review session over the expressions that are due for study. initExpressionList
 * takes the expressions of the video named by the "video" extra, or all stored expressions, keeps
 * those whose learning level and last study date make them due, and shuffles them. onCreate then
 * shows the first card, or a dialog that closes the screen when no card is due. Each card shows
 * the expression first, and showAnswerLayout reveals the answer and the grading buttons. The
 * correct and incorrect handlers store the new learning level and date through the expression DAO
 * and advance expressionIndex until the list runs out and the activity finishes.
 */
package com.ralravia.septjoursshared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Video;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TV5ExpressionFlashcardActivity extends TV5Activity implements View.OnClickListener {

	/**
	 * Due expressions in shuffled order, filled once in initExpressionList; every card method
	 * reads it at expressionIndex.
	 */
	protected ArrayList<TV5Expression> expressionsList;

	/**
	 * Position of the card on screen; it starts at 0 and only grows, by one per correct or
	 * incorrect answer.
	 */
	protected int expressionIndex;

	private TextView indexLabel = null;

	private TextView themeLabel = null;

	private ImageView soundButton = null;

	private TextView valueLabel = null;

	private TextView contextLabel = null;

	private ImageView answerImage = null;

	private ImageView answerSoundButton = null;

	private TextView answerValueLabel = null;

	private TextView answerContextLabel = null;

	private TextView answerAnswersLabel = null;

	private LinearLayout answerLayout = null;

	private TextView correctButton = null;

	private TextView incorrectButton = null;

	/**
	 * Video named by the "video" extra, or null when none was given or found; when set, only its
	 * expressions become cards and its description joins the stats keys.
	 */
	private TV5Video extraVideo = null;

	/**
	 * Format for the second and third answers, each appended on its own line after the first.
	 */
	protected String answerFormat = "\n- %1$s";

	/**
	 * Read from the "come_from_home" extra; only the tablet branch of getStatsIdentifier uses it.
	 */
	protected boolean comeFromHome = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the due cards before any view work, so the size check below can choose between the
		// empty dialog and the first card.
		initExpressionList();
		setContentView(R.layout.flashcard);
		initViews();

		Intent intent = getIntent();
		comeFromHome = intent != null && intent.getBooleanExtra("come_from_home", false);

		// With no due card, updateContent would fail on get(0), so the card area and grading
		// buttons are hidden and the dialog's OK button closes the screen instead.
		if (expressionsList.size() == 0) {

			// Hide the flashcard content
			if (findViewById(R.id.flashcard_container) != null) {
				findViewById(R.id.flashcard_container).setVisibility(View.GONE);
			}
			correctButton.setVisibility(View.GONE);
			incorrectButton.setVisibility(View.GONE);

			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(getString(R.string.flashcard_empty_word_message));
			bld.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					finish();

				}
			});

			bld.show();
		} else {
			updateContent();
		}
	}

	@Override
	public boolean getComeFromHome() {

		return this.comeFromHome;
	}

	/**
	 * Builds the due list with a spaced-repetition rule. Each learning level maps to a waiting
	 * period in days (0 and 1 → 1, 2 → 3, 3 → 7, 4 → 16, 5 → 35, 6 → 70), and an expression is
	 * queued once more than that period has passed since its last study date. Levels outside 0 to
	 * 6 match no case and are never queued.
	 */
	private void initExpressionList() {
		expressionsList = new ArrayList<TV5Expression>();

		long videoID = 0;

		Intent intent = getIntent();

		if (intent != null) {
			// A missing extra or a value of 0 means no video, so all stored expressions are used.
			videoID = intent.getLongExtra("video", 0);
		}

		if (videoID > 0) {
			extraVideo = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, videoID, getHelper().getVideoDao());
		}

		ArrayList<TV5Expression> expressions = new ArrayList<TV5Expression>();

		if (extraVideo != null) {
			expressions.addAll(extraVideo.getExpressions());
		} else {

			try {
				// If the query fails the list stays empty, and the empty-list dialog follows in
				// onCreate.
				expressions.addAll(getHelper().getExpressionDao().queryForAll());
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		// One day in milliseconds, the unit of Date.getTime.
		final int time = 86400000;

		long today = new Date().getTime();

		TV5Expression expr;
		long lastLearningDateTime;
		Date lastLearningDate;
		int expressionsSize = expressions.size();
		for (int i = 0; i < expressionsSize; i++) {
			expr = expressions.get(i);
			// Resets the failed flag that correct() checks before raising the level.
			expr.setLearningFailed(false);

			// An expression never studied keeps 0 here, so the gap equals the current epoch time
			// and it is due at every level from 0 to 6.
			lastLearningDateTime = 0;
			lastLearningDate = expr.getLastLearningDate();
			if (lastLearningDate != null) {
				lastLearningDateTime = lastLearningDate.getTime();
			}

			switch (expr.getLearningLevel()) {
			case 0:
			case 1:
				// Example: a level 1 card studied 30 hours ago gives 108,000,000 ms, above
				// 86,400,000, so it is queued; a level 2 card studied two days ago gives
				// 172,800,000, below 259,200,000, so it waits.
				if ((today - lastLearningDateTime) > time) {
					expressionsList.add(expr);
				}

				break;
			case 2:
				if ((today - lastLearningDateTime) > (time * 3)) {
					expressionsList.add(expr);
				}

				break;
			case 3:
				if ((today - lastLearningDateTime) > (time * 7)) {
					expressionsList.add(expr);
				}

				break;
			case 4:
				if ((today - lastLearningDateTime) > (time * 16)) {
					expressionsList.add(expr);
				}

				break;
			case 5:
				// The long literal makes the product long, because 86,400,000 × 35 is
				// 3,024,000,000, past the int limit; the 16-day product still fits in int.
				if ((today - lastLearningDateTime) > (time * 35L)) {
					expressionsList.add(expr);
				}

				break;
			case 6:
				if ((today - lastLearningDateTime) > (time * 70L)) {
					expressionsList.add(expr);
				}

				break;
			}
		}

		Collections.shuffle(expressionsList);
	}

	private void initViews() {
		themeLabel = (TextView) findViewById(R.id.flashcard_theme_label);
		indexLabel = (TextView) findViewById(R.id.flashcard_index_label);
		soundButton = (ImageView) findViewById(R.id.flashcard_btn_sound);
		soundButton.setOnClickListener(this);
		valueLabel = (TextView) findViewById(R.id.flashcard_value_label);
		contextLabel = (TextView) findViewById(R.id.flashcard_context_label);

		answerImage = (ImageView) findViewById(R.id.flashcard_answer_img);
		answerSoundButton = (ImageView) findViewById(R.id.flashcard_answer_btn_sound);
		answerSoundButton.setOnClickListener(this);
		answerValueLabel = (TextView) findViewById(R.id.flashcard_answer_value_label);
		answerContextLabel = (TextView) findViewById(R.id.flashcard_answer_context_label);
		answerAnswersLabel = (TextView) findViewById(R.id.flashcard_answer_answers_label);
		answerLayout = (LinearLayout) findViewById(R.id.flashcard_answer_layout);
		correctButton = (TextView) findViewById(R.id.flashcard_btn_correct);
		incorrectButton = (TextView) findViewById(R.id.flashcard_btn_incorrect);
	}

	private void updateContent() {
		TV5Expression expression = expressionsList.get(expressionIndex);
		// One-based counter; for example, the third of eight cards shows 3/8.
		indexLabel.setText(expressionIndex + 1 + "/" + expressionsList.size());
		themeLabel.setText(R.string.expressions);

		String wordText = "<b>" + expression.getExpression_fr() + "</b>";
		valueLabel.setText(Html.fromHtml(wordText), TextView.BufferType.SPANNABLE);
		contextLabel.setText(expression.getContext_fr());
		String audioFile = expression.getExpression_audio();
		// The sound button appears only when the audio file name is non-empty.
		soundButton.setVisibility(audioFile != null && audioFile.length() > 0 ? View.VISIBLE : View.GONE);
		// The grading buttons and answer area stay hidden until showAnswerLayout, so a card is
		// graded only after its answer is shown.
		correctButton.setVisibility(View.GONE);
		incorrectButton.setVisibility(View.GONE);

		answerSoundButton.setVisibility(View.GONE);
		// The answer side is filled now but kept hidden below; showAnswerLayout only toggles
		// visibility.
		answerValueLabel.setText(expression.getDefinition_correcte());
		answerContextLabel.setText(expression.getQuestion());
		answerAnswersLabel.setText(generateAnswer(expression));
		answerAnswersLabel.setVisibility(View.VISIBLE);

		answerImage.setVisibility(View.VISIBLE);
		answerLayout.setVisibility(View.GONE);

		// Stats are sent once per card, and the expression is part of the keys, which is why
		// sendStatsOnStart returns false.
		TV5Application.sendStats(getStatsIdentifier());
	}

	public void showAnswerLayout(View view) {
		answerImage.setVisibility(View.GONE);
		answerLayout.setVisibility(View.VISIBLE);

		correctButton.setVisibility(View.VISIBLE);
		incorrectButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Drops the card back to level 0, flags it failed and stamps the current date, so it is due
	 * again after one day. A failed DB update is only logged, and the session still advances.
	 */
	public void incorrect(View view) {
		TV5Expression expression = expressionsList.get(expressionIndex);
		expression.setLearningLevel(0);
		expression.setLearningFailed(true);
		expression.setLastLearningDate(new Date());

		try {
			getHelper().getExpressionDao().update(expression);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		expressionIndex++;

		if (expressionIndex < expressionsList.size()) {
			updateContent();
		} else {
			finish();
		}
	}

	/**
	 * Raises the level by one unless the card is flagged failed, then stamps the current date; for
	 * example, level 2 becomes 3, so the card next waits seven days. Like incorrect, it finishes
	 * the activity after the last card.
	 */
	public void correct(View view) {
		TV5Expression expression = expressionsList.get(expressionIndex);

		if (!expression.isLearningFailed()) {
			expression.setLearningLevel(expression.getLearningLevel() + 1);
		}

		expression.setLastLearningDate(new Date());
		try {
			getHelper().getExpressionDao().update(expression);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		expressionIndex++;

		if (expressionIndex < expressionsList.size()) {
			updateContent();
		} else {
			finish();
		}
	}

	/**
	 * Serves both sound buttons; the current expression reaches playExpressionSound as the view's
	 * tag.
	 */
	public void onClick(View v) {
		TV5Expression expression = expressionsList.get(expressionIndex);
		v.setTag(expression);
		playExpressionSound(v, true);
	}

	@Override
	protected boolean sendStatsOnStart() {
		return false;
	}

	/**
	 * Keys start with "7-jours" and end with "flashcard" and the current expression text. On
	 * tablets, the study-section keys are added only when opened from home, otherwise the video
	 * description if a video is set. On phones, a video adds its description plus
	 * "liste-expressions", and no video adds the study-section keys.
	 */
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		TV5Expression expression = expressionsList.get(expressionIndex);

		ArrayList<String> keys = new ArrayList<String>();
		keys.add("7-jours");

		if (TV5Application.getInstance().isTablet()) {

			if (comeFromHome) {
				keys.add("section-etudier");
				keys.add("expressions");
			} else if (extraVideo != null) {
				keys.add(extraVideo.getDescription());
			}
		} else {

			if (extraVideo != null) {
				keys.add(extraVideo.getDescription());
				keys.add("liste-expressions");

			} else {
				keys.add("section-etudier");
				keys.add("expressions");
			}
		}

		keys.add("flashcard");
		keys.add(expression.getExpression_fr());
		return keys;
	}

	/**
	 * Lists the accepted answers, one per line with a dash. The first is always included. The
	 * second and third are added only when non-null, non-empty and not equal to the literal texts
	 * "reponse correcte 2" or "reponse correcte 3"; for example, answers "a", "" and "c" give "-
	 * a\n- c".
	 */
	private String generateAnswer(TV5Expression expression) {
		String result = "- " + expression.getReponse_correcte_1();

		String rightAnswer2 = expression.getReponse_correcte_2();
		String rightAnswer3 = expression.getReponse_correcte_3();

		if (rightAnswer2 != null && !rightAnswer2.equals("") && !rightAnswer2.equals("reponse correcte 2")) {
			result += String.format(answerFormat, expression.getReponse_correcte_2());
		}

		if (rightAnswer3 != null && !rightAnswer3.equals("") && !rightAnswer3.equals("reponse correcte 3")) {
			result += String.format(answerFormat, expression.getReponse_correcte_3());
		}

		return result;
	}

}
