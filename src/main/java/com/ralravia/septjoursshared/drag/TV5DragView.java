package com.ralravia.septjoursshared.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * The picture of the dragged view that follows the finger inside the drag layer.
 */
public class TV5DragView extends ImageView {

	public TV5DragView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
	}

	/**
	 * Places the picture's top left corner at (left, top) in the drag layer.
	 */
	public void move(int left, int top) {
		setLayoutParams(new AbsoluteLayout.LayoutParams(getWidth() > 0 ? getWidth() : AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				getHeight() > 0 ? getHeight() : AbsoluteLayout.LayoutParams.WRAP_CONTENT, left, top));
	}
}
