/*
 * Lists words in rows recycled through a ViewHolder kept in each row's tag. Each row shows one
 * HTML line with the French word in bold, an optional gender mark and the localized translation,
 * plus six learning-level markers and a sound button tagged with its word.
 */
package com.ralravia.septjoursshared.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Word;

import java.util.List;

public class TV5VideoWordsAdapter extends ArrayAdapter<TV5Word> {

    private String wordTextPattern = null;
    
    public TV5VideoWordsAdapter(Context context, int textViewResourceId, List<TV5Word> objects) {
        super(context, textViewResourceId, objects);
        // %1$s is the word, %2$s the gender suffix and %3$s the translation; word "chat" with
        // gender "M" and translation "cat" gives a bold "chat" followed by " (masc.) - cat".
        this.wordTextPattern = "<font color='#538BD1'><b>%1$s</b></font>%2$s - %3$s";
    } 
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder vHolder = null;
        // A new row is inflated only when none is recycled; the holder saves its view lookups for
        // later binds.
        if(row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.video_words_row, null);
            vHolder = new ViewHolder(row);
            row.setTag(vHolder);
        } else {
            vHolder = (ViewHolder)row.getTag();
        }

        vHolder.position = position;

        TV5Word word = getItem(position);
        if(word!=null) {
            String gender = word.getGender();
            // A null gender becomes empty so the length test below cannot throw.
            if (gender == null) {
                gender = "";
            }

            // Gender "M" gives " (masc.)", any other non-empty value gives " (fém.)", and an empty
            // value adds nothing.
            vHolder.wordTextView.setText(Html.fromHtml(String.format(wordTextPattern, word.getFrenchValue(), gender.length()>0 ? (gender.equals("M") ? " (masc.)" : " (f\u00e9m.)" ) : "" ,word.getCurrentLocalizedValue("translation"))),TextView.BufferType.SPANNABLE);
            vHolder.soundView.setTag(word);

            // The six markers always share one image: all filled for any level above 0, all empty
            // otherwise.
            vHolder.level1.setImageResource(word.getLearningLevel()>0? R.drawable.theme_level_img_s: R.drawable.theme_level_img);
            vHolder.level2.setImageResource(word.getLearningLevel()>0? R.drawable.theme_level_img_s: R.drawable.theme_level_img);
            vHolder.level3.setImageResource(word.getLearningLevel()>0? R.drawable.theme_level_img_s: R.drawable.theme_level_img);
            vHolder.level4.setImageResource(word.getLearningLevel()>0? R.drawable.theme_level_img_s: R.drawable.theme_level_img);
            vHolder.level5.setImageResource(word.getLearningLevel()>0? R.drawable.theme_level_img_s: R.drawable.theme_level_img);
            vHolder.level6.setImageResource(word.getLearningLevel()>0? R.drawable.theme_level_img_s: R.drawable.theme_level_img);

        }
        
        return row;
    }

    public class ViewHolder {
        protected int position;

        protected TextView wordTextView;
        protected ImageView soundView;
        protected ImageView level1, level2, level3, level4, level5, level6;

        public ViewHolder(View view) {
            this.wordTextView = (TextView)view.findViewById(R.id.video_words_row_word);
            this.level1 = (ImageView)view.findViewById(R.id.video_words_row_learning_level_image1);
            this.level2 = (ImageView) view.findViewById(R.id.video_words_row_learning_level_image2);
            this.level3 = (ImageView) view.findViewById(R.id.video_words_row_learning_level_image3);
            this.level4 = (ImageView) view.findViewById(R.id.video_words_row_learning_level_image4);
            this.level5 = (ImageView) view.findViewById(R.id.video_words_row_learning_level_image5);
            this.level6 = (ImageView) view.findViewById(R.id.video_words_row_learning_level_image6);
            this.soundView = (ImageView)view.findViewById(R.id.video_words_row_btn_sound);
        }
      }
}
