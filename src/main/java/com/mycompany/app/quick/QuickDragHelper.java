/*
 * Runs drag-and-drop for the quick grid as an ItemTouchHelper callback, in one of two modes chosen
 * by the constructor. When a QuickSub is given, onSelectedChanged() hands the lifted cell to it so
 * it can draw a floating copy, and clearView() takes the cell back. When no QuickSub is given
 * (standalone), onChildDraw() enlarges the cell under the dragged cell's center and canDropOver()
 * records that cell's position. On release, onSelectedChanged() reports the drop through
 * QuickDragListener.onMoved(), and dropPending stops drawing until the next drag.
 */
package com.mycompany.app.quick;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

public class QuickDragHelper extends ItemTouchHelper.Callback {
    public QuickSub subView;

    public boolean standalone;
    /**
     * Extra search margin for getBoundingBoxMargin(); it is MainApp.iconSize in standalone mode
     * and stays 0 otherwise.
     */
    public int itemSize;
    /**
     * The cell currently scaled to 1.2 as the drop target; clearHighlight() restores its scale.
     */
    public View highlightView;
    /**
     * Adapter position of the dragged cell, or -1 when idle; onMove() moves it along with the
     * cell.
     */
    public int fromPosition;
    /**
     * Position to drop onto, or -1 until canDropOver() matches a holder to highlightView.
     */
    public int toPosition;

    public boolean dropPending;
    public QuickDragListener dragListener;

    public QuickDragHelper(QuickSub subView, QuickDragListener dragListener) {
        if (subView != null) {
            this.subView = subView;
        } else {
            standalone = true;
            itemSize = MainApp.iconSize;
        }
        this.dragListener = dragListener;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceHolder,
                        RecyclerView.ViewHolder targetHolder) {
        if (dragListener == null) {
            return false;
        }
        int sourcePos = sourceHolder.getAdapterPosition();
        int targetPos = targetHolder.getAdapterPosition();
        // A refused move leaves the drop state as it is, so a highlighted cell can still take the
        // drop.
        if (!dragListener.canMove(sourcePos, targetPos)) {
            return false;
        }

        // A successful move cancels any pending drop target; canDropOver() must record a new one before the
        // drop counts.
        clearHighlight();
        // 이동 후 드래그 항목은 대상 위치에 있음
        fromPosition = targetPos;
        toPosition = -1;
        dropPending = false;
        // Keeps QuickSub's dragPos on the cell's new position, so onDragEnd() reports where the
        // cell now is.
        if (subView != null) {
            subView.setDragPos(targetPos);
        }
        return true;
    }

    @Override
    public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                     RecyclerView.ViewHolder targetHolder) {
        // Only standalone mode drops onto cells, and only the first match after each highlight
        // change is kept, because onChildDraw() resets toPosition whenever the highlight moves; a
        // target equal to fromPosition is ignored.
        if (standalone && toPosition == -1 && highlightView != null &&
                targetHolder != null && highlightView.equals(targetHolder.itemView)) {
            int targetPos = targetHolder.getAdapterPosition();
            if (fromPosition != targetPos) {
                toPosition = targetPos;
            }
        }
        // Returning true lets ItemTouchHelper treat every holder as a move target; the drop target
        // is tracked separately.
        return true;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        clearHighlight();
        fromPosition = -1;
        toPosition = -1;
        dropPending = false;
        super.clearView(recyclerView, holder);
        if (holder instanceof QuickAdapter.QuickHolder) {
            QuickAdapter.QuickHolder viewHolder = (QuickAdapter.QuickHolder) holder;
            if (viewHolder.itemView != null) {
                viewHolder.itemView.setBackgroundResource(viewHolder.bgResId);
            }
        }
        // resetDrag() makes the hidden cell visible again and drops the floating image, and
        // invalidate() erases the image from the screen.
        if (subView != null) {
            subView.dragging = false;
            subView.resetDrag();
            subView.invalidate();
        }
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // With long-press drag off, ItemTouchHelper starts a drag only through its startDrag()
        // call.
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final int getBoundingBoxMargin() {
        // ItemTouchHelper looks for move targets this many pixels beyond the dragged view.
        return itemSize;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // dropPending is cleared on every new drag or swipe so onChildDraw() draws again.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            dropPending = false;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dropPending = false;
            if (holder != null) {
                // This can be -1 when the holder has no adapter position; in that case no drop is
                // reported unless onMove() sets the position later.
                fromPosition = holder.getAdapterPosition();
                if (holder instanceof QuickAdapter.QuickHolder) {
                    QuickAdapter.QuickHolder viewHolder = (QuickAdapter.QuickHolder) holder;
                    if (viewHolder.itemView != null) {
                        // The dragged cell loses its background while it is lifted; clearView() puts
                        // bgResId back.
                        viewHolder.itemView.setBackground(null);
                    }
                }
                if (subView != null) {
                    View dragView = holder.itemView;
                    int dragPos = fromPosition;
                    if (dragView != null) {
                        // pendingDrag tells QuickSub to take a bitmap of dragTarget on the next
                        // ACTION_MOVE; resetDrag() first restores any cell left over from an
                        // earlier drag.
                        subView.resetDrag();
                        subView.dragTarget = dragView;
                        subView.dragPos = dragPos;
                        subView.pendingDrag = true;
                        MainUtil.onDragStart(dragView);
                    }
                }
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // The holder is null here. A drop is taken only if a cell is still highlighted at
            // release and the two positions differ. Example: fromPosition 2 and toPosition 6 calls
            // onMoved(2, 6).
            if (highlightView != null) {
                clearHighlight();
                if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition) {
                    // Set before onMoved so onChildDraw() stops drawing while the listener reorders the
                    // list.
                    dropPending = true;
                    if (dragListener != null) {
                        dragListener.onMoved(fromPosition, toPosition);
                    }
                }
            }
            fromPosition = -1;
            toPosition = -1;
        }
        if (dragListener != null) {
            dragListener.onStateChanged(actionState);
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                        RecyclerView.ViewHolder holder, float dx, float dy, int state,
                        boolean isCurrentlyActive) {
        // After a drop, nothing is drawn until the next selection clears the flag, so the released
        // cell's recover animation is skipped.
        if (dropPending) {
            return;
        }
        // An inactive call is the recover animation after release; it is drawn without searching
        // for a drop target.
        if (!isCurrentlyActive) {
            super.onChildDraw(canvas, recyclerView, holder, dx, dy, state,
                        isCurrentlyActive);
            return;
        }

        // Finds the first other child whose box contains the dragged cell's center, with each box
        // measured using the dragged cell's size. Example: a 100-wide cell at left 0 moved by dx
        // 150 has centerX 200, which lies inside a cell at left 160 (160 < 200 < 260).
        if (state == ItemTouchHelper.ACTION_STATE_DRAG && standalone) {
            View dragView = holder.itemView;
            int x = (int)dx;
            int y = (int)dy;
            View overTarget = null;
            if (dragView != null) {
                int dragWidth = dragView.getWidth();
                int dragHeight = dragView.getHeight();
                int left = dragView.getLeft() + x;
                int centerX = left + (dragWidth / 2);
                int top = dragView.getTop() + y;
                int centerY = top + (dragHeight / 2);
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View tempView = recyclerView.getChildAt(i);
                    if (tempView == null || tempView.equals(dragView)) continue;
                    int tempLeft = tempView.getLeft();
                    int tempTop = tempView.getTop();
                    if (centerX > tempLeft && centerX < tempLeft + dragWidth &&
                            centerY > tempTop && centerY < tempTop + dragHeight) {
                        Object obj = tempView.getTag();
                        // Only holders tagged with itemType 0 can be drop targets; for any other
                        // tag the search continues.
                        if (obj == null || !(obj instanceof QuickAdapter.QuickHolder)) continue;
                        if (((QuickAdapter.QuickHolder) obj).itemType != 0) continue;
                        overTarget = tempView;
                        break;
                    }
                }
            }
            if (overTarget == null) {
                clearHighlight();
                toPosition = -1;
            } else if (highlightView == null || !overTarget.equals(highlightView)) {
                clearHighlight();
                toPosition = -1;
                highlightView = overTarget;
                highlightView.setScaleX(1.2f);
                highlightView.setScaleY(1.2f);
            }
        }
        super.onChildDraw(canvas, recyclerView, holder, dx, dy, state, isCurrentlyActive);
    }

    public void clearHighlight() {
        if (highlightView == null) {
            return;
        }
        highlightView.setScaleX(1.0f);
        highlightView.setScaleY(1.0f);
        highlightView = null;
    }

    /**
     * canMove() approves each swap, onMoved() receives a standalone drop onto a cell, and
     * onStateChanged() is told every action state.
     */
    public interface QuickDragListener {
        boolean canMove(int from, int to);
        void onMoved(int from, int to);
        void onStateChanged(int state);
    }
}
