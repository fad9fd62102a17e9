/*
 * Runs one word-game round. When created, it reads the game and video from the hosting activity,
 * which is either a single-player game or a two-player multigame. It registers itself with that
 * activity and builds a shuffled word list. Once the activity exists, prepareNextWord(true) starts
 * a one-second duration timer and shows the first batch. Each later prepareNextWord(false) scores
 * the current batch through checkWord, ends the game by opening results if needed, and otherwise
 * advances wordIndex and calls nextWordForCurrentGame. Word views are dragged onto destination
 * views through dragController in single mode and through platform drag events in multigame. The
 * next button switches to the validate label once every visible destination holds a word.
 */
package com.ralravia.septjoursshared.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5GameActivity;
import com.ralravia.septjoursshared.activities.TV5GameResultsActivity;
import com.ralravia.septjoursshared.activities.TV5MultigameActivity;
import com.ralravia.septjoursshared.drag.TV5DragLayer;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Player;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class TV5GameFragment extends TV5DragFragment implements View.OnClickListener, View.OnDragListener {
    
    protected TV5Game game;
    protected TV5Video video;
    /**
     * The video's words after loadWords resets, shuffles and trims them; wordIndex points at the
     * first word of the current batch of wordIncrement() words.
     */
    protected ArrayList<TV5Word> words = new ArrayList<TV5Word>();
    /**
     * Draggable word views and the slots they go onto; setupGameViews registers each slot as a
     * drop target and stores each word view's layout params for later restoring.
     */
    protected ArrayList<TV5WordGameView> wordGameViews = new ArrayList<TV5WordGameView>();
    protected ArrayList<TV5WordGameDestinationView> wordGameDestinationViews = new ArrayList<TV5WordGameDestinationView>();
    protected int wordIndex = 0;
    /**
     * Seconds counted by gameTimer's task, one per tick, and sent to the results screen.
     */
    protected int gameDuration = 0;
    protected Timer gameTimer;
    /**
     * True when hosted by TV5MultigameActivity; this selects platform drag events in onTouch and
     * the two-fragment scoring in prepareNextWord.
     */
    protected boolean multigame = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Lets the controller call back into this fragment, for example onDragEnd after a drag.
        dragController.setDragListener(this);
        
        // Get game & video from activity
        Activity activity = getActivity();
        // Game and video have to be set here, before loadWords below reads the video's words.
        if (activity instanceof TV5GameActivity) {
            this.game = ((TV5GameActivity)activity).getGame();
            this.video = ((TV5GameActivity)activity).getVideo();
            ((TV5GameActivity)activity).setGameFragment(this);
        } else if (activity instanceof TV5MultigameActivity) {
            this.multigame = true;
            this.game = ((TV5MultigameActivity)activity).getGame();
            this.video = ((TV5MultigameActivity)activity).getVideo();
            
            // The fragment's layout id decides whether it is the first or the second multigame
            // side; any other id leaves it unregistered with the activity.
            if (this.getId() == R.id.multigame_game_left_fragment) {
                ((TV5MultigameActivity) activity).setFirstFragment(this);
            } else if (this.getId() == R.id.multigame_game_right_fragment) {
                ((TV5MultigameActivity) activity).setSecondFragment(this);
            }
        }
        
        // Load words
        loadWords();   
    }
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Activity activity = getActivity();
        if (activity instanceof TV5GameActivity) {
            ((TV5GameActivity)activity).setupGameViews();
        } else if (activity instanceof TV5MultigameActivity) {
            ((TV5MultigameActivity)activity).setupGameViews();
        }
        
        // Runs after the activity has set up its game views, so the first batch is shown into
        // existing views; true also starts the timer.
        prepareNextWord(true);
    }
    
    
    // Drag and drop
    @Override
    public boolean onDrag(final View v, DragEvent event) {
        // Only drop and drag-end do work, but true is returned for every event, including
        // ACTION_DRAG_STARTED, so the slots keep receiving the rest of the drag.
        final int action = event.getAction();
        switch (action) {
        case DragEvent.ACTION_DRAG_STARTED:
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
            break;
        case DragEvent.ACTION_DRAG_LOCATION:
            break;
        case DragEvent.ACTION_DRAG_EXITED:
            break;
        case DragEvent.ACTION_DROP:
            // Dropped, reassign View to ViewGroup
            final View view = (View) event.getLocalState();
            // A slot that already holds a word ignores the drop. Otherwise the word takes the
            // slot's layout params, which places it on the slot.
            if (((TV5WordGameDestinationView)v).getWordGameView() == null) {
                view.setLayoutParams(v.getLayoutParams());
                view.setVisibility(View.VISIBLE);
                
                ((TV5WordGameDestinationView)v).setWordGameView((TV5WordGameView)view);          
                
                // Slots stop listening after a drop; onTouch attaches the listener again at the
                // start of the next multigame drag.
                int len = wordGameDestinationViews.size();
                for (int i=0;i<len;i++) {
                    wordGameDestinationViews.get(i).setOnDragListener(null);
                }
            }

            break;
        case DragEvent.ACTION_DRAG_ENDED:
            
            final View draggedView = (View) event.getLocalState();            
            // Posted to run after the drag has finished. The word takes back its saved layout
            // params when it has any, and it is shown again in every case, undoing the INVISIBLE
            // set in onTouch.
            draggedView.post(new Runnable() {
                public void run() {
                    if (((TV5WordGameView)draggedView).getSavedLayoutParams() != null) {
                        draggedView.setLayoutParams(((TV5WordGameView)draggedView).getSavedLayoutParams());
                    }
                    draggedView.setVisibility(View.VISIBLE);                    
                }
            });

            int len = wordGameDestinationViews.size();
            for (int i=0;i<len;i++) {
                wordGameDestinationViews.get(i).setOnDragListener(null);
            }
            
            break;
        default:
            break;
        }
        return true;
    }



    // Setup game
    public void setupGameViews(View mainView) {
        // The layout may lack a drag layer; drop targets are still registered without it.
        dragLayer = (TV5DragLayer)mainView.findViewById(R.id.game_drag_layer);

        if (dragLayer != null) {
            dragLayer.setDragController(dragController);
        }
        
        int wordGameDestinationViewSize = wordGameDestinationViews.size();
        for (int i=0;i<wordGameDestinationViewSize;i++) {
            dragController.addDropTarget(wordGameDestinationViews.get(i));
        }
        
        // Params are stored before any drag so that a word can later return to where it started.
        int wordGameViewSize = wordGameViews.size();
        for (int i = 0; i < wordGameViewSize; i++) {
            wordGameViews.get(i).setSavedLayoutParams(wordGameViews.get(i).getLayoutParams());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        
        boolean handledHere = false;
    
        // Single mode uses TV5DragFragment's touch handling. Multigame starts a platform drag on
        // ACTION_DOWN and returns false for every other action.
        if (!multigame) {
            handledHere = super.onTouch(v,ev);
        } else {
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                handledHere = true;
                
                // The clip data is empty; the dragged view travels as local state, which onDrag
                // reads back.
                ClipData data = ClipData.newPlainText( "", "");
                
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                
                // Every slot listens for this drag. The slot holding the touched word is emptied
                // first, so the word can be dropped into another slot or back into the same one.
                int len = wordGameDestinationViews.size();
                for (int i=0;i<len;i++) {
                    TV5WordGameDestinationView wordGameDestinationView = wordGameDestinationViews.get(i);
                    wordGameDestinationView.setOnDragListener(this);
                    if (wordGameDestinationView.getWordGameView() == v) {
                        wordGameDestinationView.setWordGameView(null);
                    }
                }
                
                v.startDrag(data,  //data to be dragged
                            shadowBuilder,  //drag shadow builder
                            v,  //local data about the drag and drop operation
                            0   //no needed flags
                            );
                
                // The word is hidden while its shadow moves; the drag-end runnable in onDrag shows
                // it again.
                v.setVisibility(View.INVISIBLE);
            }
        }
        
        return handledHere;
    }
    
    
    
    protected void loadWords() {
        // Words are appended to the list rather than replacing it, and each one's success flag is
        // cleared so that every word starts unscored.
        this.words.addAll(this.video.getWords());
        
        int len = this.words.size();
        for (int i=0;i<len;i++) {
            this.words.get(i).setGameSuccess(false);
        }
        
        Collections.shuffle(this.words);
        
        // Removes words from the end until the count is a multiple of wordIncrement(), so every
        // batch is full; for example, 10 words with an increment of 3 drop to 9. With the base
        // increment of 1, nothing is removed.
        while (this.words.size()%wordIncrement() != 0) {
            this.words.remove(this.words.size() - 1);
        }
    }
    
    
    
    public void prepareNextWord(boolean gameStarting) {
        prepareNextWord(gameStarting,null);
    }
    
    
    public void prepareNextWord(boolean gameStarting, TV5GameFragment gameFragmentStopped) {
        
        
        if (!gameStarting) {
            
            if (!multigame) {
                // Single mode scores only this fragment's batch; multigame scores both fragments
                // below.
                for (int i = this.wordIndex;i<this.wordIndex+wordIncrement();i++) {
                    checkWord(this.words.get(i));
                }
            }
            
            
            Activity activity = getActivity();
            
            if (multigame) {
                
                // Multigame closes the activity once this batch is the last; with 10 words and an
                // increment of 1, that happens at wordIndex 9.
                if (this.words.size() <= this.wordIndex+wordIncrement()) {
                    activity.finish();
                    return;
                }
                
                TV5GameFragment fragment1 = (TV5GameFragment)(((TV5MultigameActivity)activity).getFirstFragment());
                TV5GameFragment fragment2 = (TV5GameFragment)(((TV5MultigameActivity)activity).getSecondFragment());
                
                boolean fragment1farewell = true;
                boolean fragment2farewell = true;
                
                // A farewell flag stays true only when every word in that fragment's current batch
                // scored success.
                for (int i = fragment1.wordIndex;i<fragment1.wordIndex+fragment1.wordIncrement();i++) {
                    fragment1.checkWord(fragment1.words.get(i));
                    if (!fragment1.words.get(i).getGameSuccess()) {
                        fragment1farewell = false;
                    }
                }
                for (int i = fragment2.wordIndex;i<fragment2.wordIndex+fragment2.wordIncrement();i++) {
                    fragment2.checkWord(fragment2.words.get(i));
                    if (!fragment2.words.get(i).getGameSuccess()) {
                        fragment2farewell = false;
                    }
                }
                
                // A failing side is still marked as passing when the other fragment is the one
                // passed as stopped and it also failed. If both fail and fragment2 was stopped,
                // fragment1 becomes passing and fragment2 stays failing, because the check below
                // sees the updated fragment1 flag.
                if (!fragment1farewell) {
                    if (gameFragmentStopped != null && gameFragmentStopped == fragment2 && !fragment2farewell) {
                        fragment1farewell = true;
                    } else {
                        fragment1farewell = false;
                    }
                }
                
                if (!fragment2farewell) {
                    if (gameFragmentStopped != null && gameFragmentStopped == fragment1 && !fragment1farewell) {
                        fragment2farewell = true;
                    } else {
                        fragment2farewell = false;
                    }
                }
                
                if (fragment1farewell) {
                    ((TV5MultigameActivity)activity).getFirstPlayer().inscrementScore();
                }
                if (fragment2farewell) {
                    ((TV5MultigameActivity)activity).getSecondPlayer().inscrementScore();
                }
                
                // Play continues only while both sides pass. Otherwise results open with the
                // passing side's player as winner, or null when neither passes.
                if ((!fragment1farewell || !fragment2farewell)) {
                    showResults(fragment1farewell ? ((TV5MultigameActivity)activity).getFirstPlayer() : (fragment2farewell ? ((TV5MultigameActivity)activity).getSecondPlayer() : null));
                    return;
                }
                
            } else if (this.game.getGameId().equals("combine") && this.words.size()-4 <= this.wordIndex+this.wordIncrement()) {
                showResults(null);
                return;
            }
            
            // This is the end after the last full batch; with 10 words and an increment of 2,
            // results open when wordIndex is 8.
            if (this.words.size() <= this.wordIndex+this.wordIncrement()) {
                showResults(null);
                return;
            }
            
            
            
        } else {
                        
            // Only the first call starts the timer, with no delay and a 1000 ms period.
            this.gameTimer = new Timer();
            TimerTask gameTimerTask = new TimerTask() {
                @Override
            public void run() {
                    gameDuration++;         
            }};
            this.gameTimer.schedule(gameTimerTask, 0, 1000);
        }
        
        // Resets the button to the next-word label for the new batch.
        updateGameAfterPlaying(false);
        
        
        if (!gameStarting) {
            this.wordIndex += wordIncrement();
            // In multigame mode this is the first fragment: the second one moves on with it.
            if (multigame)
                ((TV5GameFragment) ((TV5MultigameActivity) getActivity()).getSecondFragment()).wordIndex = this.wordIndex;
        }
        
        Activity activity = getActivity();
        if (activity instanceof TV5GameActivity) {
            
            // The label shows a 1-based position. For wordIndex 0 of 10 words, it gets 1 and 10;
            // combine shows 6 as the total for 10 words.
            if (this.game.getGameId().equals("combine")) {
                ((TV5GameActivity)activity).updateIndexLabel(getString(R.string.game_index_label, this.wordIndex+1,this.words.size()-4));
            } else {
                ((TV5GameActivity)activity).updateIndexLabel(getString(R.string.game_index_label, this.wordIndex+1, this.words.size()));
            }
            
        } else if (activity instanceof TV5MultigameActivity) {
            ((TV5MultigameActivity)activity).updateIndexLabel(getString(R.string.game_index_label, this.wordIndex+1, this.words.size()));
        }
        
        // In multigame, this single call makes both fragments show their next batch.
        if (activity instanceof TV5GameActivity) {
            nextWordForCurrentGame(gameStarting);
        } else if (activity instanceof TV5MultigameActivity) {
            ((TV5GameFragment)((TV5MultigameActivity)activity).getFirstFragment()).nextWordForCurrentGame(gameStarting);
            ((TV5GameFragment)((TV5MultigameActivity)activity).getSecondFragment()).nextWordForCurrentGame(gameStarting);
        }
        
        
        
    }
    
    public int wordIncrement() {
        // The batch size, 1 here. An override changes how loadWords trims the list, how the end
        // checks compare, and how far wordIndex moves.
        return 1;
    }

    
    protected void nextWordForCurrentGame(boolean gameStarting) {
        // for override in subclasses
    }
    
    protected void checkWord(TV5Word w) {
        // for override in subclasses
    }
    
    
    /**
     * gameFinish picks the validate label over the next-word label; multigame also passes this
     * fragment so the activity knows which side to update.
     */
    protected void updateGameAfterPlaying(boolean gameFinish) {
        Activity activity = getActivity();
        if (activity instanceof TV5GameActivity) {
            ((TV5GameActivity)activity).updateGameButtonNextLabel(getString((!gameFinish ? R.string.game_next_word_button : R.string.game_valid_button)));
        } else if (activity instanceof TV5MultigameActivity) {
            ((TV5MultigameActivity)activity).updateGameButtonNextLabel(getString((!gameFinish ? R.string.game_next_word_button : R.string.game_valid_button)), this);
        }
    }
    
    protected void showResults(TV5Player winner) {
        Activity activity = getActivity();
        
        if (!multigame) {
        
            // The score is the integer percentage of successful words among all words, so 7 of 9
            // gives 77. It is stored through the video DAO before the results screen opens and
            // this screen closes.
            ArrayList<TV5Word> successWord = new ArrayList<TV5Word>();
            int len = this.words.size();
            for (int i=0;i<len;i++) {
                TV5Word word = this.words.get(i);
                if (word.getGameSuccess()) {
                    successWord.add(word);
                }
            }
            int score = (successWord.size()*100)/len;
            video.setHighScoreForGame(score, game, ((TV5GameActivity)activity).getHelper().getVideoDao());        
            Intent gameResultIntent = new Intent(activity.getApplicationContext(), TV5GameResultsActivity.class);
            gameResultIntent.putExtra("words", this.words);
            gameResultIntent.putExtra("gameDuration", this.gameDuration);
            gameResultIntent.putExtra("video", this.video);
            gameResultIntent.putExtra("game", this.game);
            startActivity(gameResultIntent);
            activity.finish();
            
        } else {
            
            // Reopens the multigame screen in results mode with the previous game and the winner,
            // which may be null, then closes this one.
            Intent multigameIntent = new Intent(TV5Application.getInstance().getApplicationContext(),TV5MultigameActivity.class);
            multigameIntent.putExtra("previousGame", this.game);
            multigameIntent.putExtra("video", this.video);
            multigameIntent.putExtra("winner",winner);
            multigameIntent.putExtra("results",true);
            startActivity(multigameIntent);
            activity.finish();
            
        }
        
    }

    @Override
    public boolean startDrag(View v) {
        // The slot that held v is emptied even when the base class reports that no drag started.
        boolean vDragged = super.startDrag(v);
        
        int len = wordGameDestinationViews.size();
        for (int i=0;i<len;i++) {
            TV5WordGameDestinationView wordGameDestinationView = wordGameDestinationViews.get(i);
            if (wordGameDestinationView.getWordGameView() == v) {
                wordGameDestinationView.setWordGameView(null);
            }
        }
        
        return vDragged;
    }


    @Override
    public void onDragEnd() {
        // The game counts as finished when no visible slot is empty; hidden slots are ignored.
        // With three slots, one gone and two filled, the button shows the validate label.
        boolean gameFinished = true;
        
        int len = wordGameDestinationViews.size();
        for (int i=0;i<len;i++) {
            TV5WordGameDestinationView wordGameDestinationView = wordGameDestinationViews.get(i);
            if (wordGameDestinationView.getWordGameView() == null && wordGameDestinationView.getVisibility() == View.VISIBLE) {
                gameFinished = false;
            }
        }
        
        updateGameAfterPlaying(gameFinished);
    }


    @Override
    public void onClick(View v) {
        
        // A word view is marked selected, and any click, on a word or not, switches to the
        // validate label.
        if (v instanceof TV5WordGameView) {
            ((TV5WordGameView)v).setSelected(true);
        }
        
        updateGameAfterPlaying(true);
    }
    
    
    public int getWordIndex() {
        return this.wordIndex;
    }

    @Override
    public void onDestroy() {
        // The game's timer ends with its screen, after the results or when the user leaves.
        if (this.gameTimer != null) {
            this.gameTimer.cancel();
        }
        super.onDestroy();
    }

    
}
