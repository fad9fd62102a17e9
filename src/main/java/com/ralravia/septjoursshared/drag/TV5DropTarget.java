package com.ralravia.septjoursshared.drag;

import android.graphics.Rect;

/**
 * A view that dragged views can be dropped on. x and y are the touch point in the drag layer;
 * xOffset and yOffset locate that point inside the dragged view.
 */
public interface TV5DropTarget {

	public void onDrop(TV5DragSource source, int x, int y, int xOffset, int yOffset, TV5DragView dragView, Object dragInfo);

	public void onDragEnter(TV5DragSource source, int x, int y, int xOffset, int yOffset, TV5DragView dragView, Object dragInfo);

	public void onDragOver(TV5DragSource source, int x, int y, int xOffset, int yOffset, TV5DragView dragView, Object dragInfo);

	public void onDragExit(TV5DragSource source, int x, int y, int xOffset, int yOffset, TV5DragView dragView, Object dragInfo);

	public boolean acceptDrop(TV5DragSource source, int x, int y, int xOffset, int yOffset, TV5DragView dragView, Object dragInfo);

	public Rect estimateDropLocation(TV5DragSource source, int x, int y, int xOffset, int yOffset, TV5DragView dragView,
			Object dragInfo, Rect recycle);
}
