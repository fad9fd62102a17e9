/*
 * Runs a word-search round on a 5x5 grid of letter cells. For each new word, it writes the word's
 * letters along part of one of four preset paths through adjacent cells, fills the other cells
 * with random letters and sets the hint labels. The player then drags a finger across cells:
 * onTouch records the touched cells in selectedLetters in drag order, and checkWord joins their
 * letters and compares them with the word's French value. Those steps share the cell list,
 * selectedLetters and firstSelectedIndex, so nextWordForCurrentGame must run before the touches
 * and the check for that word.
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5MultigameActivity;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.sql.SQLException;
import java.util.ArrayList;

/** 
 * This fragment display the find game cells
 */
public class TV5FindFragment extends TV5GameFragment implements View.OnTouchListener{
	
	
	private TextView contextLabel = null;
	private TextView themeLabel = null;
	/**
	 * Grid index (0 to 24) of the cell holding the word's first letter; at level 1 this cell is
	 * highlighted again each time the selection is reset.
	 */
	private int firstSelectedIndex = 0;
	/**
	 * Cells in the order the finger first entered them during the current drag; a cell appears at
	 * most once, and this order becomes the guessed word.
	 */
	private ArrayList<TV5WordGameView> selectedLetters = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The multigame layout is chosen when the multigame flag is set. Cells are then added in
		// id order 1 to 25, so list position i is grid cell i of a row-major 5x5 grid (row i / 5,
		// column i % 5), which the path table in nextWordForCurrentGame relies on.
		View mainView = inflater.inflate(multigame ? R.layout.multigame_find_level_fragment: R.layout.find_level_fragment , container, false);
		
		//Initialisation du composant graphique qui rassemble les lettres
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
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view11));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view12));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view13));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view14));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view15));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view16));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view17));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view18));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view19));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view20));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view21));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view22));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view23));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view24));
		wordGameViews.add((TV5WordGameView) mainView.findViewById(R.id.word_game_view25));
		
		//Initialisation des paramètres d'affichages des cellules (couleurs, ...)
		for(int i = 0, len = wordGameViews.size(); i < len; ++i)
		{
			TV5WordGameView wordGameView = wordGameViews.get(i);
			// Tablets get the pad variants of the normal and selected cell backgrounds; other
			// devices get the standard ones.
			if(!TV5Application.getInstance().isTablet())
			{
				wordGameView.setBackgroundResourceId(R.drawable.correct_word_game_view_bckg);
				wordGameView.setSelectedBackgroundResourceId(R.drawable.correct_word_game_view_bckg_s);
			}
			else
			{
				wordGameView.setBackgroundResourceId(R.drawable.correct_word_game_view_bckg_pad);
				wordGameView.setSelectedBackgroundResourceId(R.drawable.correct_word_game_view_bckg_pad_s);
			}
		}
		contextLabel = (TextView) mainView.findViewById(R.id.find_context_label);
		// nextWordForCurrentGame skips the theme label when this lookup yields null.
		themeLabel = (TextView) mainView.findViewById(R.id.find_theme_label);
		
		setupGameViews(mainView);
		// Touches are handled on the root view rather than on each cell, so one drag can cross
		// many cells; inRegion maps each touch point to a cell.
		mainView.setOnTouchListener(this);
		return mainView;
	}
	
	/**
	 * Une tentative de mot consomme un mot
	 */
	@Override
	public int wordIncrement()
	{
		return 1;
	}
	
	/**
	 * Préparation du prochain mot
	 */
	@Override
	protected void nextWordForCurrentGame(boolean gameStarting)
	{
		TV5Word word = words.get(wordIndex);

		// Labels
		String translation = word.getCurrentLocalizedValue("translation");
		String context = word.getCurrentLocalizedValue("context");
		// With a translation the label shows "translation (context)", e.g. "house (noun)". With
		// only a context it shows the context. With neither it is empty.
		if(translation == null || translation.length() <= 0)
		{
			contextLabel.setText(context != null && context.length() > 0 ? context : "");
		}
		else
		{
			contextLabel.setText(translation + (context == null || context.length() <= 0 ? "" : " (" + context + ")"));
		}
		if(themeLabel != null)
		{
			try
			{
				// The theme is reloaded from the database through the host activity's theme DAO
				// before its name is read, which needs the host to be a TV5Activity; a
				// SQLException leaves the theme label blank instead of stopping the round.
				TV5Theme theme = word.getTheme();
				TV5Activity activity = (TV5Activity) getActivity();
				activity.getHelper().getThemeDao().refresh(theme);
				themeLabel.setText(theme.getCurrentLocalizedValue("name"));
				
			} catch (SQLException e)
			{
				themeLabel.setText("");
			}
		}
		/*
		 * Les labels sont les lettres du mot a rassembler
		 */
		// Initialisation
		for(int i = 0, len = wordGameViews.size(); i < len; ++i)
		{
			// Every cell is cleared and deselected first, because the filler loop below only fills
			// cells whose text is still empty.
			TV5WordGameView wordGameView = wordGameViews.get(i);
			wordGameView.setText("");
			wordGameView.setSelected(false);
		}
		selectedLetters = new ArrayList<TV5WordGameView>();
		
		// Positions des lettres du mot dans la grille
		int[] indexes = new int[16];
		
		// Chemins possibles dans la grille de 5x5 cellules
		int[][] t =
		{
			{0,1,6,7,2,3,4,9,8,13,14,19,24,23,18,17},
			{1,6,11,10,15,20,21,16,17,18,13,8,9,14,19,24},
			{2,3,4,9,14,19,24,23,18,17,16,11,6,7,8,13},
			{3,2,1,6,5,10,15,20,21,22,23,18,13,8,9,4},
			{4,9,14,19,18,17,16,11,6,1,0,5,10,15,20,21},
			{5,0,1,6,11,12,7,8,9,14,13,18,17,16,21,22},
			{6,11,16,17,18,19,14,9,4,3,2,1,0,5,10,15},
			{7,12,11,6,5,10,15,16,21,22,23,18,13,8,3,2},
			{8,7,6,11,16,17,12,13,14,9,4,3,2,1,0,5},
			{9,14,13,18,17,12,11,6,5,10,15,20,21,22,23,24},
			{10,5,1,2,3,4,9,14,13,18,17,22,21,16,11,12},
			{11,16,21,22,17,12,7,6,1,2,3,4,9,14,19,18},
			{12,13,8,7,6,11,16,21,22,23,18,19,14,9,4,3},
			{13,8,3,2,1,0,5,6,11,16,21,22,23,18,19,14},
			{14,19,24,23,22,21,16,11,6,5,0,1,2,3,4,9},
			{15,10,5,0,1,2,3,4,9,8,13,12,17,18,23,22},
			{16,17,18,13,12,7,2,1,0,5,10,15,20,21,22,23},
			{17,12,7,6,11,16,21,22,23,18,13,8,3,4,9,14},
			{18,17,16,11,12,7,6,5,10,15,20,21,22,23,24},
			{19,18,13,14,9,4,3,2,1,6,11,16,21,20,15,10},
			{20,21,22,23,18,13,8,7,6,1,2,3,4,9,14,19},
			{21,16,11,12,7,6,1,2,3,8,9,14,13,18,17,22},
			{22,17,16,11,10,5,6,1,2,7,8,13,14,19,18,23},
			{23,22,17,12,7,8,13,14,9,4,3,2,1,6,5,10},
		};
		
		// Only the first four paths are used, since tab is 0 to 3; each of those lists 16 distinct
		// cells, each step moving one cell up, down, left or right (path 0 starts 0,1,6,7: right,
		// down, right). The word takes len consecutive steps from start, which ranges 0 to 15 -
		// len, or 0 for a 16-letter word; e.g. len 5 and start 3 on path 0 put the letters in
		// cells 7,2,3,4,9.
		int tab = (int) (Math.random() * 4);
		int len = word.getFrenchValue().length();
		int start = len != 16 ? (int) (Math.random() * (16 - len)) : 0;
		
		for(int i = 0; i < len; i++)
		{
			indexes[i] = t[tab][i + start];
		}
		
		
		// Lettres utilisées pour remplir les cellules restantes
		String chars = "aeiouy\u00e9\u00e8\u00ea\u00ee\u00e0\u00fbzrtpqsdfghjklmwxcvbn";
		int charsLen = chars.length();
		
		//Ecriture des bonnes lettres
		for(int i = 0; i < len; ++i)
		{
			// Letters go one per cell in path order, so reading the cells at indexes[0],
			// indexes[1], ... spells the French value.
			wordGameViews.get(indexes[i]).setText(word.getFrenchValue().substring(i, i + 1));
		}
		
		firstSelectedIndex = indexes[0];
		
		//Ecriture des lettres au hasard
		for(int i = 0, len2 = wordGameViews.size(); i < len2; ++i)
		{
			TV5WordGameView wordGameView = wordGameViews.get(i);
			// Only cells the word left empty get a filler letter, picked uniformly from chars, so
			// filler can repeat letters of the word.
			if(wordGameView.getText().length() == 0)
			{
				int rand = (int) (Math.random() * charsLen);
				wordGameView.setText(chars.substring(rand, rand + 1));
			}
		}
		
		//la lettre en surbrillance
		if(game.getLevel() == 1) { 
			// At level 1 the first letter's cell is highlighted as a hint.
			wordGameViews.get(firstSelectedIndex).setSelected(true);
		}
		
		// The parent step runs last, after the labels and the whole grid are ready.
		super.nextWordForCurrentGame(gameStarting);
		
	}

	/**
	 * 
	 * Gestion du mouvement
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// On ACTION_DOWN the selection is reset only when the touch falls inside some cell; a down
		// outside every cell keeps the previous selection. The down itself selects nothing, since
		// cells are added only on ACTION_MOVE.
		boolean oneLetterTouched = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			int size = wordGameViews.size();
			for(int i =0; i < size;i++)
			{
				TV5WordGameView wordGameView = wordGameViews.get(i);
				boolean inRegion = inRegion(event.getRawX(), event.getRawY(), wordGameView);
				oneLetterTouched = oneLetterTouched || inRegion;
			}
			
			//Deselection si on touche une lettre
			if(oneLetterTouched) 
			{
				// All cells are deselected, then at level 1 the first-letter hint is restored and
				// a fresh empty list starts the new drag.
				for(int i = 0, len = wordGameViews.size(); i < len; ++i)
				{
					wordGameViews.get(i).setSelected(false);
				}
				// re selection de la premiere
				if(game.getLevel() == 1) 
					wordGameViews.get(firstSelectedIndex).setSelected(true);
				
				//stockage de la séléction dans l'ordre
				selectedLetters = new ArrayList<TV5WordGameView>();
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			for(int i = 0, len = wordGameViews.size(); i < len; ++i)
			{
				TV5WordGameView wordGameView = wordGameViews.get(i);
				// Each move event selects every cell under the pointer and appends it only if not
				// already listed, so passing back over a cell keeps its first position.
				if(inRegion(event.getRawX(), event.getRawY(), wordGameView))
				{
					wordGameView.setSelected(true);
					if(!selectedLetters.contains(wordGameView))
						selectedLetters.add(wordGameView);
					}
			}
		}
		// Consuming every event, including the down, keeps the move events of the same gesture
		// coming to this listener.
		return true;
	}
	
	/**
	 * Tests a raw screen point against the view's on-screen box with strict comparisons, so a
	 * point exactly on a border counts as outside. In multigame, the first fragment's boxes are
	 * moved left by the cell height and the second fragment's boxes up by the cell width before
	 * the test.
	 */
	private boolean inRegion(float x, float y, View v) {
		int[] mCoordBuffer = new int[2];
		v.getLocationOnScreen(mCoordBuffer);
		if(multigame)
		{
			TV5MultigameActivity act = (TV5MultigameActivity) getActivity();
			if(act.getFirstFragment() == this) mCoordBuffer[0] -= v.getHeight();
			if(act.getSecondFragment() == this) mCoordBuffer[1] -= v.getWidth();
		}
		return  (mCoordBuffer[0] + v.getWidth()) > x && (mCoordBuffer[1] + v.getHeight()) > y && mCoordBuffer[0] < x && mCoordBuffer[1] < y;
	}
	
	/**
	 * VErification de la validité du mot
	 */
	@Override
	protected void checkWord(TV5Word word)
	{
		// Joins the selected cells' texts in drag order; with nothing selected wordValue stays
		// null and the word fails. The comparison is exact and case-sensitive, so the right
		// letters in the wrong order fail, and the level 1 hint cell counts only if the finger
		// moved over it.
		String wordValue = null;
		for(int i =0, len = selectedLetters.size(); i < len; ++i)
		{
			TV5WordGameView tv5WordGameView = selectedLetters.get(i);
			if(wordValue != null) 
			{
				wordValue = wordValue.concat((String) tv5WordGameView.getText());
			}
			else
				wordValue = (String) tv5WordGameView.getText();
		}
		word.setGameSuccess(wordValue != null && wordValue.equals(word.getFrenchValue()));
	}
	
}
