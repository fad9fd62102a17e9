/*
 * Base fragment that turns a touch-down on a view into a move drag through the TV5DragController
 * made in onCreate. Touches are ignored until a subclass sets dragLayer, and the drag listener
 * callbacks are left empty.
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralravia.septjoursshared.drag.TV5DragController;
import com.ralravia.septjoursshared.drag.TV5DragLayer;
import com.ralravia.septjoursshared.drag.TV5DragSource;

public class TV5DragFragment extends TV5Fragment implements View.OnTouchListener,
		TV5DragController.DragListener {

	protected TV5DragLayer dragLayer;
	protected TV5DragController dragController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Made before super.onCreate, so it exists when subclasses continue their own onCreate;
		// the order game sets itself as drag listener there.
		dragController = new TV5DragController(getActivity());
        super.onCreate(savedInstanceState);
    }

	public boolean onTouch(View v, MotionEvent eventImg) {
		int eventaction = eventImg.getAction();

		boolean handledHere = false;

		switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				handledHere = startDrag(v);
				break;
		}

		return handledHere;
	}

	public boolean startDrag(View v) {
		// Let the DragController initiate a drag-drop sequence.
		// I use the dragInfo to pass along the object being dragged.
		if ( dragLayer == null ) {
			return false;
		}
		View dragInfo = v;
		dragController.startDrag (v, dragLayer, dragInfo, TV5DragController.DRAG_ACTION_MOVE);
		return true;
	}


    @Override
    public void onDragStart(TV5DragSource source, Object info, int dragAction) {

    }

    @Override
    public void onDragEnd() {

    }
}
