/*
 * Drop target in a word game that centres each dropped view over itself and, when that view is a
 * TV5WordGameView, keeps it as the attached word view and sends a local WORD_UPDATED broadcast.
 * acceptDrop refuses further drops once a word view is attached, unless the accept flag has been
 * set. The enter, over and exit callbacks do nothing, and no drop location is estimated.
 */
package com.ralravia.septjoursshared.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ralravia.septjoursshared.drag.TV5DragSource;
import com.ralravia.septjoursshared.drag.TV5DragView;
import com.ralravia.septjoursshared.drag.TV5DropTarget;
import com.ralravia.septjoursshared.models.TV5Word;

public class TV5WordGameDestinationView extends ImageView implements
		TV5DropTarget {

	public static final String WORD_UPDATED = "word-updated";

	private TV5Word word;
	/**
	 * Attached wordGameView.
	 */
	private TV5WordGameView wordGameView;
	/**
	 * Accept or not a drop event if a wordGameView is attached.
	 */
	private boolean acceptDropEventIfWoordGameView = false;

	/**
	 * @param context
	 */
	public TV5WordGameDestinationView(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public TV5WordGameDestinationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TV5WordGameDestinationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param acceptDropEventIfWoordGameView
	 *            the acceptDropEventIfWoordGameView to set
	 */
	public void setAcceptDropEventIfWoordGameView(
			boolean acceptDropEventIfWoordGameView) {
		this.acceptDropEventIfWoordGameView = acceptDropEventIfWoordGameView;
	}

	@Override
	public void onDrop(TV5DragSource source, int x, int y, int xOffset,
			int yOffset, TV5DragView dragView, Object dragInfo) {
		// The drag info must be the dragged View itself; any other object throws
		// ClassCastException here.
		View v = (View) dragInfo;
		
		int w = v.getWidth();
		int h = v.getHeight();
		// Centring example: this view at left 100 with width 200 and a dropped view of width 80
		// gives left = 100 + (200 - 80) / 2 = 160; top is worked out the same way.
		int left = getLeft() + (getWidth() - w) / 2;
		int top = getTop() + (getHeight() - h) / 2;
		
		// AbsoluteLayout parameters take effect only when the dropped view's parent is an
		// AbsoluteLayout.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, left, top);	
		v.setLayoutParams(lp);

		// Other views are still moved, but they are not attached and no broadcast is sent.
		if (v instanceof TV5WordGameView){
			setWordGameView((TV5WordGameView) v);
			// notify that the word was updated
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
					new Intent(WORD_UPDATED));
		}
	}

	@Override
	public void onDragEnter(TV5DragSource source, int x, int y, int xOffset,
			int yOffset, TV5DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragOver(TV5DragSource source, int x, int y, int xOffset,
			int yOffset, TV5DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(TV5DragSource source, int x, int y, int xOffset,
			int yOffset, TV5DragView dragView, Object dragInfo) {
	}

	@Override
	public boolean acceptDrop(TV5DragSource source, int x, int y, int xOffset,
			int yOffset, TV5DragView dragView, Object dragInfo) {
		// With the flag false, a drop is accepted only while no word view is attached; setting the
		// attached view back to null opens the target again.
		return acceptDropEventIfWoordGameView || wordGameView == null;
	}

	@Override
	public Rect estimateDropLocation(TV5DragSource source, int x, int y,
			int xOffset, int yOffset, TV5DragView dragView, Object dragInfo,
			Rect recycle) {
		return null;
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
	 * @return the wordGameView
	 */
	public TV5WordGameView getWordGameView() {
		return wordGameView;
	}

	/**
	 * @param wordGameView
	 *            the wordGameView to set
	 */
	public void setWordGameView(TV5WordGameView wordGameView) {
		this.wordGameView = wordGameView;
		if (this.wordGameView != null) {
			// Bringing the attached word view to the front draws it above this target and its
			// other siblings.
			this.wordGameView.bringToFront();
		}

	}

}
