/*
 * Shows one row per TV5Word game result: the word in bold blue HTML with a gender tag and its
 * translation, plus a success or failure icon chosen by getGameSuccess.
 */
package com.ralravia.septjoursshared.adapters;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Word;

public class TV5GameResultsAdapter extends TV5BaseAdapter
{
	@Override
	public void updateRowLayout(int position, ViewGroup rowLayout)
	{
		TV5Word word = (TV5Word) getItem(position);
		
		// Word label
		
		TextView wordLabel = (TextView) rowLayout.findViewById(R.id.game_results_row_word);
		// Gender "M" adds " (masc.)", any other non-empty gender adds " (fém.)", and an empty
		// gender adds nothing before the localized translation.
		String wordText =
				"<font color='#538BD1'><b>" + word.getFrenchValue() + "</b></font>" +
				(word.getGender().length() > 0 ? (word.getGender().equals("M") ? " (masc.)" : " (fém.)") : "") +
				" - " + word.getCurrentLocalizedValue("translation");
		
		wordLabel.setText(Html.fromHtml(wordText), TextView.BufferType.SPANNABLE);
		
		// Result image
		
		ImageView imageView = (ImageView) rowLayout.findViewById(R.id.game_results_row_result_img);
		imageView.setImageResource(word.getGameSuccess() ? R.drawable.game_results_success_img : R.drawable.game_results_failed_img);
	}
}
