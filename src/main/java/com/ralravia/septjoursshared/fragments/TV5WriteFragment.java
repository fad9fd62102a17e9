/*
 * Runs a spelling game that has the player rebuild a French word from at most ten letter tiles. At
 * level 1 the letters are shuffled onto the tiles and dragged into destination slots; at other
 * levels the tiles start blank and mirror what is typed into an edit field. nextWordForCurrentGame
 * shows the translation, context and theme hints for the word, lays out and centres the tiles and
 * slots for its length, and then hands over to the base class. checkWord reads the slots or the
 * tiles and marks the word as solved only when the answer matches the French value exactly.
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Word;
import com.ralravia.septjoursshared.views.TV5WordGameDestinationView;
import com.ralravia.septjoursshared.views.TV5WordGameView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class TV5WriteFragment extends TV5GameFragment
{
  private TextView editText = null;
  private TextView themeLabel = null;
  private TextView contextLabel = null;

  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View mainView;
    
    if (!multigame)
    {
      // The level picks the layout, but multigame mode always uses the level 1 multigame layout.
      mainView = inflater.inflate(game.getLevel() == 1 ? R.layout.write_level1_fragment : R.layout.write_level2_fragment,
                                  container, false);
    }
    else
    {
      mainView = inflater.inflate(R.layout.multigame_write_level1_fragment, container, false);
    }
    
    // Exactly ten tiles, kept in this order; tile i shows letter i of the word, which is why
    // loadWords drops longer words.
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view1));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view2));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view3));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view4));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view5));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view6));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view7));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view8));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view9));
    wordGameViews.add((TV5WordGameView)mainView.findViewById(R.id.word_game_view10));
    
    // Only level 1 tiles react to touch, because only level 1 moves them by dragging.
    if (game.getLevel() == 1)
    {
      for (int i = 0; i < wordGameViews.size(); ++i)
        wordGameViews.get(i).setOnTouchListener(this);
    }
    
    // Only level 1 fills the destination slots here; they receive the dragged tiles.
    if (game.getLevel() == 1)
    {
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view1));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view2));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view3));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view4));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view5));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view6));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view7));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view8));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view9));
      wordGameDestinationViews.add((TV5WordGameDestinationView)mainView.findViewById(R.id.word_game_destination_view10));
    }
    
    themeLabel = (TextView) mainView.findViewById(R.id.write_theme_label);
    contextLabel = (TextView) mainView.findViewById(R.id.write_context_label);
    
    setupGameViews(mainView);
    
    // Only layouts that contain an edit field get the typing watcher.
    if (mainView.findViewById(R.id.write_edit_text) != null)
    {
      editText = (EditText)mainView.findViewById(R.id.write_edit_text);
      editText.addTextChangedListener(new TextWatcher()
      {
        public void onTextChanged(CharSequence s, int start, int before, int count){}
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void afterTextChanged(Editable s)
        {
          // No retour a la ligne !
          for (int i = s.length(); i > 0; --i)
          {
            // Walks backwards so that a removed newline does not shift characters that are still
            // to be checked: "ab\nc" becomes "abc".
            if (s.subSequence(i - 1, i).toString().equals("\n"))
              s.replace(i - 1, i, "");
          }
          
          // Letters array
          ArrayList<String> letters = new ArrayList<String>();
          // Copies each typed character onto the tile at the same index and blanks the rest;
          // characters past the tenth have no tile and are not shown.
          for (int i = 0; i < editText.getText().length(); ++i)
            letters.add(String.valueOf(editText.getText().charAt(i)));
          
          // Update wordgameviews
          for (int i = 0; i < wordGameViews.size(); ++i)
          {
            if (i < letters.size())
              wordGameViews.get(i).setText(letters.get(i));
            else
              wordGameViews.get(i).setText("");
          }
        }
      });
    }
    
    return mainView;
  }
  
  protected void loadWords()
  {
    super.loadWords();
    
    // On ne garde que les mots de 10 lettres au plus
    ArrayList<TV5Word> wordsForIteration = new ArrayList<TV5Word>();
    // Iterates over a copy because removing from words while looping over it directly would throw
    // ConcurrentModificationException.
    wordsForIteration.addAll(words);
    for (TV5Word word : wordsForIteration)
    {
      // A word of 11 or more letters could not fit on the ten tiles, so it is removed.
      if (word.getFrenchValue().length() > 10)
        words.remove(word);
    }
  }
  
  public int wordIncrement()
  {
    return 1;
  }
  
  protected void nextWordForCurrentGame(boolean gameStarting)
  {
    TV5Word word = words.get(wordIndex);
    
    // Hints
    String translation = word.getCurrentLocalizedValue("translation");
    String context = word.getCurrentLocalizedValue("context");
    // The translation comes first, with the context in brackets when both exist: "house" with
    // context "building" shows "house (building)". If neither exists, the label keeps the previous
    // word's text.
    if (translation != null && translation.length() > 0)
      contextLabel.setText(translation + ((context != null && context.length() > 0) ? (" ("+context+")") : ""));
    else if (context != null && context.length() > 0)
      contextLabel.setText(context);
    
    TV5Theme theme = word.getTheme();
    // Refreshes the theme from the database so that its localized name can be read; on a
    // SQLException the label uses whatever the theme object already holds.
    try
    {
      ((TV5Activity)getActivity()).getHelper().getThemeDao().refresh(theme);
    }
    catch (SQLException ex) { }
    themeLabel.setText(theme.getCurrentLocalizedValue("name"));
    
    // Letters array
    ArrayList<String> letters = new ArrayList<String>();
    for (int i = 0; i < word.getFrenchValue().length(); ++i)
      letters.add(String.valueOf(word.getFrenchValue().charAt(i)));
    // Letters are shuffled only at level 1, where they are shown on the tiles; at other levels the
    // player types them.
    if (game.getLevel() == 1)
      Collections.shuffle(letters);
    
    float density = getResources().getDisplayMetrics().density;
    int dragLayerWidth = (int)(400*density);
    
    // Configure words game views
    for (int i = 0; i < wordGameViews.size(); ++i)
    {
      int space = (int)(2*density);
      int wordGameViewWitdh = (int)(38*density);
      // Centres the row in a 400dp-wide area with a 40dp step (38dp tile plus 2dp gap): at density
      // 1, a 5-letter word gives offset (400 - 200)/2 = 100, so tile i is placed at x = 100 + 40i.
      int offset =  (dragLayerWidth - ((wordGameViewWitdh+space)*letters.size()))/2;
      AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(wordGameViewWitdh, wordGameViewWitdh, 
                                                                                 offset + (wordGameViewWitdh+space)*i, 0);
      wordGameViews.get(i).setLayoutParams(layoutParams);
      // Tiles beyond the word length are hidden, so a 5-letter word shows only tiles 0 to 4.
      wordGameViews.get(i).setVisibility(i < word.getFrenchValue().length() ? View.VISIBLE : View.GONE);
      if (i < letters.size() && game.getLevel() == 1)
        wordGameViews.get(i).setText(letters.get(i));
      else
        wordGameViews.get(i).setText("");
      
      // Vowels get a different tile background from consonants.
      if (i < letters.size())
        wordGameViews.get(i).setBackgroundResource((TV5Word.isLetterIsVowel(letters.get(i)) ? R.drawable.listen_write_word_game_view_vowel_bckg 
                                                                                            : R.drawable.listen_write_word_game_view_bckg));
    }
    
    // Remove word game views destinations from drags controller
    for (int i = 0; i < wordGameDestinationViews.size(); ++i)
      dragController.removeDropTarget(wordGameDestinationViews.get(i));
    
    // Reset word game views destinations
    for (int i = 0; i < wordGameDestinationViews.size(); ++i)
      wordGameDestinationViews.get(i).setWordGameView(null);
    
    // Configure word game views destinations
    for (int i = 0; i < wordGameDestinationViews.size(); ++i)
    {
      int space = (int)(4*density);
      int wordGameDestinationViewsWitdh = (int)(36*density);
      // Slots use the same 40dp step (36dp plus 4dp), so each slot sits under its tile; the row is
      // placed 50dp below the tiles.
      int offset =  (dragLayerWidth - ((wordGameDestinationViewsWitdh+space)*letters.size()))/2;
      int wordGameDestinationViewsTop = (int)(50*density);
      AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(wordGameDestinationViewsWitdh, 
                                                                                 wordGameDestinationViewsWitdh, 
                                                                                 offset + (wordGameDestinationViewsWitdh+space)*i, 
                                                                                 wordGameDestinationViewsTop);
      wordGameDestinationViews.get(i).setLayoutParams(layoutParams);
      wordGameDestinationViews.get(i).setVisibility(i < word.getFrenchValue().length() ? View.VISIBLE : View.GONE);
      // Every slot was removed from the drag controller and cleared above, and only slots within
      // the word length are added back, so hidden slots cannot receive a drop or keep a tile from
      // the previous word.
      if (i < word.getFrenchValue().length())
        dragController.addDropTarget(wordGameDestinationViews.get(i));
    }
    
    // Clearing the field fires the watcher, which blanks every tile at levels that type the
    // answer.
    if (editText != null)
      editText.setText("");
    
    // The base class runs only after all views are set up for the new word.
    super.nextWordForCurrentGame(gameStarting);
  }
  
  protected void checkWord(TV5Word word)
  {
    if (game.getLevel() == 1)
    {
      String answer = "";
      // Any empty slot among the first word-length slots fails the word at once, without building
      // an answer.
      for (int i = 0; i < word.getFrenchValue().length(); ++i)
      {
        if (wordGameDestinationViews.get(i).getWordGameView() == null)
        {
          word.setGameSuccess(false);
          return;
        }
        answer += wordGameDestinationViews.get(i).getWordGameView().getText();
      }
      
      // Slot contents are joined in slot order and compared exactly, including case: slots holding
      // c, h, a, t solve "chat".
      word.setGameSuccess(answer.equals(word.getFrenchValue()));
    }
    else
    {
      String answer = "";
      // Joins the text of all ten tiles, which the watcher fills from the typed characters, so
      // typing "chat" gives the answer "chat".
      for (int i = 0; i < wordGameViews.size(); ++i)
        answer += wordGameViews.get(i).getText();
      
      word.setGameSuccess(answer.equals(word.getFrenchValue()));
    }
  }
}
