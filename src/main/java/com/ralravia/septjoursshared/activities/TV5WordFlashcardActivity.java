/*
 * Runs a spaced-repetition flashcard session over the words of one theme, of one video, or of
 * every stored word. onCreate reloads the theme or video by id, keeps only words whose wait for
 * their learning level has passed, shuffles them, and shows the first card. Each card starts with
 * the French side; showAnswerLayout reveals the translation and the two grading buttons. correct
 * and incorrect change the word's level and date, write it back through the word DAO, and move to
 * the next card, finishing the activity after the last.
 */
package com.ralravia.septjoursshared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.models.TV5Word;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TV5WordFlashcardActivity extends TV5Activity implements View.OnClickListener {

    protected ArrayList<TV5Word> words = new ArrayList<TV5Word>();
    protected int wordIndex = 0;

    private TextView indexLabel = null;
    private TextView themeLabel = null;
    private ImageView soundButton = null;
    private TextView valueLabel = null;
    private TextView contextLabel = null;
    private ImageView answerImage = null;
    private ImageView answerSoundButton = null;
    private TextView answerValueLabel = null;
    private TextView answerContextLabel = null;
    private LinearLayout answerLayout = null;
    private TextView correctButton = null;
    private TextView incorrectButton = null;

    private TV5Theme extraTheme = null;
    private TV5Video extraVideo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.extraTheme = (TV5Theme)this.getIntent().getSerializableExtra("theme");
        this.extraVideo = (TV5Video)this.getIntent().getSerializableExtra("video");

        ArrayList<TV5Word> allWords = new ArrayList<TV5Word>();

        if(this.extraTheme != null) {
            // The serialized theme only supplies an id; its word list is read from the reloaded
            // database copy.
            this.extraTheme = TV5Theme.getSavedTheme(TV5Theme.THEME_ID, this.extraTheme.getThemeId(), this.getHelper().getThemeDao());

            if(extraTheme != null) {
                allWords.addAll(this.extraTheme.getWords());
            }
        }
        else if(this.extraVideo != null) {
            // The video is treated the same way, keyed by the id of the video passed in the
            // intent.
            this.extraVideo = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video) this.getIntent().getSerializableExtra("video")).getVideoId(), this.getHelper().getVideoDao());

            if(this.extraVideo != null) {
                allWords.addAll(this.extraVideo.getWords());
            }
        }
        else {
            try {
                allWords.addAll(this.getHelper().getWordDao().queryForAll());
            } catch (SQLException e) {}
        }

        // A word is due again once the delay for its learning level has passed
        int size = allWords.size();
        // One day in milliseconds; levels 0 and 1 wait one day, then 3, 7, 16, 35 and 70 days. The
        // last two use long multiplication because 86400000 * 35 = 3,024,000,000 overflows int,
        // while 86400000 * 16 = 1,382,400,000 still fits. A word with no last date counts from 0,
        // so it is always due; a level outside 0 to 6 matches no case and the word is never
        // picked.
        final int time = 86400000;
        for(int i = 0; i < size; i++) {
            TV5Word word = allWords.get(i);
            // The failure flag is cleared on each candidate so this session's answers decide
            // whether correct may raise the level.
            word.setLearningFailed(false);
            Date lastLearningDate = word.getLastLearningDate();
            long lastLearningTime = lastLearningDate != null ? lastLearningDate.getTime() : 0L;
            long today = new Date().getTime();

            switch(word.getLearningLevel()) {
                case 0:
                case 1:
                    if(today - lastLearningTime > time) {
                        this.words.add(word);
                    }
                    break;
                case 2:
                    if(today - lastLearningTime > time * 3) {
                        this.words.add(word);
                    }
                    break;
                case 3:
                    if(today - lastLearningTime > time * 7) {
                        this.words.add(word);
                    }
                    break;
                case 4:
                    if(today - lastLearningTime > time * 16) {
                        this.words.add(word);
                    }
                    break;
                case 5:
                    if(today - lastLearningTime > time * 35L) {
                        this.words.add(word);
                    }
                    break;
                case 6:
                    if(today - lastLearningTime > time * 70L) {
                        this.words.add(word);
                    }
                    break;
            }
        }

        // Order is random for each session.
        Collections.shuffle(this.words);

        setContentView(R.layout.flashcard);

        this.themeLabel = (TextView) findViewById(R.id.flashcard_theme_label);
        this.themeLabel.setTextColor(ContextCompat.getColor(this, R.color.cyan));
        this.indexLabel = (TextView) findViewById(R.id.flashcard_index_label);
        this.soundButton = (ImageView) findViewById(R.id.flashcard_btn_sound);
        this.soundButton.setOnClickListener(this);
        this.valueLabel = (TextView) findViewById(R.id.flashcard_value_label);
        this.contextLabel = (TextView) findViewById(R.id.flashcard_context_label);
        this.answerImage = (ImageView) findViewById(R.id.flashcard_answer_img);
        this.answerSoundButton = (ImageView) findViewById(R.id.flashcard_answer_btn_sound);
        this.answerSoundButton.setOnClickListener(this);
        this.answerValueLabel = (TextView) findViewById(R.id.flashcard_answer_value_label);
        this.answerContextLabel = (TextView) findViewById(R.id.flashcard_answer_context_label);
        this.answerLayout = (LinearLayout) findViewById(R.id.flashcard_answer_layout);
        this.correctButton = (TextView) findViewById(R.id.flashcard_btn_correct);
        this.incorrectButton = (TextView) findViewById(R.id.flashcard_btn_incorrect);

        // With nothing due, the card and grading buttons are hidden and a dialog whose OK button
        // finishes the activity is shown; updateContent is skipped, so index 0 of an empty list is
        // never read.
        if(this.words.size() == 0) {
            if(findViewById(R.id.flashcard_container) != null) {
                findViewById(R.id.flashcard_container).setVisibility(View.GONE);
            }
            this.correctButton.setVisibility(View.GONE);
            this.incorrectButton.setVisibility(View.GONE);

            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(this.getString(R.string.flashcard_empty_word_message));
            bld.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TV5WordFlashcardActivity.this.finish();
                }
            });
            bld.show();
        }
        else {
            this.updateContent();
        }
    }

    /**
     * Resets the screen to the question state for the word at wordIndex: the answer layout and
     * grading buttons are hidden and the answer image shown. Must only be called while wordIndex
     * is inside the list.
     */
    public void updateContent() {

        TV5Word word = this.words.get(this.wordIndex);

        // The counter is one-based: index 0 of 12 words shows "1/12".
        this.indexLabel.setText((this.wordIndex + 1) + "/" + this.words.size());

        TV5Theme theme = word.getTheme();
        try {
            this.getHelper().getThemeDao().refresh(theme);
            // If the theme cannot be refreshed the label is blanked rather than left showing the
            // previous card's theme.
            this.themeLabel.setText(theme.getCurrentLocalizedValue("name"));
        } catch (SQLException e) {
            this.themeLabel.setText("");
        }

        // The French value is bolded and followed by the same gender suffix used on the word
        // detail screen.
        String wordText = "<b>" + word.getFrenchValue() + "</b>" + (word.getGender().length() > 0 ? (word.getGender().equals("M") ? " (masc.)" : " (f\u00e9m.)") : "");
        this.valueLabel.setText(Html.fromHtml(wordText), TextView.BufferType.SPANNABLE);
        this.contextLabel.setText(word.getFrenchContext());
        String audioFile = word.getAudioFile();
        this.soundButton.setVisibility(audioFile != null && audioFile.length() > 0 ? View.VISIBLE : View.GONE);
        this.correctButton.setVisibility(View.GONE);
        this.incorrectButton.setVisibility(View.GONE);
        this.answerSoundButton.setVisibility(View.GONE);
        // Translation and context are filled now but stay hidden until showAnswerLayout runs.
        this.answerValueLabel.setText(Html.fromHtml(word.getCurrentLocalizedValue("translation")), TextView.BufferType.SPANNABLE);
        this.answerContextLabel.setText(Html.fromHtml(word.getCurrentLocalizedValue("context")), TextView.BufferType.SPANNABLE);
        this.answerImage.setVisibility(View.VISIBLE);
        this.answerLayout.setVisibility(View.GONE);

        TV5Application.sendStats(this.getStatsIdentifier());
    }

    @Override
    protected boolean sendStatsOnStart() {
        return false;
    }

    @Override
    protected ArrayList<String> getStatsIdentifier() {

        // Identifiers are built for a video session (with an extra entry on tablets) or a theme
        // session; a session over all words returns null.
        TV5Word word = this.words.get(this.wordIndex);

        ArrayList<String> statsIdentifier = new ArrayList<String>();
        statsIdentifier.add("7-jours");
        if(this.extraVideo != null) {
            statsIdentifier.add(this.extraVideo.getDescription());
            if(TV5Application.getInstance().isTablet()) {
                statsIdentifier.add("liste-mots");
            }
        }
        else if(this.extraTheme != null) {
            statsIdentifier.add("section-etudier");
            statsIdentifier.add(this.extraTheme.getNameFr());
        }
        else {
            return null;
        }

        statsIdentifier.add("flashcard");
        statsIdentifier.add(word.getFrenchValue());

        return statsIdentifier;
    }

    /**
     * Grading buttons become reachable only here, so a card is always revealed before it can be
     * graded.
     */
    public void showAnswerLayout(View button) {
        this.answerImage.setVisibility(View.GONE);
        this.answerLayout.setVisibility(View.VISIBLE);
        this.correctButton.setVisibility(View.VISIBLE);
        this.incorrectButton.setVisibility(View.VISIBLE);
    }

    /**
     * A wrong answer drops the word to level 0, so it is due again after one day, and marks it
     * failed. A database error is only logged; the session still advances.
     */
    public void incorrect(View button) {

        TV5Word word = this.words.get(this.wordIndex);
        word.setLearningLevel(0);
        word.setLearningFailed(true);
        word.setLastLearningDate(new Date());
        try {
            this.getHelper().getWordDao().update(word);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        this.wordIndex++;
        if(this.wordIndex < this.words.size()) {
            this.updateContent();
        }
        else {
            finish();
        }
    }

    /**
     * A right answer raises the level by one unless the word is flagged failed, and always stamps
     * today's date. For example, level 2 becomes 3, so the word is next due after 7 days; level 6
     * becomes 7, which onCreate never selects again.
     */
    public void correct(View button) {

        TV5Word word = this.words.get(this.wordIndex);
        if(!word.getLearningFailed()) {
            word.setLearningLevel(word.getLearningLevel() + 1);
        }
        word.setLastLearningDate(new Date());
        try {
            this.getHelper().getWordDao().update(word);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        this.wordIndex++;
        if(this.wordIndex < this.words.size()) {
            this.updateContent();
        }
        else {
            finish();
        }
    }

    /**
     * Both sound buttons share this handler; the current word is put in the tag for playWordSound.
     */
    @Override
    public void onClick(View view) {
        TV5Word word = this.words.get(this.wordIndex);
        view.setTag(word);

        this.playWordSound(view);
    }
}
