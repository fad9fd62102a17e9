/*
 * Runs a timed multiple-choice round in which the current word's theme, French value and French
 * context are shown, and four views offer translations: one belongs to the current word and three
 * come from other loaded words. A java.util.Timer ticks once a second on a background thread. Each
 * tick is posted to the UI thread, where it fills the progress bar and, once the limit is reached
 * (10 ticks at level 1, 6 otherwise), asks the base fragment for the next word. checkWord counts
 * the word as found only when the view holding that same word object is selected. The timer is
 * replaced each round and cancelled when results are shown and when the fragment is destroyed.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.models.TV5Player;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class TV5ChooseFragment extends TV5GameFragment {

    private TextView themeLabel = null;
    private TextView valueLabel = null;
    private TextView contextLabel = null;
    
    private ProgressBar progressIndicator = null;
    
    /**
     * Replaced by a fresh Timer each round; the previous one is cancelled first so that only one
     * timer ticks at a time.
     */
    private Timer chooseTimer;
    /**
     * Seconds elapsed in the current round, counted by timer ticks and reset to 0 each round; it
     * is read and written only inside the UI-thread runnable.
     */
    private int chooseDuration;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Both layouts must contain the four word views, the three labels and the progress bar
        // looked up below, or the casts and calls on them fail.
        View mainView = inflater.inflate(multigame ? R.layout.multigame_choose_level_fragment : R.layout.choose_level_fragment, container, false);
        
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view1));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view2));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view3));
        this.wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view4));
        
        int len = this.wordGameViews.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameView tv5WordGameView = this.wordGameViews.get(i);
            
            // Phones and tablets use different drawables for the normal and the selected state.
            if (!TV5Application.getInstance().isTablet()) {
                tv5WordGameView.setBackgroundResourceId(R.drawable.choose_word_game_view_bckg);
                tv5WordGameView.setSelectedBackgroundResourceId(R.drawable.choose_word_game_view_bckg_s);
            }
            else {
                tv5WordGameView.setBackgroundResourceId(R.drawable.choose_word_game_view_bckg_pad);
                tv5WordGameView.setSelectedBackgroundResourceId(R.drawable.choose_word_game_view_bckg_pad_s);
            }
            
            tv5WordGameView.setOnClickListener(this);
        }
        
        this.themeLabel = (TextView)mainView.findViewById(R.id.choose_theme_label);
        this.valueLabel = (TextView)mainView.findViewById(R.id.choose_value_label);
        this.contextLabel = (TextView)mainView.findViewById(R.id.choose_context_label);
        this.progressIndicator = (ProgressBar)mainView.findViewById(R.id.choose_progress);
        // The max equals the tick limit in incrementChooseDuration, so the bar is full when the
        // round times out.
        this.progressIndicator.setMax((this.game.getLevel() == 1) ? 10 : 6);
        
        this.setupGameViews(mainView);
        
        return mainView;
    }

    @Override
    protected void loadWords () {
        
        super.loadWords();
     
        // Écarter les mots trop longs
        ArrayList<TV5Word> wordsForIteration = new ArrayList<TV5Word>();
        // Removing from this.words while iterating over it would throw
        // ConcurrentModificationException, so the loop walks a copy.
        wordsForIteration.addAll(this.words);
        
        for (TV5Word word : wordsForIteration) {
            
            // A French value of 17 characters is removed, while one of exactly 16 stays.
            if (word.getFrenchValue().length() > 16) {
                this.words.remove(word);
            }
        }
    }
    
    @Override
    public int wordIncrement () {
        return 1;
    }
    
    @Override
    protected void nextWordForCurrentGame (boolean gameStarting) {
        
        // wordIndex must point inside words; the base class owns and advances it.
        TV5Word word = this.words.get(this.wordIndex);
        
        try {
            ((TV5Activity)this.getActivity()).getHelper().getThemeDao().refresh(word.getTheme());
        }
        catch (SQLException e) {
        }
        
        // The refresh above fills the theme's fields from the database before its name is read; if
        // it throws SQLException, the theme keeps whatever values it already had.
        this.themeLabel.setText(word.getTheme().getCurrentLocalizedValue("name"));
        this.valueLabel.setText(word.getFrenchValue());
        this.contextLabel.setText(word.getFrenchContext());
    
        ArrayList<TV5Word> othersWords = new ArrayList<TV5Word>();
        ArrayList<TV5Word> gameWords = new ArrayList<TV5Word>();

        othersWords.addAll(this.words);
        // remove(Object) drops only the first element equal to the word, and the decoys come from
        // what is left, so at least four words must be loaded or get(i) below throws.
        othersWords.remove(word);
        
        Collections.shuffle(othersWords);
        
        for (int i = 0; i < 3; i++) {
            gameWords.add(othersWords.get(i));
        }
        
        gameWords.add(word);
        // A second shuffle puts the right answer in a random one of the four slots.
        Collections.shuffle(gameWords);
        
        int len = this.wordGameViews.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameView tv5WordGameView = this.wordGameViews.get(i);
            // gameWords always has exactly four entries, one for each view.
            TV5Word tv5Word = gameWords.get(i);
            
            tv5WordGameView.setWord(tv5Word);
            
            if (tv5Word != null) {
                tv5WordGameView.setText(tv5Word.getCurrentLocalizedValue("translation"));
            }
            tv5WordGameView.setSelected(false);
        }
        
        this.progressIndicator.setProgress(0);
        this.chooseDuration = 0;
        
        // Cancelling first stops a previous round's timer from also advancing chooseDuration.
        if (this.chooseTimer != null) {
            this.chooseTimer.cancel();
        }
        
        this.chooseTimer = new Timer ();
        final TV5ChooseFragment fragment = this;
        
        // Delay 0 and period 1000 ms: the first tick fires at once and takes chooseDuration from 0
        // to 1.
        this.chooseTimer.schedule(new TimerTask () {

            @Override
            public void run() {
            
                fragment.incrementChooseDuration();
            }
            
        }, 0, 1000);
        
        super.nextWordForCurrentGame(gameStarting);
    }
    
    /**
     * Called on the timer thread. While the fragment is detached, getActivity() is null and the
     * tick is dropped; otherwise the work is posted with runOnUiThread because it touches views.
     */
    public void incrementChooseDuration () {
        
        Activity act = this.getActivity();
        
        if (act != null) {
        
            final TV5ChooseFragment fragment = this;
            
            act.runOnUiThread(new Runnable () {
    
                @Override
                public void run() {
                    
                    // Trace at level 1: the ticks at 0 to 9 s raise chooseDuration to 10, and the
                    // tick at 10 s sees 10 >= 10 and asks for the next word. In multigame only the
                    // fragment with the left-game id does this.
                    if (fragment.chooseDuration >= ((fragment.game.getLevel() == 1) ? 10 : 6)) {
        
                        if (!multigame || fragment.getId() == R.id.multigame_game_left_fragment)
                            fragment.prepareNextWord(false);
                    }
                    
                    // Increments even on the timeout tick, so the count runs on until the next
                    // round resets it.
                    fragment.chooseDuration++;
                    
                    fragment.progressIndicator.setProgress(fragment.chooseDuration);
                }
            });
        }
    }
    
    @Override
    protected void showResults (TV5Player winner) {
        
        // super.showResults runs first and then the timer is cancelled, and both happen only while
        // an activity is attached.
        if (this.getActivity() != null) {
        
            super.showResults(winner);
            
            if (this.chooseTimer != null) {
                this.chooseTimer.cancel();
            }
        }
    }
    
    @Override
    public void onDestroy () {
        // Leaving the game before its results stops the ticks too.
        if (this.chooseTimer != null) {
            this.chooseTimer.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick (View v) {
        
        // Every view is deselected before the base click handling runs.
        int len = this.wordGameViews.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameView tv5WordGameView = this.wordGameViews.get(i);
            tv5WordGameView.setSelected(false);
        }
        
        super.onClick(v);
    }
    
    @Override
    protected void checkWord (TV5Word word) {
        
        // The word starts as failed; success needs a view holding this exact object (compared with
        // ==, not equals) that is also selected.
        word.setGameSuccess(false);
        
        int len = this.wordGameViews.size();
        
        for (int i = 0; i < len; i++) {
            
            TV5WordGameView tv5WordGameView = this.wordGameViews.get(i);
            
            if (tv5WordGameView.getWord() == word && tv5WordGameView.isSelected()) {
                word.setGameSuccess(true);
            }
        }
    }
}
