package com.mycompany.app.quick;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Hosts a QuickView below the top bar with a QuickControl layered over it, and forwards QuickView
 * events to viewListener.
 */
public class QuickEdit extends FrameLayout {
    public Context context;
    public QuickView.QuickViewListener viewListener;

    public QuickView quickView;
    public QuickControl quickControl;

    public boolean editMode;

    public QuickEdit(Context context, int winId, boolean showMenu,
                     QuickView.QuickViewListener viewTaskListener) {
        super(context);
        this.context = context;
        viewListener = viewTaskListener;
        quickView = (QuickView) View.inflate(context, R.layout.quick_view, null);
        quickView.initView(false, new QuickView.QuickViewListener() {
            @Override
            public void onQuickPage(int pageSelect, String url) {
                // A page event that arrives while the edit button has focus enters edit mode:
                // focus moves to quickView and the soft keyboard is hidden. Any other page event
                // leaves edit mode.
                if (quickView != null && quickView.editButton.hasFocus()) {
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
                // The event is forwarded in both cases, after editMode is updated.
                if (viewListener != null) {
                    viewListener.onQuickPage(pageSelect, url);
                }
            }

            @Override
            public void onQuickBack() {
                if (viewListener != null) {
                    viewListener.onQuickBack();
                }
            }

            @Override
            public void onQuickForward() {
                if (viewListener != null) {
                    viewListener.onQuickForward();
                }
            }

            @Override
            public void onQuickHome(String url) {
                if (viewListener != null) {
                    viewListener.onQuickHome(url);
                }
            }

            @Override
            public void onQuickSite(String url) {
                if (viewListener != null) {
                    viewListener.onQuickSite(url);
                }
            }

            @Override
            public void onEnterKey(String url) {
                if (viewListener != null) {
                    viewListener.onEnterKey(url);
                }
            }

            @Override
            public void onQuickDismiss() {
                if (viewListener != null) {
                    viewListener.onQuickDismiss();
                }
            }
        });

        LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Keeps quickView below the bar; quickControl below has no margin and covers the whole
        // frame.
        lp0.topMargin = MainApp.barHeight;
        addView(quickView, lp0);

        quickControl = (QuickControl) View.inflate(this.context, R.layout.quick_control, null);
        quickControl.setQuickMode(showMenu);
        // Added after quickView, so it is drawn above it.
        addView(quickControl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        quickControl.setQuickView(quickView);

        // 목록이 준비되면 컨트롤을 연결하고 한 번만 불러오기 시작
        if (quickView.listView != null) {
            MyButtonImage editButton = quickView.editButton;
            if (editButton != null) {
                quickView.quickControl = quickControl;
                // The edit button stays disabled here; nothing in this constructor enables it
                // again.
                editButton.setEnabled(false);
                if (!quickView.loading) {
                    quickView.loading = true;
                    new QuickView$12(quickView, winId).start();
                }
            }
        }
    }
}
