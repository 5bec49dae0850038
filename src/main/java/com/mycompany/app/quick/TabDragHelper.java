/*
 * Handles drag and swipe for a horizontal list of tabs through ItemTouchHelper. A sideways drag
 * reorders tabs through the listener's onMove. On every frame of an active drag, onChildDraw looks
 * for the tab under the dragged one, enlarges it as a highlight and records its position in
 * toPosition. While a highlight is shown, onMove refuses to reorder. When the drag ends,
 * onSelectedChanged combines the dragged tab with the highlighted one, resets both positions and
 * reports the new state. The edge-scroll offsets are also passed to the listener.
 */
package com.mycompany.app.quick;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe callback for the browser's tab bar (a horizontal list): a drag moves a tab, a
 * drag held over the middle of another tab and dropped there combines the two into a group, and
 * with swipes on a swipe up or down hands the tab to the listener.
 */
public class TabDragHelper extends ItemTouchHelper.Callback {
    /**
     * Held only so that release can drop it; nothing else here reads it.
     */
    public View subView;
    public boolean swipeEnabled;
    public TabDragListener dragListener;
    public View highlightView;
    /**
     * The dragged tab's current position, -1 when no drag is running; it follows the tab after
     * each accepted move.
     */
    public int fromPosition = -1;
    /**
     * The position of the tab under the dragged one in the last drawn frame, -1 when there is
     * none.
     */
    public int toPosition = -1;

    public interface TabDragListener {
        void onStateChanged(int state);

        boolean onMove(int pos, int target);

        void onCombine(int srcPos, int dstPos);

        void onSwiped(int pos);

        void onScrollOffset(int offset);
    }

    public TabDragHelper(View subView, boolean swipeEnabled, TabDragListener dragListener) {
        this.subView = subView;
        this.swipeEnabled = swipeEnabled;
        this.dragListener = dragListener;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Drags go left and right only; swipes go up or down only when swipeEnabled, and a value
        // of 0 turns swiping off.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                swipeEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                RecyclerView.ViewHolder target) {
        // While the tab is held over another's middle it is a combine, not a move.
        if (dragListener == null || highlightView != null) {
            return false;
        }
        int target2 = target.getAdapterPosition();
        if (!dragListener.onMove(holder.getAdapterPosition(), target2)) {
            return false;
        }
        // After a move, the dragged tab sits at the target's old position. For example, dragging
        // tab 2 onto tab 3 makes fromPosition 3, so a later combine uses its present index.
        fromPosition = target2;
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        if (dragListener != null) {
            dragListener.onSwiped(holder.getAdapterPosition());
        }
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
            fromPosition = holder.getAdapterPosition();
            // A new drag forgets any target left over from an earlier drag.
            toPosition = -1;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // A drop over a highlighted tab combines the two.
            if (highlightView != null) {
                clearHighlight();
                // Tabs are combined only when both positions are known and differ. The positions
                // are reset afterwards whether or not a combine took place.
                if (dragListener != null && fromPosition != -1 && toPosition != -1
                        && fromPosition != toPosition) {
                    dragListener.onCombine(fromPosition, toPosition);
                }
            }
            fromPosition = -1;
            toPosition = -1;
        }
        if (dragListener != null) {
            // The listener gets every state change, and it gets it after any combine.
            dragListener.onStateChanged(actionState);
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder holder, float dx, float dy, int state,
                                  boolean isCurrentlyActive) {
        if (state == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            // The tab whose middle half holds the dragged tab's centre is the combine target.
            View dragView = holder.itemView;
            // The dragged tab's centre is its left edge plus the drag offset plus half its width.
            // For example, left 100, dx 50 and width 80 give 190.
            int centerX = (int) (dragView.getLeft() + dx) + dragView.getWidth() / 2;
            View overView = null;
            int overPos = -1;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child == dragView) {
                    continue;
                }
                int quarter = child.getWidth() / 4;
                // The centre must lie strictly inside the middle half of the other tab. For a tab
                // at left 200 with width 80, that means between 220 and 260.
                if (centerX > child.getLeft() + quarter && centerX < child.getRight() - quarter) {
                    overView = child;
                    overPos = recyclerView.getChildAdapterPosition(child);
                    break;
                }
            }
            // When the target changes, the old tab is shrunk back before the new one is enlarged,
            // so at most one tab is ever enlarged.
            if (overView != highlightView) {
                clearHighlight();
                if (overView != null) {
                    highlightView = overView;
                    highlightView.setScaleX(1.1f);
                    highlightView.setScaleY(1.1f);
                }
            }
            // This is updated on every active frame, so leaving all middles sets it back to -1.
            toPosition = overPos;
        }
        // The parent's drawing still moves the dragged tab by dx and dy.
        super.onChildDraw(canvas, recyclerView, holder, dx, dy, state, isCurrentlyActive);
    }

    @Override
    public final int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize,
                                                  int viewSizeOutOfBounds, int totalSize,
                                                  long msSinceStartScroll) {
        // The offset is the default edge-scroll step. The listener hears it on each call,
        // including when it is 0.
        int offset = super.interpolateOutOfBoundsScroll(recyclerView, viewSize,
                viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        if (dragListener != null) {
            dragListener.onScrollOffset(offset);
        }
        return offset;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    public final void clearHighlight() {
        if (highlightView == null) {
            return;
        }
        // Restores the normal size that onChildDraw changed to 1.1.
        highlightView.setScaleX(1.0f);
        highlightView.setScaleY(1.0f);
        highlightView = null;
    }

    /**
     * Lets go of the views and the listener once the tab bar is gone.
     */
    public final void release() {
        // Clears the highlight first, so that no tab stays enlarged once the tab bar is gone.
        clearHighlight();
        subView = null;
        dragListener = null;
    }
}
