/*
 * Shows the game hub for one video, taking that video from the host TV5HomeGameActivity in
 * onCreateView and again in onResume. On phones the list's first four rows open video playback,
 * the script, the words and the expressions. On tablets a two-button bar switches between the game
 * list and an expression-game panel, and isOnWordList records which one is showing. onClick
 * restyles the bar and swaps the views, and the remaining buttons start the multigame or
 * expression-game activities with the video or its id as an extra.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5MultigameActivity;
import com.ralravia.septjoursshared.activities.TV5ScriptActivity;
import com.ralravia.septjoursshared.activities.TV5VideoExpressionsActivity;
import com.ralravia.septjoursshared.activities.TV5VideoWordsActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5HomeGameAdapter;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.views.RemoteImageView;

import java.util.ArrayList;

/**
 * The video field is read by the adapter, the stats call and every intent, so it must be set
 * before any of them runs.
 */
public class TV5HomeGameFragment extends TV5ListFragment implements View.OnClickListener {
	/**
	 * Intent extra key used for the Parcelable video and, for the expressions screen, for the
	 * video id instead.
	 */
	public final static String VIDEO = "video";
	private TV5Video video;
	/**
	 * Tablet-only toggle state: true while the game list is shown, false while the expression
	 * panel is shown; onCreateView styles the switch bar from it.
	 */
	protected boolean isOnWordList = true;
	protected View expressionView;
	/**
	 * Child of expressionView that is shown only when the video has zero expressions.
	 */
	protected View gameNoExpressionContainer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.home_game_fragment,
				container, false);
		// The device type decides the title text, whether the switch bar is wired and which row
		// layouts the list uses.
		final boolean isTab = TV5Application.getInstance().isTablet();
		titleLabel = (TextView) mainView
				.findViewById(R.id.home_game_fragment_title);
		video = ((TV5HomeGameActivity) getActivity()).getVideo();
		if (titleLabel != null) {
			// Phones show the video description as the title; tablets show the generic play label.
			if (!TV5Application.getInstance().isTablet())
				titleLabel.setText(video.getDescription());
			else
				titleLabel.setText(R.string.play);
		}
		RemoteImageView image = (RemoteImageView) mainView
				.findViewById(R.id.home_game_fragment_image);
		if (image != null)
			image.setUrl(video.getThumb());

		View view = mainView
				.findViewById(R.id.home_game_fragment_multigame_btn);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playMultiGame(v); 
				}
			});
		}
		// Only the tablet path wires the switch bar; the header lookup assumes the tablet layout
		// contains it.
		if (isTab) {
			initListView(mainView, R.id.home_game_list,
					R.layout.home_game_game_row);
			View header = mainView
					.findViewById(R.id.home_game_game_row_switch_word_expression_bar);
			TextView word_button = (TextView) header
					.findViewById(R.id.home_game_game_row_word_button);
			if (word_button != null) {
				word_button.setText(R.string.words);
				word_button.setOnClickListener(this);
			}
			TextView expression_button = (TextView) header
					.findViewById(R.id.home_game_game_row_expression_button);
			if (expression_button != null) {
				expression_button.setText(R.string.expressions);
				expression_button.setOnClickListener(this);
			}

			int colorButton = this.getResources().getColor(R.color.button_blue);
			// The selected button gets a blue fill with white text and the other gets the
			// rectangle outline with blue text, and onClick keeps this same pairing.
			if (isOnWordList) {
				if (word_button != null) {
					word_button.setBackgroundColor(colorButton);
					word_button.setTextColor(Color.WHITE);
				}
				if (expression_button != null) {
					expression_button
							.setBackgroundResource(R.drawable.rectangle);
					expression_button.setTextColor(colorButton);
				}
			} else {
				if (word_button != null) {
					word_button.setBackgroundResource(R.drawable.rectangle);
					word_button.setTextColor(colorButton);
				}
				if (expression_button != null) {
					expression_button.setBackgroundColor(colorButton);
					expression_button.setTextColor(Color.WHITE);
				}
			}
		}
		
		View v = mainView.findViewById(R.id.home_game_expression_game_play_button);
		if (v != null) {
			v.setOnClickListener(this);
		}
		expressionView = mainView.findViewById(R.id.home_game_expression_game);
		// Stays null when the layout has no expression panel; onClick's zero-expression branch
		// dereferences it only inside the expressionView check.
		if (expressionView != null)
			gameNoExpressionContainer = expressionView.findViewById(R.id.home_game_expression_game_no_expression);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		TV5HomeGameActivity activity = (TV5HomeGameActivity) getActivity();
		// Re-reads the video from the activity so a changed video is picked up when the fragment
		// returns to the foreground.
		video = activity.getVideo();
		// Phones pass an extra row layout for the video rows ahead of the game rows, while tablets
		// use only the game row layout.
		if (!TV5Application.getInstance().isTablet())
			initListView(getView(), R.id.home_game_list,
					R.layout.home_game_video_row, R.layout.home_game_game_row);
		else
			initListView(getView(), R.id.home_game_list,
					R.layout.home_game_game_row);
	}

	/**
	 * To play video
	 */
	public void playVideo() {
		TV5HomeGameActivity activity = (TV5HomeGameActivity) getActivity();
		activity.playMedia();
		
		// The stats identifier is an ordered four-part path whose second and fourth parts are both
		// the video description.
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		statsIdentifier.add(video.getDescription());
		statsIdentifier.add("videos");
		statsIdentifier.add(video.getDescription());
		TV5Application.sendStats(statsIdentifier);
	}

	/**
	 * Method to add the different quiz game to the list
	 */
	@Override
	protected void loadListDatas() {
		// Twelve entries: each of six games appears twice, first with 1 and then with 2 as its
		// third argument. List order fixes row positions in the adapter.
		listDatas = new ArrayList<TV5Game>();
		listDatas.add(new TV5Game("combine", R.string.combine_label, 1,
				R.drawable.home_game_combine_icon));
		listDatas.add(new TV5Game("combine", R.string.combine_label, 2,
				R.drawable.home_game_combine_icon));
		listDatas.add(new TV5Game("choose", R.string.choose_label, 1,
				R.drawable.home_game_choose_icon));
		listDatas
				.add(new TV5Game("choose", R.string.choose_label, 2, R.drawable.home_game_choose_icon));
		listDatas.add(new TV5Game("listen", R.string.listen_label, 1,
				R.drawable.home_game_listen_icon));
		listDatas.add(new TV5Game("listen", R.string.listen_label, 2,
				R.drawable.home_game_listen_icon));
		listDatas.add(new TV5Game("correct", R.string.correct_label, 1,
				R.drawable.home_game_correct_icon));
		listDatas.add(new TV5Game("correct", R.string.correct_label, 2,
				R.drawable.home_game_correct_icon));
		listDatas.add(new TV5Game("find", R.string.find_label, 1,
				R.drawable.home_game_find_icon));
		listDatas.add(new TV5Game("find", R.string.find_label, 2,
				R.drawable.home_game_find_icon));
		listDatas.add(new TV5Game("write", R.string.write_label, 1,
				R.drawable.home_game_write_icon));
		listDatas.add(new TV5Game("write", R.string.write_label, 2,
				R.drawable.home_game_write_icon));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralravia.septjoursshared.fragments.TV5ListFragment#getAdapter()
	 */
	@Override
	public TV5BaseAdapter getAdapter() {
		// Built from the video field as it stands; both onCreateView and onResume assign video
		// before calling initListView.
		return new TV5HomeGameAdapter(video);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TV5Application app = TV5Application.getInstance();
		// Only phones react to row taps, and on tablets the list rows do nothing here. Positions 0
		// to 3 map to fixed screens and any other position is ignored. For example, position 2
		// starts TV5VideoWordsActivity with the whole video under VIDEO.
		if (!app.isTablet()) {
			Activity act = this.getActivity();
			switch (position) {
			case 0:
				playVideo();
				break;
			case 1:
				Intent scriptIntent = new Intent(act, TV5ScriptActivity.class);
				scriptIntent.putExtra(VIDEO, video);
				act.startActivity(scriptIntent);
				break;
			case 2:
				Intent videoWordsIntent = new Intent(act,
						TV5VideoWordsActivity.class);
				videoWordsIntent.putExtra(VIDEO, video);
				act.startActivity(videoWordsIntent);
				break;
			case 3:
				Intent videoExpressionsIntent = new Intent(act,
						TV5VideoExpressionsActivity.class);
				// Unlike the other screens, the expressions screen receives only the video id,
				// under the same VIDEO key.
				videoExpressionsIntent.putExtra(VIDEO, video.getVideoId());
				act.startActivity(videoExpressionsIntent);
				break;
			default:
				break;
			}
		}
	}
	
	public void playMultiGame(View view) {
		  // The intent is built with the application context but started through the hosting
		  // activity.
		  Intent gameIntent = new Intent(TV5Application.getInstance().getApplicationContext(), TV5MultigameActivity.class);
		  gameIntent.putExtra(VIDEO, video);
	      getActivity().startActivity(gameIntent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			View mainView = this.getView();
			TextView multiplayerButton = (TextView) mainView
					.findViewById(R.id.home_game_fragment_multigame_btn);
			int colorButton = this.getResources().getColor(R.color.button_blue);
			int clickedId = v.getId();
			// Each switch branch acts only when the clicked button is not already selected, so
			// repeated taps on the active button change nothing.
			if (clickedId == R.id.home_game_game_row_word_button) {
				if (!isOnWordList) {
					TextView text = (TextView) v;
					text.setTextColor(Color.WHITE);
					text.setBackgroundColor(colorButton);

					// The other button is found through the clicked button's parent, so both
					// buttons must share one parent view.
					TextView othertext = (TextView) ((View) v.getParent())
							.findViewById(R.id.home_game_game_row_expression_button);
					othertext.setTextColor(colorButton);
					othertext.setBackgroundResource(R.drawable.rectangle);
					isOnWordList = true;
					// The multiplayer button is clickable only while the word list is shown and is
					// disabled again in the expression branch.
					if (multiplayerButton != null)
						multiplayerButton.setClickable(true);
					list.setVisibility(View.VISIBLE);
					if (expressionView != null)
						expressionView.setVisibility(View.GONE);
				}
			} else if (clickedId == R.id.home_game_game_row_expression_button) {
				if (isOnWordList) {
					TextView text = (TextView) v;
					text.setTextColor(Color.WHITE);
					text.setBackgroundColor(colorButton);

					TextView othertext = (TextView) ((View) v.getParent())
							.findViewById(R.id.home_game_game_row_word_button);
					othertext.setTextColor(colorButton);
					othertext.setBackgroundResource(R.drawable.rectangle);
					isOnWordList = false;
					if (multiplayerButton != null)
						multiplayerButton.setClickable(false);
					list.setVisibility(View.GONE);
					if (expressionView != null) {
						expressionView.setVisibility(View.VISIBLE);
						// An expression count of 0 shows the no-expression message inside the
						// panel; any other count hides it.
						if (video.getExpressionsCount() == 0)
							gameNoExpressionContainer.setVisibility(View.VISIBLE);
						else
							gameNoExpressionContainer.setVisibility(View.GONE);
						
					}
				}
			} else if (clickedId == R.id.home_game_expression_game_play_button) {
				Activity activity =  this.getActivity();
				Intent intent = new Intent(activity, TV5ExpressionGameActivity.class);
				// The expression game gets the video id under "videoId" and a flag telling it that
				// it was opened from this video screen.
				intent.putExtra("videoId", video.getVideoId());
				intent.putExtra(TV5ExpressionGameActivity.COME_FROM_VIDEO_DETAIL_SCREEN, true);
				activity.startActivity(intent);
			
			}
			
		}
	}

}
