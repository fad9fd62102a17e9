/*
 * Runs a four-step game on one expression, picked at random from the expressions of the video
 * given in the "videoId" extra, or from all stored expressions when there is no video or it has no
 * expressions. The steps are fragments swapped into one container in a fixed order: find, order,
 * meaning, using, then results. The GameProvider callbacks setWin, setSkip and setLoose each
 * record the outcome in gameResult at the current index, colour the matching header rectangle and
 * call goToNextGame, which first broadcasts KILL_GAME so the running fragment stops. The video ID,
 * expression ID, start time, results and step index are saved with the instance state and restored
 * on recreation.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5ExpressionGameFindFragment;
import com.ralravia.septjoursshared.fragments.TV5ExpressionGameOrderFragment;
import com.ralravia.septjoursshared.fragments.TV5ExpressionGameResultFragment;
import com.ralravia.septjoursshared.fragments.TV5ExpressionGameUsingFragment;
import com.ralravia.septjoursshared.fragments.TV5GameExpressionMeaningFragment;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TV5ExpressionGameActivity extends TV5Activity implements ExpressionProvider, View.OnClickListener, GameProvider {

	public static final double RIGHT_ANSWER_TIME = 1.5d;

	public static String COME_FROM_VIDEO_DETAIL_SCREEN = "come-from-video-detail-screen";

	public static final String DATE = "date", RESULT_TAB = "resuls", GAME_INDEX = "game_index";

	/**
	 * Outcome codes stored in gameResult and mapped to rectangle colours; restartGame sets every
	 * slot to NOT_PLAYED.
	 */
	public static final char NOT_PLAYED = 'n', LOOSE = 'l', WIN = 'w', SKIP = 's';

	private long videoID = 0;

	private ArrayList<TV5Expression> expressions = null;

	/**
	 * Position of the current expression in expressions, or -1 when none is chosen;
	 * currentLongExpressionID holds the same expression's ID, and recreation restores the choice
	 * by that ID rather than by position.
	 */
	private int currentSelectedExpressionIndex = -1;

	private long currentLongExpressionID = -1;

	private boolean comeFromVideoScreenInfo = false;

	/**
	 * One slot per game step, holding NOT_PLAYED, LOOSE, WIN or SKIP. The slots run parallel to
	 * rectangles.
	 */
	protected char[] gameResult = new char[4];

	/**
	 * Header indicators, one per game step, in the order find, order, meaning, using.
	 */
	protected View[] rectangles = new View[4];

	/**
	 * Current step: 0 to 3 while a game fragment is shown, 4 on the result screen.
	 */
	protected int index = 0;

	/**
	 * Epoch milliseconds when the current round started; restartGame resets it, and it is saved
	 * across recreation.
	 */
	protected long beginDate;

	private TextView skipText = null;

	private View skipButton = null, homeView = null;

	@Override
	public void updateOrientationConfig() {

	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		// Chooses the expression before the layout and fragments are set up.
		getExpressions(saveInstanceState);

		setContentView(R.layout.activity_expression_game);

		// Get the header rectangles
		rectangles[0] = findViewById(R.id.activity_expression_game_header_rectangles_find);
		rectangles[1] = findViewById(R.id.activity_expression_game_header_rectangles_order);
		rectangles[2] = findViewById(R.id.activity_expression_game_header_rectangles_meaning);
		rectangles[3] = findViewById(R.id.activity_expression_game_header_rectangles_using);

		skipText = (TextView) findViewById(R.id.activity_expression_game_skip_text);
		skipButton = findViewById(R.id.activity_expression_game_skip);
		homeView = findViewById(R.id.activity_expression_game_home);

		// On recreation the header colours are rebuilt from the saved results; the fragment
		// manager restores the shown fragment itself, so goToFirstGame runs only on a fresh start.
		if (saveInstanceState != null) {

			// Get the data
			currentLongExpressionID = saveInstanceState.getLong("expressionId", -1);
			beginDate = saveInstanceState.getLong(DATE, 0);
			gameResult = saveInstanceState.getCharArray(RESULT_TAB);
			index = saveInstanceState.getInt(GAME_INDEX, 0);

			if (gameResult != null) {
				int length = gameResult.length;

				for (int i = 0; i < length; i++) {

					if (gameResult[i] == WIN) {
						// Win icon
						rectangles[i].setBackgroundResource(R.drawable.green_rectangle);
					} else if (gameResult[i] == SKIP) {
						// Skip icon
						rectangles[i].setBackgroundResource(R.drawable.grey_rectangle);
					} else if (gameResult[i] == LOOSE) {
						// Loose icon
						rectangles[i].setBackgroundResource(R.drawable.orange_rectangle);
					} else if (gameResult[i] == NOT_PLAYED) {
						// Not played game yet, icon
						rectangles[i].setBackgroundResource(R.drawable.white_rectangle);
					}
				}
			}
		} else {
			// Start the game for the first time
			beginDate = new Date().getTime();
			goToFirstGame();
		}

		skipButton.setOnClickListener(this);
		homeView.setOnClickListener(this);

	}

	/**
	 * Uses replace so whatever the container holds, such as the result fragment when restartGame
	 * calls this, is swapped out.
	 */
	protected void goToFirstGame() {
		// To override
		Fragment f = new TV5ExpressionGameFindFragment();

		FragmentManager mngr = getSupportFragmentManager();
		FragmentTransaction transaction = mngr.beginTransaction();
		transaction.replace(R.id.activity_expression_game_fragment_container, f);
		transaction.commit();

	}

	public long getVideoID() {

		return this.videoID;
	}

	public long getCurrentLongExpressionID() {

		return this.currentLongExpressionID;
	}

	/**
	 * Loads the candidate expressions and picks the current one. The video ID comes from the
	 * intent, or from the saved bundle only when there is no intent. A saved expression ID is
	 * matched against the loaded list, and if it is missing or there is no bundle, a random index
	 * is drawn. Any exception while loading is swallowed, leaving the fields as they were.
	 */
	private void getExpressions(Bundle bundle) {
		int len = 0;
		Intent intent = getIntent();

		if (intent != null) {
			videoID = intent.getLongExtra("videoId", 0);

			if (intent.hasExtra(COME_FROM_VIDEO_DETAIL_SCREEN)) {
				comeFromVideoScreenInfo = intent.getBooleanExtra(COME_FROM_VIDEO_DETAIL_SCREEN, false);
				intent.removeExtra(COME_FROM_VIDEO_DETAIL_SCREEN);
			} else if (bundle != null) {
				// a recreated screen: the extra was removed, the saved flag stands
				comeFromVideoScreenInfo = bundle.getBoolean(COME_FROM_VIDEO_DETAIL_SCREEN, false);
			}
		} else if (bundle != null) {
			videoID = bundle.getLong("videoId", 0);
			comeFromVideoScreenInfo = bundle.getBoolean(COME_FROM_VIDEO_DETAIL_SCREEN, false);
		}

		try {
			Dao<TV5Expression, Integer> dao = getHelper().getExpressionDao();
			List<TV5Expression> result;

			if (videoID == 0) {
				// All expressions
				result = dao.queryForAll();
			} else {
				// Expressions for the video
				QueryBuilder<TV5Expression, Integer> qBuilder = dao.queryBuilder();
				qBuilder.setWhere(qBuilder.where().eq("videoId", videoID));
				result = dao.query(qBuilder.prepare());

				if (result == null || result.size() <= 0) {
					// No expressions found for the video, so we return all expressions
					videoID = 0;

					// The intent is rewritten too, because a recreation reads videoId from the
					// intent before the bundle; without this, the empty video query would run
					// again.
					if (intent != null) {
						intent.putExtra("videoId", 0);
					}

					result = dao.queryForAll();
				}
			}

			if (result != null) {
				len = result.size();
			}

			expressions = new ArrayList<TV5Expression>(len);
			expressions.addAll(result);

			boolean found = false;

			if (bundle != null) {
				currentLongExpressionID = bundle.getLong("expressionId", -1);

				for (int i = 0; i < len; i++) {
					if (expressions.get(i).getExpressionId() == currentLongExpressionID) {
						currentSelectedExpressionIndex = i;
						found = true;
						break;
					}
				}
			}

			if (!found) {
				currentSelectedExpressionIndex = new Random().nextInt(len);
				currentLongExpressionID = getCurrentExpression().getExpressionId();
			}

		} catch (Exception e) {
		}

		// send the expression updated broadcast
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EXPRESSION_UPDATED));

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These bundle keys must match those read in onCreate and getExpressions.
		outState.putLong("videoId", videoID);
		outState.putBoolean(COME_FROM_VIDEO_DETAIL_SCREEN, comeFromVideoScreenInfo);
		outState.putLong("expressionId", currentLongExpressionID);
		outState.putLong(DATE, beginDate);
		outState.putCharArray(RESULT_TAB, gameResult);
		outState.putInt(GAME_INDEX, index);

		super.onSaveInstanceState(outState);
	}

	public TV5Expression getCurrentExpression() {
		TV5Expression expression = null;

		try {
			// An out-of-range index, including -1, or a null list gives null instead of an
			// exception.
			expression = expressions.get(currentSelectedExpressionIndex);
		} catch (Exception e) {
		}

		return expression;
	}

	/**
	 * Returns every expression except the current one, or null unless the list holds more than
	 * two; with exactly two, no other expression is offered.
	 */
	public ArrayList<TV5Expression> getOtherExpressions() {
		ArrayList<TV5Expression> others = null;

		if (expressions != null) {

			int len = expressions.size();

			if (len > 2) {

				others = new ArrayList<TV5Expression>(len - 1);

				for (int i = 0; i < len; i++) {

					if (i != currentSelectedExpressionIndex) {
						others.add(expressions.get(i));
					}
				}
			}
		}

		return others;
	}

	public char[] getGameResult() {
		return gameResult;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();

			if (id == R.id.activity_expression_game_skip) {
				// While a step is active the button skips it; on the result screen (index 4),
				// setAsResultMode has relabelled it to move to another expression.
				if (index < 4) {
					setSkip();
				} else {
					restartWithNextExpression();
				}
			} else if (id == R.id.activity_expression_game_home) {
				finish();
			}
		}
	}

	@Override
	public void setWin() {
		gameResult[index] = WIN;
		// Win icon
		rectangles[index].setBackgroundResource(R.drawable.green_rectangle);
		goToNextGame();
	}

	@Override
	public void setSkip() {
		gameResult[index] = SKIP;
		// Skip icon
		rectangles[index].setBackgroundResource(R.drawable.grey_rectangle);
		goToNextGame();
	}

	@Override
	public void setLoose() {
		gameResult[index] = LOOSE;

		// Loose icon
		rectangles[index].setBackgroundResource(R.drawable.orange_rectangle);
		goToNextGame();
	}

	/**
	 * index is advanced before the switch, so leaving step 3 shows the result fragment at index 4;
	 * an index past 4 creates no fragment, and the container keeps its content.
	 */
	@Override
	public void goToNextGame() {
		// Tell any running game fragment to stop
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(KILL_GAME));

		Fragment f = null;

		index++;

		switch (index) {

			case 1:
				f = new TV5ExpressionGameOrderFragment();
				break;
			case 2:
				f = new TV5GameExpressionMeaningFragment();
				break;
			case 3:
				f = new TV5ExpressionGameUsingFragment();
				break;
			case 4:
				f = new TV5ExpressionGameResultFragment();
				break;
			default: {
				break;
			}
		}

		if (f != null) {
			FragmentManager mngr = getSupportFragmentManager();
			FragmentTransaction transaction = mngr.beginTransaction();
			transaction.replace(R.id.activity_expression_game_fragment_container, f);
			transaction.commit();
		}
	}

	/**
	 * Puts the round back to step 0 with all slots NOT_PLAYED and white rectangles, restores the
	 * skip label, hides home and resets the start time. It then stops the running fragment and
	 * shows the find game again, keeping the current expression; restartWithNextExpression changes
	 * the expression first.
	 */
	@Override
	public void restartGame() {
		index = 0;

		int length = gameResult.length;

		// Set all to not played
		for (int i = 0; i < length; i++) {
			gameResult[i] = NOT_PLAYED;
		}

		// Set rectangles to default background
		for (View v : rectangles) {
			v.setBackgroundResource(R.drawable.white_rectangle);
		}

		// Init the skip state
		skipText.setText(R.string.skip);
		skipButton.setVisibility(View.VISIBLE);
		homeView.setVisibility(View.GONE);

		// Reset the begin date
		beginDate = new Date().getTime();

		// Tell any running game fragment to stop
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(KILL_GAME));
		goToFirstGame();
	}

	@Override
	public void restartWithNextExpression() {
		ArrayList<TV5Expression> others = getOtherExpressions();
		int size = others != null ? others.size() : 0;
		// With no other expression, next is null, so both index and ID become -1 and
		// getCurrentExpression returns null for the new round.
		TV5Expression next = size == 0 ? null : others.get(new Random().nextInt(size));
		// indexOf maps the pick back to its position in the full list, keeping index and ID in
		// step.
		currentSelectedExpressionIndex = expressions.indexOf(next);
		currentLongExpressionID = next == null ? -1 : next.getExpressionId();
		restartGame();
	}

	/**
	 * On the result screen the skip button becomes a next-expression button, shown only when a
	 * video ID is set and another expression exists; home is always shown.
	 */
	@Override
	public void setAsResultMode() {
		ArrayList<TV5Expression> expressions = getOtherExpressions();

		if (expressions != null && expressions.size() > 0) {
			skipText.setText(R.string.next_expression);
			skipButton.setVisibility(getVideoID() != 0 ? View.VISIBLE : View.GONE);
		} else {
			skipButton.setVisibility(View.GONE);
		}

		homeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends stats tags for a displayed page. They are "7-jours", then the video description when
	 * opened from the video detail screen and the video loads, or the study-section keys
	 * otherwise, then "jeu-expressions" and a page tag. Positions 0 to 3 map to page-1 to page-4,
	 * and any other value, such as 4, gives "resultat".
	 */
	public void sendGameDisplayTag(int pos) {
		ArrayList<String> tags = new ArrayList<String>();
		tags.add("7-jours");

		if (comeFromVideoScreenInfo) {

			if (videoID > 0) {
				TV5Video video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, videoID, getHelper().getVideoDao());

				if (video != null) {
					tags.add(video.getDescription());
				}
			}

		} else {
			tags.add("section-etudier");
			tags.add("expressions");
		}

		tags.add("jeu-expressions");

		switch (pos) {

			case 0:
				tags.add("page-1");
				break;
			case 1:
				tags.add("page-2");
				break;
			case 2:
				tags.add("page-3");
				break;
			case 3:
				tags.add("page-4");
				break;
			default:
				tags.add("resultat");
				break;
		}

		TV5Application.sendStats(tags);
	}

}
