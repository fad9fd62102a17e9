/*
 * Shows the words or the expressions of one video in a single list, and lets the user start
 * flashcards for the list on screen. The video comes from setVideo, or in onCreateView from the
 * host activity if none was set. setVideo builds both adapters, and initListView reloads the lists
 * and attaches the adapter that getAdapter picks from isOnWordList. On tablets a word/expression
 * bar changes isOnWordList through onClick, which swaps the adapter and restyles the two buttons;
 * on phones the bar is not wired, and tapping a row opens the word screen.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5VideoWordsActivity;
import com.ralravia.septjoursshared.activities.TV5WordActivity;
import com.ralravia.septjoursshared.adapters.TV5VideoExpressionsAdapter;
import com.ralravia.septjoursshared.adapters.TV5VideoWordsAdapter;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.models.TV5Word;

import java.util.ArrayList;

public class TV5VideoWordsFragment extends TV5Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Source of both lists; while it is null, loadListDatas leaves the word and expression lists
   * empty.
   */
  private TV5Video video;
  protected TV5VideoWordsAdapter wordsAdapter;
  protected TV5VideoExpressionsAdapter expressionsAdapter;
  protected ArrayList<TV5Word> wordList;
  protected ArrayList<TV5Expression> expressionsList;
  /**
   * Chooses which adapter getAdapter returns and which flashcard the tablet study button asks for;
   * it starts on words.
   */
  protected boolean isOnWordList = true;
  protected ListView list;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View mainView = inflater.inflate(R.layout.video_words_fragment, container, false);

    Activity activity = getActivity();
    // Only reads the video from the host when it has not already been set, and only two host
    // activity types are recognised; any other host leaves the video null and both lists empty.
    if (video == null)
    {
      if (activity instanceof TV5VideoWordsActivity)
        setVideo(((TV5VideoWordsActivity)activity).getVideo());
      else if (activity instanceof TV5HomeGameActivity)
        setVideo(((TV5HomeGameActivity)activity).getVideo());
    }
    
    boolean isTab = TV5Application.getInstance().isTablet();
    
    initListView(mainView, R.id.video_words_list);
    
    titleLabel = (TextView)mainView.findViewById(R.id.video_words_title);
    titleLabel.setText(R.string.video_words_title);
    
    // Tablet and phone layouts use different study buttons, and onClick sends each id to a
    // different host activity type.
    TextView studyButton = (TextView)mainView.findViewById(isTab ? R.id.video_words_study_btn : R.id.theme_study_btn);
    studyButton.setOnClickListener(this);
    
    if (isTab)
    {
      // Word/Expression bar
      View header = mainView.findViewById(R.id.video_words_fragment_switch_word_expression_bar);
      
      TextView word_button = (TextView)header.findViewById(R.id.home_game_game_row_word_button);
      if (word_button != null)
      {
        word_button.setText(R.string.words);
        word_button.setOnClickListener(this);
      }
      TextView expression_button = (TextView)header.findViewById(R.id.home_game_game_row_expression_button);
      if (expression_button != null)
      {
        expression_button.setText(R.string.expressions);
        expression_button.setOnClickListener(this);
      }
      
      int colorButton = getResources().getColor(R.color.button_blue);
      // Restores the bar's look from isOnWordList: the selected button is filled blue with white
      // text, the other is outlined with blue text.
      if (isOnWordList)
      {
        if (word_button != null)
        {
          word_button.setBackgroundColor(colorButton);
          word_button.setTextColor(Color.WHITE);
        }
        if (expression_button != null)
        {
          expression_button.setBackgroundResource(R.drawable.rectangle);
          expression_button.setTextColor(colorButton);
        }
      }
      else
      {
        if (word_button != null)
        {
          word_button.setBackgroundResource(R.drawable.rectangle);
          word_button.setTextColor(colorButton);
        }
        if (expression_button != null)
        {
          expression_button.setBackgroundColor(colorButton);
          expression_button.setTextColor(Color.WHITE);
        }
      }
    }
    
    return mainView;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Runs again on every resume, so the lists are reloaded from the video and the adapter for the
    // current mode is attached again.
    initListView(getView(), R.id.video_words_list);
  }
  
  protected void loadListDatas()
  {
    wordList = new ArrayList<TV5Word>();
    expressionsList = new ArrayList<TV5Expression>();
    if (video != null)
    {
      wordList.addAll(video.getWords());
      expressionsList.addAll(video.getExpressions());
    }
  }
  
  /**
   * Builds both adapters from the lists just loaded, so it needs the fragment attached for
   * getActivity to return the context the adapters get.
   */
  public void setVideo(TV5Video vid)
  {
    video = vid;
    loadListDatas();

    Activity activity = getActivity();
    wordsAdapter = new TV5VideoWordsAdapter(activity, R.layout.video_words_row, wordList);
    wordsAdapter.notifyDataSetChanged();

    expressionsAdapter = new TV5VideoExpressionsAdapter(activity, R.layout.video_expressions_row, expressionsList);
    expressionsAdapter.notifyDataSetChanged();
  }
    
  public ArrayAdapter getAdapter()
  {
    return isOnWordList ? wordsAdapter : expressionsAdapter;
  }

  /**
   * Only phones open the word screen; it gets the whole word list plus the tapped position, so it
   * can step through the video's words starting from that one.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (!TV5Application.getInstance().isTablet())
    {
      Intent wordIntent = new Intent(getActivity(), TV5WordActivity.class);
      wordIntent.putExtra("words", wordList);
      wordIntent.putExtra("wordIndex", position);
      startActivity(wordIntent);
    }
  }
  
  public void initListView(View view, int listId)
  {
    // Does nothing when there is no view yet, for example if onResume runs after the view was
    // destroyed.
    if (view != null)
    {
      loadListDatas();
      ArrayAdapter listAdapter = getAdapter();

      list = (ListView)view.findViewById(listId);
      list.setAdapter(listAdapter);
      list.setOnItemClickListener(this);
    }
  }

  /**
   * The placeholder is looked up on every click because onClick can hide the list in its place
   * when the video has no expressions.
   */
  public void onClick(View v)
  {
    TextView noExpression = (TextView)getView().findViewById(R.id.video_word_no_expression);
    int viewId = v.getId();
    TextView text;
    TextView othertext;
    int colorButton = getResources().getColor(R.color.button_blue);
    if (viewId == R.id.home_game_game_row_word_button)
      {
        // Clicking the button that is already selected does nothing.
        if (!isOnWordList)
        {
          text = (TextView)v;
          text.setTextColor(Color.WHITE);
          text.setBackgroundColor(colorButton);
          othertext = (TextView)((View)v.getParent()).findViewById 
                (R.id.home_game_game_row_expression_button);
          othertext.setTextColor(colorButton);
          othertext.setBackgroundResource(R.drawable.rectangle);
          isOnWordList  = true;
          list.setAdapter(wordsAdapter);
          // Undoes the hiding that happens when an empty expression list was selected.
          if (list.getVisibility() == View.GONE)
          {
            list.setVisibility(View.VISIBLE);
            noExpression.setVisibility(View.GONE);
          }
        }
      }
      else if  (viewId == R.id.home_game_game_row_expression_button)
      {
        if (isOnWordList)
        {
          text = (TextView)v;
          text.setTextColor(Color.WHITE);
          text.setBackgroundColor(colorButton);
          othertext = (TextView)((View)v.getParent()).findViewById 
              (R.id.home_game_game_row_word_button);
          othertext.setTextColor(colorButton);
          othertext.setBackgroundResource(R.drawable.rectangle);
          isOnWordList = false;
          // With no expressions the words adapter stays attached, but the list is hidden and the
          // placeholder text is shown instead.
          if (expressionsList.size() > 0)
            list.setAdapter(expressionsAdapter);
          else
          {
            list.setVisibility(View.GONE);
            noExpression.setVisibility(View.VISIBLE);
          }
        }
      }
      else if (viewId == R.id.video_words_study_btn)
        {
          // The tablet study button assumes the host is TV5HomeGameActivity and asks it for the
          // flashcard type of the list on screen.
          if (isOnWordList)
            ((TV5HomeGameActivity)getActivity()).showWordFlashcard();
          else
            ((TV5HomeGameActivity)getActivity()).showExpressionFlashcard();
        }
      else if (viewId == R.id.theme_study_btn)
      {
        ((TV5VideoWordsActivity)getActivity()).showFlashcard();
      }
  }
}
