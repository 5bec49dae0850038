/*
 * Builds the quick-access editor: a QuickView below the top bar with a QuickControl laid over it,
 * then starts the first load of the list. Callbacks from the QuickView are passed on to the
 * caller's listener, and editMode records the current edit state.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

public class QuickEdit extends FrameLayout {
    public Context context;
    public QuickView.QuickViewListener viewListener;

    public QuickView quickView;
    public QuickControl quickControl;

    /**
     * True only when edit mode was switched on while the edit button had focus; any other
     * onEditMode() call clears it.
     */
    public boolean editMode;
    // set once the editor's view has taken a back press; later presses are consumed at once
    public boolean mBackHandled;

    public QuickEdit(Context context, int winId, boolean showMenu,
                     QuickView.QuickViewListener viewTaskListener) {
        super(context);
        this.context = context;
        viewListener = viewTaskListener;
        // Inflated without a parent, so the layout params given to addView() set its size.
        quickView = (QuickView) View.inflate(context, R.layout.quick_view, null);
        quickView.initView(false, new QuickView.QuickViewListener() {
            @Override
            public void onEditMode(boolean toggleOn) {
                // Edit mode turned on from the edit button moves focus to quickView and hides the
                // soft keyboard; any other change leaves edit mode.
                if (toggleOn && quickView != null && quickView.editButton.hasFocus()) {
                    editMode = true;
                    quickView.setFocusable(true);
                    quickView.setFocusableInTouchMode(true);
                    quickView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) QuickEdit.this.context.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(quickView.getWindowToken(), 0);
                    }
                } else {
                    editMode = false;
                }
                if (viewListener != null) {
                    // The caller receives toggleOn exactly as given, even when editMode ended up
                    // false.
                    viewListener.onEditMode(toggleOn);
                }
            }

            @Override
            public void onItemClick(QuickAdapter.QuickItem item) {
                if (viewListener != null) {
                    viewListener.onItemClick(item);
                }
            }

            @Override
            public void onClose() {
                if (viewListener != null) {
                    viewListener.onClose();
                }
            }
        });

        // The barHeight top margin keeps quickView off the bar area, while quickControl, added
        // later, covers the whole frame and draws above quickView.
        LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp0.topMargin = MainApp.barHeight;
        addView(quickView, lp0);

        quickControl = (QuickControl) View.inflate(this.context, R.layout.quick_control, null);
        quickControl.setQuickMode(showMenu);
        addView(quickControl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        quickControl.setQuickView(quickView);

        // 목록이 준비되면 컨트롤을 연결하고 한 번만 불러오기 시작
        if (quickView.listView != null) {
            MyButtonImage editButton = quickView.editButton;
            if (editButton != null) {
                quickView.quickControl = quickControl;
                // The edit button is disabled before loading starts; quickView.loading prevents a
                // second start while a load is already running.
                editButton.setEnabled(false);
                if (!quickView.loading) {
                    quickView.loading = true;
                    new QuickView$12(quickView, winId).start();
                }
            }
        }
    }
}
