/*
 * Contract for a view that can be dragged, be given a drag controller and be told when its drop
 * ends.
 */
package com.ralravia.septjoursshared.drag;

import android.view.View;

public interface TV5DragSource {
    
    public void setDragController(TV5DragController dragger);
    
    public void onDropCompleted (View target, boolean success);
    public boolean allowDrag ();
    
}
