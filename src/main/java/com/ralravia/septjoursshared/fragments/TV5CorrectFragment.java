/*
 * Runs a missing-letter round: one letter of the current word's French value is hidden at a random
 * position, and twelve tappable views offer that letter mixed with eleven random decoys. Level 1
 * shows an underscore at the hidden position, while other levels show a decoy letter there. The
 * theme name, the localized translation and the context are shown as hints. randomIndex is shared
 * state: nextWordForCurrentGame sets it, and both onClick and checkWord rebuild the word by
 * splicing the chosen letter in at that position. checkWord counts success only when the result
 * equals the French value.
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class TV5CorrectFragment extends TV5GameFragment {

    private TextView themeLabel = null;
    private TextView valueLabel = null;
    private TextView contextLabel = null;
    
    /**
     * Position of the hidden letter in the current French value; it must be set for the current
     * word before onClick or checkWord run.
     */
    private int randomIndex = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(multigame ? R.layout.multigame_correct_level_fragment : R.layout.correct_level_fragment, container, false);

        // Twelve views: eleven decoy letters plus the real one.
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view1));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view2));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view3));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view4));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view5));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view6));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view7));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view8));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view9));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view10));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view11));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view12));
        
        int size = this.wordGameViews.size();
        
        for (int i = 0; i < size; i++) {
            
            if (!TV5Application.getInstance().isTablet()) {
                this.wordGameViews.get(i).setBackgroundResourceId(R.drawable.correct_word_game_view_bckg);
                this.wordGameViews.get(i).setSelectedBackgroundResourceId(R.drawable.correct_word_game_view_bckg_s);
            }
            else {
                this.wordGameViews.get(i).setBackgroundResourceId(R.drawable.correct_word_game_view_bckg_pad);
                this.wordGameViews.get(i).setSelectedBackgroundResourceId(R.drawable.correct_word_game_view_bckg_pad_s);
            }
            
            this.wordGameViews.get(i).setOnClickListener(this);
        }
        
        this.themeLabel = (TextView)mainView.findViewById(R.id.correct_theme_label);
        this.valueLabel = (TextView)mainView.findViewById(R.id.correct_value_label);
        this.contextLabel = (TextView)mainView.findViewById(R.id.correct_context_label);
        
        this.setupGameViews(mainView);
        
        return mainView;
    }
    
    @Override
    public int wordIncrement () {
        return 1;
    }
    
    @Override
    protected void nextWordForCurrentGame (boolean gameStarting) {
        
        TV5Word word = this.words.get(this.wordIndex);
        TV5Theme theme = word.getTheme();
        
        try {
            
            ((TV5Activity)this.getActivity()).getHelper().getThemeDao().refresh(theme);
        }
        catch (SQLException e) {
            // Tant pis...
        }
        
        // If the theme refresh above fails, the name comes from whatever the theme object already
        // holds.
        this.themeLabel.setText(theme.getCurrentLocalizedValue("name"));

        String translation = word.getCurrentLocalizedValue("translation");
        String context = word.getCurrentLocalizedValue("context");
        
        // With translation "house" and context "building", the label reads "house (building)";
        // with no translation, it shows the context alone.
        if (translation != null && translation.length() > 0) {
            this.contextLabel.setText(translation + ((context != null && context.length() > 0) ? " (" + context + ")" : ""));
        }
        else if (context != null && context.length() > 0) {
            this.contextLabel.setText(context);
        }
        else {
            this.contextLabel.setText("");
        }
        
        // Gives an index from 0 to length - 1; the French value must not be empty, or substring
        // below throws.
        this.randomIndex = (int)(Math.random() * word.getFrenchValue().length());
        
        String vowels = "aeiouyéèêîàû";
        String consoms = "zrtpqsdfghjklmwxcvbn";
        String letter = word.getFrenchValue().substring(this.randomIndex, this.randomIndex + 1);
        
        // replace removes every occurrence, so no decoy can equal the hidden letter; a letter in
        // neither string leaves both unchanged.
        vowels = vowels.replace(letter, "");
        consoms = consoms.replace(letter, "");
        
        boolean letterIsVowel = TV5Word.isLetterIsVowel(letter);
        ArrayList<String> letters = new ArrayList<String>();
        
        // A vowel gets 5 vowel and 6 consonant decoys, and anything else gets 6 and 5, so there
        // are always 11 decoys.
        for (int i = 0; i < (letterIsVowel ? 5 : 6); i++) {
            
            // Decoys are drawn with replacement, so the same letter can appear more than once.
            int vowelIndex = (int)(Math.random() * vowels.length());
            letters.add(vowels.substring(vowelIndex, vowelIndex + 1));
        }
        
        for (int i = 0; i < (letterIsVowel ? 6 : 5); i++) {
    
            int consomIndex = (int)(Math.random() * consoms.length());
            letters.add(consoms.substring(consomIndex, consomIndex + 1));
        }
        
        if (this.game.getLevel() == 1) {
            // For "maison" with randomIndex 2, the label reads "ma_son".
            this.valueLabel.setText(
                (this.randomIndex > 0 ? word.getFrenchValue().substring(0, this.randomIndex) : "") +
                "_" + word.getFrenchValue().substring(this.randomIndex + 1, word.getFrenchValue().length())
            );
        }
        else {
            
            // The decoy replaces the hidden letter, so the shown word is always wrong at that
            // spot, for example "mapson".
            int fakeLetterIndex = (int)(Math.random() * letters.size());
            
            this.valueLabel.setText(
                (this.randomIndex > 0 ? word.getFrenchValue().substring(0, this.randomIndex) : "") +
                letters.get(fakeLetterIndex) +
                word.getFrenchValue().substring(this.randomIndex + 1, word.getFrenchValue().length())
            );
        }
        
        // The real letter is added only after the decoy is picked, which brings the list to 12
        // entries, one for each view.
        letters.add(letter);
        Collections.shuffle(letters);
        
        int size = this.wordGameViews.size();
        
        for (int i = 0; i < size; i++) {
            
            this.wordGameViews.get(i).setText(letters.get(i));
            this.wordGameViews.get(i).setSelected(false);
        }
        
        super.nextWordForCurrentGame(gameStarting);
    }
    
    @Override
    public void onClick (View v) {
        
        // Views are cleared before the base click handling runs.
        int size = this.wordGameViews.size();
        
        for (int i = 0; i < size; i++) {
            this.wordGameViews.get(i).setSelected(false);
        }
        
        super.onClick(v);

        TV5Word word = this.words.get(this.wordIndex);
        
        // Previews the word with the tapped letter at the hidden position; v must be one of the
        // word views for the cast to hold.
        this.valueLabel.setText(
            (this.randomIndex > 0 ? word.getFrenchValue().substring(0, this.randomIndex) : "") +
            ((TV5WordGameView)v).getText() +
            word.getFrenchValue().substring(this.randomIndex + 1, word.getFrenchValue().length())
        );
    }
    
    @Override
    protected void checkWord (TV5Word word) {
        
        String wordValue = null;
        
        int size = this.wordGameViews.size();
        
        for (int i = 0; i < size; i++) {
            
            if (this.wordGameViews.get(i).isSelected()) {
            
                // If several views are selected, the last one in list order decides.
                wordValue = (this.randomIndex > 0 ? word.getFrenchValue().substring(0, this.randomIndex) : "") +
                        this.wordGameViews.get(i).getText() +
                        word.getFrenchValue().substring(this.randomIndex + 1, word.getFrenchValue().length());
            }
        }
        
        // With no view selected, wordValue stays null and the word counts as failed.
        word.setGameSuccess((wordValue != null && wordValue.equals(word.getFrenchValue())));
    }

}
