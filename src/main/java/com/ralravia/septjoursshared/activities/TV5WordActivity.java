/*
 * Shows one vocabulary word in full, with buttons that step to the words before and after it in
 * the list it was started with. onCreate rebuilds the list from the database by word id, then
 * updateContent draws the word at wordIndex. nextWord and previousWord only move wordIndex and
 * redraw, so updateContent is the single place that reads the index, fills the labels and sends
 * stats for the word now shown.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Word;

import java.sql.SQLException;
import java.util.ArrayList;

public class TV5WordActivity extends TV5Activity {

    private ArrayList<TV5Word> words = null;
    private int wordIndex = 0;
    private TextView nextWordButton = null;
    private TextView previousWordButton = null;
    private TextView themeLabel = null;
    private ImageView soundButton = null;
    private TextView genderLabel = null;
    private TextView frenchValueLabel = null;
    private TextView frenchContextLabel = null;
    private TextView valueLabel = null;
    private TextView contextLabel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        this.wordIndex = intent.getIntExtra("wordIndex", 0);
        ArrayList<TV5Word> serializableWords = (ArrayList<TV5Word>) intent.getSerializableExtra("words");
        this.words = new ArrayList<TV5Word>();
        int size = serializableWords.size();
        for (int i = 0; i < size; i++) {
            // Each word passed in the intent is reloaded by its id from the word DAO, and the game
            // success flag from the passed copy is carried over onto the reloaded one.
            TV5Word word = TV5Word.getSavedWord("wordId", serializableWords.get(i).getWordId(), this.getHelper().getWordDao());
            if(word != null) {
                word.setGameSuccess(serializableWords.get(i).getGameSuccess());
            }
            this.words.add(word);
        }

        setContentView(R.layout.word);

        this.nextWordButton = (TextView) findViewById(R.id.word_next_btn);
        this.previousWordButton = (TextView) findViewById(R.id.word_previous_btn);
        this.themeLabel = (TextView) findViewById(R.id.word_theme_label);
        this.soundButton = (ImageView) findViewById(R.id.word_btn_sound);
        this.soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is read when the button is tapped, not when the listener is made, so
                // the sound always matches the word currently on screen; the tag is how
                // playWordSound receives the word.
                TV5Word word = TV5WordActivity.this.words.get(TV5WordActivity.this.wordIndex);
                v.setTag(word);
                TV5WordActivity.this.playWordSound(v);
            }
        });
        this.genderLabel = (TextView) findViewById(R.id.word_gender_label);
        this.frenchValueLabel = (TextView) findViewById(R.id.word_french_value_label);
        this.frenchContextLabel = (TextView) findViewById(R.id.word_french_context_label);
        this.valueLabel = (TextView) findViewById(R.id.word_value_label);
        this.contextLabel = (TextView) findViewById(R.id.word_context_label);

        this.updateContent();
    }

    private void updateContent() {

        TV5Word word = this.words.get(this.wordIndex);
        TV5Word nextWord = null;
        if(this.wordIndex + 1 < this.words.size()) {
            nextWord = this.words.get(this.wordIndex + 1);
        }
        TV5Word previousWord = null;
        if(this.wordIndex - 1 >= 0) {
            previousWord = this.words.get(this.wordIndex - 1);
        }

        // Hiding a neighbour button at either end of the list is what keeps nextWord and
        // previousWord in range, since they change the index without a bounds check; INVISIBLE
        // keeps the layout space.
        this.nextWordButton.setVisibility(nextWord != null ? View.VISIBLE : View.INVISIBLE);
        this.previousWordButton.setVisibility(previousWord != null ? View.VISIBLE : View.INVISIBLE);

        if(nextWord != null) {
            this.nextWordButton.setText(nextWord.getFrenchValue());
        }
        if(previousWord != null) {
            this.previousWordButton.setText(previousWord.getFrenchValue());
        }

        try {
            // The reloaded word holds its theme's id only.
            this.getHelper().getThemeDao().refresh(word.getTheme());
        } catch (SQLException e) {}
        this.themeLabel.setText(word.getTheme().getCurrentLocalizedValue("name"));
        // The sound button is hidden for a null or empty audio file name.
        this.soundButton.setVisibility(word.getAudioFile() == null || word.getAudioFile().length() <= 0 ? View.INVISIBLE : View.VISIBLE);
        // A gender of "M" shows " (masc.)", any other non-empty value shows the feminine label,
        // and an empty one shows nothing.
        this.genderLabel.setText(word.getGender().length() > 0 ? (word.getGender().equals("M") ? " (masc.)" : " (f\u00e9m.)") : "");
        this.frenchValueLabel.setText(Html.fromHtml(word.getFrenchValue()), TextView.BufferType.SPANNABLE);
        this.frenchContextLabel.setText(Html.fromHtml(word.getFrenchContext()), TextView.BufferType.SPANNABLE);
        this.valueLabel.setText(Html.fromHtml(word.getCurrentLocalizedValue("translation")), TextView.BufferType.SPANNABLE);
        this.contextLabel.setText(Html.fromHtml(word.getCurrentLocalizedValue("context")), TextView.BufferType.SPANNABLE);

        // Stats go out on every redraw, so each navigation step reports the newly shown word.
        TV5Application.sendStats(this.getStatsIdentifier());
    }

    public void nextWord(View button) {
        this.wordIndex++;
        this.updateContent();
    }

    public void previousWord(View button) {
        this.wordIndex--;
        this.updateContent();
    }

    @Override
    protected boolean sendStatsOnStart() {
        // Returning false leaves stats to updateContent, whose identifier names the word actually
        // shown.
        return false;
    }

    @Override
    protected ArrayList<String> getStatsIdentifier() {

        TV5Word word = this.words.get(this.wordIndex);

        ArrayList<String> identifiers = new ArrayList<String>();
        identifiers.add("7-jours");
        identifiers.add("section-etudier");
        identifiers.add("tous");
        identifiers.add("detail-mot");
        // For example, viewing a word makes the last identifier that word's French value, after
        // the four fixed section names.
        identifiers.add(word.getFrenchValue());

        return identifiers;
    }
}
