/*
 * Shows a theme's words one per row: the French word in bold blue HTML with a gender tag and its
 * translation, a sound button, and six indicator images for the word's learning level. The sound
 * button carries its TV5Word as a tag so a click handler can tell which word the button belongs
 * to.
 */
package com.ralravia.septjoursshared.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Word;

public class TV5ThemeAdapter extends TV5BaseAdapter
{
	@Override
	public void updateRowLayout(int position, ViewGroup rowLayout)
	{
		TV5Word word = (TV5Word) getItem(position);
		
		// Word label
		
		String wordText =
				"<font color='#538BD1'><b>" + word.getFrenchValue() + "</b></font>" +
				(word.getGender().length() > 0 ? (word.getGender().equals("M") ? " (masc.)" : " (fém.)") : "") +
				" - " + word.getCurrentLocalizedValue("translation");
		
		// The same markup as the game results rows: a bold blue word, then the gender tag when a
		// gender is set, then " - " and the translation.
		TextView wordLabel = (TextView) rowLayout.findViewById(R.id.theme_row_word);
		wordLabel.setText(Html.fromHtml(wordText), TextView.BufferType.SPANNABLE);
		
		// Play button
		
		View view = rowLayout.findViewById(R.id.theme_row_btn_sound);
		
		String audioFile = word.getAudioFile();
		
		// The sound button is hidden when the audio file name is null or empty.
		view.setVisibility(audioFile != null && audioFile.length() > 0 ? View.VISIBLE : View.GONE);
		view.setTag(word);
		
		// Learning status indicator
		
		ImageView imageView = (ImageView) rowLayout.findViewById(R.id.theme_row_learning_level_image1);
		// Indicator k is filled when the learning level is greater than k - 1. A level of 3 fills
		// the first three and leaves the last three empty, a level of 0 or less fills none, and 6
		// or more fills all six.
		imageView.setImageResource(word.getLearningLevel() > 0 ? R.drawable.theme_level_img_s : R.drawable.theme_level_img);

		imageView = (ImageView) rowLayout.findViewById(R.id.theme_row_learning_level_image2);
		imageView.setImageResource(word.getLearningLevel() > 1 ? R.drawable.theme_level_img_s : R.drawable.theme_level_img);
		
		imageView = (ImageView) rowLayout.findViewById(R.id.theme_row_learning_level_image3);
		imageView.setImageResource(word.getLearningLevel() > 2 ? R.drawable.theme_level_img_s : R.drawable.theme_level_img);
		
		imageView = (ImageView) rowLayout.findViewById(R.id.theme_row_learning_level_image4);
		imageView.setImageResource(word.getLearningLevel() > 3 ? R.drawable.theme_level_img_s : R.drawable.theme_level_img);
		
		imageView = (ImageView) rowLayout.findViewById(R.id.theme_row_learning_level_image5);
		imageView.setImageResource(word.getLearningLevel() > 4 ? R.drawable.theme_level_img_s : R.drawable.theme_level_img);
		
		imageView = (ImageView) rowLayout.findViewById(R.id.theme_row_learning_level_image6);
		imageView.setImageResource(word.getLearningLevel() > 5 ? R.drawable.theme_level_img_s : R.drawable.theme_level_img);
	}
}
