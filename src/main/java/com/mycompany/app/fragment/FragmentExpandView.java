package com.mycompany.app.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * The expandable list of a list screen. Besides ExpandableListView it reports every scroll, with
 * the current scroll state, to one listener, hands each touch to an optional touch listener, keeps
 * its background color, and makes its scroll offset public in pixels.
 */
public class FragmentExpandView extends ExpandableListView {
    /**
     * Called on every scroll step and on every scroll state change, with the state in effect.
     */
    public interface FragmentScrollListener {
        void onScrollChanged(AbsListView view, int scrollState);
    }

    public FragmentScrollListener fragmentScrollListener;
    /**
     * Sees each touch before the list handles it. Its result is ignored.
     */
    public View.OnTouchListener touchListener;
    public int backColor;
    public int scrollState;

    public FragmentExpandView(Context context) {
        this(context, null);
    }

    public FragmentExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (fragmentScrollListener != null) {
                    fragmentScrollListener.onScrollChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (fragmentScrollListener != null) {
                    fragmentScrollListener.onScrollChanged(view, scrollState);
                }
            }
        });
    }

    public void setFragmentScrollListener(FragmentScrollListener listener) {
        fragmentScrollListener = listener;
    }

    /**
     * Sets the list background and the cache color hint to one color.
     */
    public void setBackColor(int color) {
        backColor = color;
        setBackgroundColor(color);
        setCacheColorHint(color);
    }

    /**
     * Scroll distance from the top in pixels: exact while the first row is on screen, otherwise
     * estimated from the first visible row's height. 0 means the list is at its very top.
     */
    @Override
    public int computeVerticalScrollOffset() {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = getChildAt(0);
        int offset = getPaddingTop() - first.getTop();
        int position = getFirstVisiblePosition();
        if (position > 0) {
            offset += position * Math.max(first.getHeight(), 1);
        }
        return Math.max(offset, 0);
    }

    /**
     * Scroll range in pixels, estimated from the first visible row's height, to match the offset.
     */
    @Override
    protected int computeVerticalScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        int rowHeight = Math.max(getChildAt(0).getHeight(), 1);
        return Math.max(getPaddingTop() + getPaddingBottom() + getCount() * rowHeight, getHeight());
    }

    /**
     * Visible extent in pixels, to match the offset and range.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        if (getChildCount() == 0) {
            return 0;
        }
        return getHeight();
    }

    /**
     * Expands a group through the list's own expand, which scrolls its children into view.
     */
    public boolean expandGroupTo(int groupPosition) {
        return expandGroup(groupPosition, true);
    }

    /**
     * Collapses a group. When the group's own row had scrolled out above the list, the list jumps
     * back to that row, with its top at -offset pixels from the top edge, so the row takes the
     * place of the content that covered it. Example: an offset of -24 puts the row 24 below the
     * top edge.
     */
    public boolean collapseGroupTo(int groupPosition, int offset) {
        int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        boolean rowAbove = flatPosition < getFirstVisiblePosition();
        boolean collapsed = collapseGroup(groupPosition);
        if (rowAbove) {
            setSelectionFromTop(flatPosition, -offset);
        }
        return collapsed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }
}
