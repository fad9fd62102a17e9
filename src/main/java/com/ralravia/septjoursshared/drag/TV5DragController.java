/*
 * Holds a single drag in fields that startDrag sets and endDrag clears: the source, its info, the
 * hidden view, its picture and the last target hovered. The drag layer passes touch events here
 * only while isDragging is true. Moves shift the picture and send exit, enter and over calls as
 * the finger crosses targets; a release drops and then ends the drag, and a cancel only ends it.
 * Targets are matched by hit rectangle among those registered, and the most recently added wins.
 */
package com.ralravia.septjoursshared.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Runs one drag at a time: the dragged view is hidden and its picture follows the finger over
 * the drag layer; on release it is dropped on the target under the finger if that target
 * accepts it, and shown again in any case.
 */
public class TV5DragController {

	public static final int DRAG_ACTION_MOVE = 0;

	public interface DragListener {
		void onDragStart(TV5DragSource source, Object info, int dragAction);

		void onDragEnd();
	}

	private final Context context;
	private final ArrayList<TV5DropTarget> dropTargets = new ArrayList<TV5DropTarget>();
	private DragListener listener;

	private boolean dragging;
	private View draggedView;
	private TV5DragSource dragSource;
	private Object dragInfo;
	private TV5DragView dragView;
	private TV5DropTarget lastTarget;
	private int xOffset;
	private int yOffset;

	public TV5DragController(Context context) {
		this.context = context;
	}

	public void setDragListener(DragListener listener) {
		this.listener = listener;
	}

	public void addDropTarget(TV5DropTarget target) {
		dropTargets.add(target);
	}

	public void removeDropTarget(TV5DropTarget target) {
		dropTargets.remove(target);
	}

	public boolean isDragging() {
		return dragging;
	}

	public void startDrag(View v, TV5DragSource source, Object dragInfo, int dragAction) {
		// If the source refuses, no field changes and no drag starts.
		if (!source.allowDrag())
			return;
		this.draggedView = v;
		this.dragSource = source;
		this.dragInfo = dragInfo;
		// Half the view's size keeps the picture centred under the finger; for example, a 200x80
		// view is placed at (x-100, y-40).
		this.xOffset = v.getWidth() / 2;
		this.yOffset = v.getHeight() / 2;
		dragging = true;
		lastTarget = null;

		if (listener != null) {
			listener.onDragStart(source, dragInfo, dragAction);
		}

		// A picture is made only when the source is itself a view group, which then becomes its
		// parent, and the view has a size. Otherwise the drag runs with dragView left null.
		if (source instanceof ViewGroup && v.getWidth() > 0 && v.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bitmap));
			dragView = new TV5DragView(context, bitmap);
			((ViewGroup) source).addView(dragView);
			// Starts exactly over the original view, at the view's position within its parent.
			dragView.move(v.getLeft(), v.getTop());
		}
		if (dragAction == DRAG_ACTION_MOVE) {
			// Only a move hides the original; endDrag shows it again whatever the outcome.
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Takes the drag layer's touch events while a drag runs; x and y are in the layer.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging)
			return false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (dragView != null)
				dragView.move(x - xOffset, y - yOffset);
			TV5DropTarget target = findDropTarget(x, y);
			// The previous target gets its exit before the new one gets its enter; the current
			// target gets an over call on every move.
			if (target != lastTarget && lastTarget != null)
				lastTarget.onDragExit(dragSource, x, y, xOffset, yOffset, dragView, dragInfo);
			if (target != null) {
				if (target != lastTarget)
					target.onDragEnter(dragSource, x, y, xOffset, yOffset, dragView, dragInfo);
				target.onDragOver(dragSource, x, y, xOffset, yOffset, dragView, dragInfo);
			}
			lastTarget = target;
			break;
		case MotionEvent.ACTION_UP:
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// While dragging, every event is consumed, including actions not handled above, such as
		// ACTION_DOWN.
		return true;
	}

	private void drop(int x, int y) {
		TV5DropTarget target = findDropTarget(x, y);
		if (target != null) {
			// The target gets its exit before the accept check, so its hover state is closed
			// whether or not it takes the drop.
			target.onDragExit(dragSource, x, y, xOffset, yOffset, dragView, dragInfo);
			if (target.acceptDrop(dragSource, x, y, xOffset, yOffset, dragView, dragInfo)) {
				target.onDrop(dragSource, x, y, xOffset, yOffset, dragView, dragInfo);
				dragSource.onDropCompleted((View) target, true);
				return;
			}
		}
		// Both a miss and a refusal report failure; target is null when nothing was under the
		// finger.
		dragSource.onDropCompleted((View) target, false);
	}

	private void endDrag() {
		dragging = false;
		if (dragView != null) {
			((ViewGroup) dragView.getParent()).removeView(dragView);
			dragView = null;
		}
		draggedView.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onDragEnd();
		}
	}

	/**
	 * The visible target whose frame in the drag layer holds (x, y).
	 */
	private TV5DropTarget findDropTarget(int x, int y) {
		Rect frame = new Rect();
		// Searched from the last added, so a later target wins where frames overlap; targets that
		// are not visible are skipped. getHitRect gives the frame in the target's parent, which
		// matches layer coordinates only for targets placed directly in the drag layer.
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			View target = (View) dropTargets.get(i);
			if (target.getVisibility() != View.VISIBLE)
				continue;
			target.getHitRect(frame);
			if (frame.contains(x, y))
				return dropTargets.get(i);
		}
		return null;
	}
}
