package com.ralravia.septjoursshared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.models.TV5Word;

public class TV5WordGameView extends TextView {

	private TV5Word word;
	private boolean selected = false;
	private int backgroundResourceId;
	private int selectedBackgroundResourceId;
	private ViewGroup.LayoutParams savedLayoutParams;
	private TV5WordGameDestinationView wordGameDestinationView = null;

	public TV5WordGameView(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public TV5WordGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TV5WordGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return the word
	 */
	public TV5Word getWord() {
		return word;
	}

	/**
	 * @param word
	 *            the word to set
	 */
	public void setWord(TV5Word word) {
		this.word = word;
	}

	/**
	 * @return the selected
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		setBackgroundResource(selected ? selectedBackgroundResourceId
				: backgroundResourceId);
	}

	/**
	 * @param backgroundResourceId
	 *            the backgroundResourceId to set
	 */
	public void setBackgroundResourceId(int backgroundResourceId) {
		this.backgroundResourceId = backgroundResourceId;
	}

	/**
	 * @param selectedBackgroundResourceId
	 *            the selectedBackgroundResourceId to set
	 */
	public void setSelectedBackgroundResourceId(int selectedBackgroundResourceId) {
		this.selectedBackgroundResourceId = selectedBackgroundResourceId;
	}

	/**
	 * @return the savedLayoutParams
	 */
	public ViewGroup.LayoutParams getSavedLayoutParams() {
		return savedLayoutParams;
	}

	/**
	 * @param savedLayoutParams
	 *            the savedLayoutParams to set
	 */
	public void setSavedLayoutParams(ViewGroup.LayoutParams savedLayoutParams) {
		this.savedLayoutParams = savedLayoutParams;
	}

}
