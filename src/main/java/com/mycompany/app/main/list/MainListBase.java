package com.mycompany.app.main.list;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.view.MyStatusRelative;

/**
 * What the memo, album and cast list screens share: the hosted list view, which follows the
 * screen's life, touches, back presses and configuration changes.
 */
public abstract class MainListBase extends CastActivity {
    public MyStatusRelative mainLayout;
    public MainListView listView;

    public boolean isFirstResume;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listView != null) {
            listView.release();
            listView = null;
        }

        mainLayout = null;
    }

    @Override
    public void onPause() {
        // Read before super.onPause so the list view gets the finishing state as it was on entry.
        boolean isFinish = isFinishing();
        super.onPause();

        if (listView != null) {
            listView.setActive(isFinish);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume keeps the default position, later resumes keep the scroll.
        boolean isKeepScroll = !isFirstResume;
        isFirstResume = false;

        if (listView != null) {
            listView.onLoadFinished(isKeepScroll, isKeepScroll);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listView != null) {
            listView.onTouchUp(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Selection and find mode are closed first.
        if (listView != null && listView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView == null || !listView.onConfigChanged(newConfig)) {
            return;
        }

        if (mainLayout != null) {
            int color = MainApp.nightMode ? Color.BLACK : MainApp.mainColor;
            mainLayout.setStatusColor(getWindow(), color);
        }
        // The cast icon takes the new theme colours.
        updateButtonTheme();
    }
}
