/*
 * Lets a RecyclerView's items be reordered by long-press drag while swiping stays off.
 * ItemTouchHelper asks getMovementFlags which directions are allowed: four for grid layouts and
 * two for lists. It then reports each hop through onMove and the return to idle through
 * onSelectedChanged, and both go to the DragListener given to the constructor. Dragging can start
 * only after setDragEnabled(true).
 */
package com.meltavio.phototoword.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragTouchCallback extends ItemTouchHelper.Callback {
    private DragListener listener;
    /**
     * Starts false. isLongPressDragEnabled() returns it, and setDragEnabled changes it.
     */
    private boolean dragEnabled = false;

    public DragTouchCallback(DragListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, matching isItemViewSwipeEnabled returning false, so only drag
        // directions are ever granted.
        return makeMovementFlags(getDragFlags(recyclerView), 0);
    }

    private int getDragFlags(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // grids drag in all four directions, lists only up and down
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Passes adapter positions, not layout positions. The listener's boolean goes straight
        // back to ItemTouchHelper as whether the item moved.
        return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A drag ends when the state goes back to idle.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onDragFinished();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Implemented by the owner of the data: onItemMove reorders it, and onDragFinished runs once
     * the selected holder returns to idle.
     */
    public interface DragListener {
        boolean onItemMove(int source, int target);
        void onDragFinished();
    }
}
