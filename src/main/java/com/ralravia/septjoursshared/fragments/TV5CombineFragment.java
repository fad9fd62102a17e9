/*
 * Runs a matching round in which French words are dragged onto four target slots, each labelled
 * with the translation of one word. The four words from wordIndex onward fill the targets and
 * labels in order. The draggable views get the same words shuffled, plus two random decoys from
 * the rest of the list at level 2. Each round also sets every draggable view's size and absolute
 * position from density-independent values, using one grid for phones and a grid per level for
 * tablets. checkWord marks a word as found only when the view dropped on its target carries that
 * same word object.
 */
package com.ralravia.septjoursshared.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.util.ArrayList;
import java.util.Collections;

public class TV5CombineFragment extends TV5GameFragment {

    private TextView wordLabel1;
    private TextView wordLabel2;
    private TextView wordLabel3;
    private TextView wordLabel4;
    
    /**
     * Builds the draggable word views (four at level 1, six at level 2), four drop targets and
     * four translation labels from a layout chosen by multigame and level.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View mainView = null;

        if (!multigame)
            mainView = inflater.inflate(this.game.getLevel() == 1 ? R.layout.combine_level1_fragment : R.layout.combine_level2_fragment, container, false);
        else
            mainView = inflater.inflate(this.game.getLevel() == 1 ? R.layout.multigame_combine_level1_fragment : R.layout.multigame_combine_level2_fragment, container, false);
        
        // The chosen layout must define these ids; word_game_view5 and word_game_view6 are needed
        // only at level 2.
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view1));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view2));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view3));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view4));
        
        if (this.game.getLevel() == 2) {
            this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view5));
            this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view6));
        }
        
        int size = this.wordGameViews.size();
        
        for (int i = 0; i < size; i++) {
            // Each draggable view reports touches to this fragment, whose base class handles them.
            this.wordGameViews.get(i).setOnTouchListener(this);
        }
        
        // There are always four targets, whatever the level; the level 2 decoys have no target.
        this.wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view1));
        this.wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view2));
        this.wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view3));
        this.wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view4));

        this.wordLabel1 = (TextView)mainView.findViewById(R.id.combine_word_label1);
        this.wordLabel2 = (TextView)mainView.findViewById(R.id.combine_word_label2);
        this.wordLabel3 = (TextView)mainView.findViewById(R.id.combine_word_label3);
        this.wordLabel4 = (TextView)mainView.findViewById(R.id.combine_word_label4);
        
        this.setupGameViews(mainView);
        
        return mainView;
    }
    
    @Override
    public int wordIncrement () {
        return 1;
    }
    
    @Override
    protected void nextWordForCurrentGame (boolean gameStarting) {
        
        ArrayList<TV5Word> gameWords = new ArrayList<TV5Word>();
        
        // Needs words.size() >= wordIndex + 4, or get throws.
        for (int i = 0; i < 4; i++) {
            gameWords.add(this.words.get(this.wordIndex + i));
        }
        
        if (this.game.getLevel() == 2) {
            
            // removeAll drops every element equal to any of the four answers, so the decoys differ
            // from them; at least two other words must remain for the loop below.
            ArrayList<TV5Word> remainingWords = new ArrayList<TV5Word>(this.words);
            
            remainingWords.removeAll(gameWords);
            Collections.shuffle(remainingWords);
            
            for (int i = 0; i < 2; i++) {
                gameWords.add(remainingWords.get(i));
            }
        }
        
        // Shuffling means the draggable views do not line up with the targets, which keep the
        // unshuffled order.
        Collections.shuffle(gameWords);
    
        // len is 4 or 6, matching the number of word views built for the level.
        int len = gameWords.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameView wordGameView = this.wordGameViews.get(i);
            wordGameView.setWord(gameWords.get(i));
            wordGameView.setText(wordGameView.getWord().getFrenchValue());
        }

        len = this.wordGameDestinationViews.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameDestinationView wordGameDestinationView = this.wordGameDestinationViews.get(i);

            // Clears any view dropped during the previous round.
            wordGameDestinationView.setWordGameView(null);
            // Target i and label i+1 refer to the same word, wordIndex + i.
            wordGameDestinationView.setWord(this.words.get(this.wordIndex + i));
        }

        this.wordLabel1.setText(this.words.get(this.wordIndex).getCurrentLocalizedValue("translation"));
        this.wordLabel2.setText(this.words.get(this.wordIndex + 1).getCurrentLocalizedValue("translation"));
        this.wordLabel3.setText(this.words.get(this.wordIndex + 2).getCurrentLocalizedValue("translation"));
        this.wordLabel4.setText(this.words.get(this.wordIndex + 3).getCurrentLocalizedValue("translation"));
        
    	// Multiplying dp values by density gives pixels, truncated by the int casts; for example,
    	// at density 2.0 a phone view is 232 by 58 px.
    	float density = this.getResources().getDisplayMetrics().density;
    	View view = this.getView();
    	
        // Phone grid with two columns at x = 0 and 176 dp. The rows are at 126 and 165 dp, which
        // leaves 10 dp between views that are 29 dp high.
        if (!TV5Application.getInstance().isTablet()) { 
            // Place les mots au bon endroit

            int width = (int)(116 * density);
            int height = (int)(29 * density);
            int leftCol = (int)(176 * density);
            int topRow1 = (int)(126 * density);
            int topRow2 = (int)(165 * density);
            
            view.findViewById(R.id.word_game_view1).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topRow1));
            view.findViewById(R.id.word_game_view2).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol, topRow1));
            view.findViewById(R.id.word_game_view3).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topRow2));
            view.findViewById(R.id.word_game_view4).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol, topRow2));
            
            if (this.game.getLevel() == 2) {
                
                // The level 2 third row at 204 dp is again 10 dp below the second (165 + 29 + 10).
                topRow1 = (int)(204 * density);
                
                view.findViewById(R.id.word_game_view5).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topRow1));
                view.findViewById(R.id.word_game_view6).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol, topRow1));
            }
        }
        else {
            
            // Tablet views are 160 by 50 dp on rows at 205 and 260 dp. Level 1 uses two columns at
            // 50 and 290 dp; level 2 uses three at 0, 170 and 340 dp, 10 dp apart.
            int width = (int)(160 * density);
            int height = (int)(50 * density);
            int leftCol1 = (int)(50 * density);
            int leftCol2 = (int)(290 * density);
            int leftCol3 = (int)(170 * density);
            int leftCol4 = (int)(340 * density);
            int topRow1 = (int)(205 * density);
            int topRow2 = (int)(260 * density);

            if (this.game.getLevel() == 1) {
                
                view.findViewById(R.id.word_game_view1).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol1, topRow1));
                view.findViewById(R.id.word_game_view2).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol2, topRow1));
                view.findViewById(R.id.word_game_view3).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol1, topRow2));
                view.findViewById(R.id.word_game_view4).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol2, topRow2));
            }
            else {
                
                view.findViewById(R.id.word_game_view1).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topRow1));
                view.findViewById(R.id.word_game_view2).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol3, topRow1));
                view.findViewById(R.id.word_game_view3).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol4, topRow1));
                view.findViewById(R.id.word_game_view4).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, topRow2));
                view.findViewById(R.id.word_game_view5).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol3, topRow2));
                view.findViewById(R.id.word_game_view6).setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftCol4, topRow2));
            }
        }

        // The base handling runs only after words, targets, labels and positions are all set.
        super.nextWordForCurrentGame(gameStarting);
    }
    
    @Override
    protected void checkWord (TV5Word word) {
        
        // Only the target whose word is this one sets the result. A level 2 decoy matches no
        // target, so its gameSuccess is left unchanged.
        int len = this.wordGameDestinationViews.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameDestinationView wordGameDestinationView = this.wordGameDestinationViews.get(i);
            
            if (wordGameDestinationView.getWord() == word) {
                
                TV5WordGameView view = wordGameDestinationView.getWordGameView();
                
                // An empty target (null view) or a different word object counts as a failure.
                word.setGameSuccess(view != null && view.getWord() == word);
            }
        }
    }
}
