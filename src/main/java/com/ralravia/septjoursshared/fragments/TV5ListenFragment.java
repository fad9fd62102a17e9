/*
 * Listening spelling game in which the player hears a word and rebuilds it from letter tiles. At
 * level 1 the shuffled letters are dragged onto destination slots; at level 2 the word is typed
 * into an edit field whose characters are mirrored onto the tiles. loadWords keeps only words that
 * fit the ten tiles and have a playable sound. nextWordForCurrentGame lays out the tiles for the
 * current word and plays it, and checkWord builds the answer from the tiles or slots.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5GameActivity;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class TV5ListenFragment extends TV5GameFragment {
	private TextView editText = null;
	private TextView themeLabel = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Level 1 and level 2 use different layouts, but both supply the ten tile views looked up
		// below.
		View mainView = inflater.inflate(game.getLevel() == 1 ? R.layout.listen_level1_fragment : R.layout.listen_level2_fragment, container, false);

		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view1));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view2));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view3));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view4));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view5));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view6));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view7));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view8));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view9));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view10));
		// Only level 1 tiles react to touch and click, because only level 1 drags tiles.
		if (game.getLevel() == 1) {
			for (int i = 0, size = wordGameViews.size(); i < size; i++) {
				wordGameViews.get(i).setOnTouchListener(this);
				wordGameViews.get(i).setOnClickListener(this);
			}
		}

		// Destination slots exist only at level 1, so at level 2 this list stays empty and the
		// slot loops elsewhere do nothing.
		if (game.getLevel() == 1) {
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view1));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view2));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view3));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view4));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view5));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view6));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view7));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view8));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view9));
			wordGameDestinationViews.add((TV5WordGameDestinationView) mainView.findViewById(R.id.word_game_destination_view10));
		}

		themeLabel = (TextView) mainView.findViewById(R.id.listen_theme_label);
		setupGameViews(mainView);

		if (mainView.findViewById(R.id.listen_btn_sound) != null) {
			// Tags the button with the current word before calling playWordSound, so the activity
			// reads the word from the view it receives.
			mainView.findViewById(R.id.listen_btn_sound).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TV5Word word = words.get(wordIndex);
					view.setTag(word);
					((TV5Activity) getActivity()).playWordSound(view);
				}
			});
		}

		if (mainView.findViewById(R.id.listen_edit_text) != null) {
			editText = (EditText) mainView.findViewById(R.id.listen_edit_text);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Removes newline characters, walking from the end so that a deletion never
					// shifts an index not yet checked.
					for (int i = s.length(); i > 0; i--)
						if (s.subSequence(i - 1, i).toString().equals("\n"))
							s.replace(i - 1, i, "");

					ArrayList<String> letters = new ArrayList<String>();
					for (int i = 0, len = editText.getText().length(); i < len; i++) {
						letters.add(String.valueOf(editText.getText().charAt(i)));
					}

					// Puts one character on each tile and blanks the rest; typing "chat" fills
					// tiles 0 to 3 and clears tiles 4 to 9. Characters beyond the tenth are not
					// shown.
					for (int i = 0, size = wordGameViews.size(); i < size; i++)
						if (i < letters.size()) {
							wordGameViews.get(i).setText(letters.get(i));
						}
						else {
							wordGameViews.get(i).setText("");
						}
				}
			});
		}

		return mainView;
	}

	protected void loadWords() {
		super.loadWords();
		// Iterates over a copy because removing from words while looping over it would break the
		// iteration.
		ArrayList<TV5Word> wordsForIteration = new ArrayList<TV5Word>();
		wordsForIteration.addAll(words);
		for (TV5Word word: wordsForIteration) {
			// Drops words longer than ten characters, since there are only ten tiles.
			if (word.getFrenchValue().length() > 10) {
				words.remove(word);
			}
			if (word.getAudioFile() == null)
				words.remove(word);
			// getIdentifier returns 0 when no raw resource has that name, so words whose sound
			// cannot be played are dropped.
			int audioResources = getResources().getIdentifier(word.getAudioFileTrimName(), "raw", getActivity().getApplicationContext().getPackageName());
			if (audioResources == 0)
				words.remove(word);
		}
	}

	public int wordIncrement() {
		return 1;
	}

	/**
	 * Prepares the tiles, slots and theme label for the word at wordIndex, then calls the base
	 * class and plays the word's sound.
	 */
	protected void nextWordForCurrentGame(boolean replay) {
		final Activity activity = getActivity();
		final TV5Word word = words.get(wordIndex);
		TV5Theme theme = word.getTheme();
		// Reloads the theme through its DAO so that its localized name can be read; a SQLException
		// is ignored and the theme is used as it stands.
		try {
			((TV5Activity) activity).getHelper().getThemeDao().refresh(theme);
		} catch (SQLException e) {
		}
		themeLabel.setText(theme.getCurrentLocalizedValue("name"));
		ArrayList<String> letters = new ArrayList<String>();
		for (int i = 0, len = word.getFrenchValue().length(); i < len; i++) {
			letters.add(String.valueOf(word.getFrenchValue().charAt(i)));
		}
		// Level 1 shows the letters shuffled for dragging; level 2 shows blank tiles that the edit
		// field fills.
		if (game.getLevel() == 1)
			Collections.shuffle(letters);

		float scale = getResources().getDisplayMetrics().density;
		int dragLayout = (int) (400 * scale);
		int len = wordGameViews.size();
		for (int i = 0, frenchValueLen = word.getFrenchValue().length(), letterSize = letters.size(); i < len; i++) {
			int marge = (int) (2 * scale);
			int wordGameViewWitdh = (int) (38 * scale);
			// Centres the row of tiles in a 400dp area, with each tile 38dp wide plus a 2dp
			// margin. At density 2 with 5 letters: (800 - 80 * 5) / 2 = 200, so tile i sits at x =
			// 200 + 80i.
			int leftForCentering = (dragLayout - (wordGameViewWitdh + marge) * letterSize) / 2;
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(wordGameViewWitdh, wordGameViewWitdh, (wordGameViewWitdh + marge) * i + leftForCentering, 0);
			wordGameViews.get(i).setLayoutParams(layoutParams);
			wordGameViews.get(i).setVisibility(i < frenchValueLen ? View.VISIBLE : View.GONE);
			int size = letters.size();
			if(i < size && game.getLevel() == 1)
				wordGameViews.get(i).setText(letters.get(i));
			else
				wordGameViews.get(i).setText("");
			// Vowels and consonants get different tile backgrounds.
			if (i < size)
				wordGameViews.get(i).setBackgroundResource(!TV5Word.isLetterIsVowel(letters.get(i)) ? R.drawable.listen_write_word_game_view_bckg : R.drawable.listen_write_word_game_view_vowel_bckg);
		}

		for (int i = 0, size = wordGameDestinationViews.size(); i < size; i++) {
			// Every slot is removed as a drop target and emptied, and only the slots needed for
			// this word are added back. This keeps targets from piling up and stops old placements
			// from counting toward the next answer.
			dragController.removeDropTarget(wordGameDestinationViews.get(i));
			wordGameDestinationViews.get(i).setWordGameView(null);
			int marge = (int) (4 * scale);
			int wordGameDestinationViewsWitdh = (int) (36 * scale);
			// Uses the same centring as the tiles with 36dp slots and a 4dp margin, placed 50dp
			// below them.
			int leftForCentering = (dragLayout - (wordGameDestinationViewsWitdh + marge) * letters.size()) / 2;
			int wordGameDestinationViewsTop = (int) (50 * scale);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(wordGameDestinationViewsWitdh, wordGameDestinationViewsWitdh, (wordGameDestinationViewsWitdh + marge) * i + leftForCentering, wordGameDestinationViewsTop);
			wordGameDestinationViews.get(i).setLayoutParams(layoutParams);
			wordGameDestinationViews.get(i).setVisibility(i < letters.size() ? View.VISIBLE : View.GONE);
			if (i < letters.size()) {
				dragController.addDropTarget(wordGameDestinationViews.get(i));
			}
		}

		if (editText != null) {
			// Clearing the field makes the text watcher blank every tile, so level 2 starts each
			// word empty.
			editText.setText("");
		}
		super.nextWordForCurrentGame(replay);

		ImageView btnSound = (ImageView) getView().findViewById(R.id.listen_btn_sound);
		btnSound.setTag(word);
		// Plays the word automatically unless the device is a tablet and help is showing.
		if (!TV5Application.getInstance().isTablet() || !((TV5GameActivity) activity).isShowingHelp())
			((TV5Activity) activity).playWordSound(btnSound);
	}

	/**
	 * At level 1 the answer is read slot by slot, and any empty slot within the word's length
	 * marks a failure right away. At level 2 the text of all ten tiles is joined, and blank tiles
	 * add nothing. Typed "chat" gives "chat" plus empty strings, which matches "chat".
	 */
	protected void checkWord(TV5Word word) {
		String answer = "";
		if (game.getLevel() == 1) {
			for (int i = 0, len = word.getFrenchValue().length(); i < len; i++) {
				if (wordGameDestinationViews.get(i).getWordGameView() == null) {
					word.setGameSuccess(false);
					return;
				}
				answer += wordGameDestinationViews.get(i).getWordGameView().getText();
			}
		} else {
			for (int i = 0, len = wordGameViews.size(); i < len; i++)
				answer += wordGameViews.get(i).getText();
		}
		word.setGameSuccess(answer.equals(word.getFrenchValue()));
	}
}
