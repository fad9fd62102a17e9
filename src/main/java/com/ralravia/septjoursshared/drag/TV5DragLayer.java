package com.ralravia.septjoursshared.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * The layout that holds the draggable views and their drop targets; while a drag runs it hands
 * the touch events to its drag controller.
 */
public class TV5DragLayer extends AbsoluteLayout implements TV5DragSource {

	private TV5DragController dragController;

	public TV5DragLayer(Context context) {
		super(context);
	}

	public TV5DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(TV5DragController dragger) {
		dragController = dragger;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragController != null && dragController.isDragging();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragController != null && dragController.isDragging()) {
			return dragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void onDropCompleted(View target, boolean success) {
	}

	public boolean allowDrag() {
		return true;
	}
}
