package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyStatusRelative;

import java.util.List;

/**
 * Base of the setting screens: a title and a list. Subclasses build their rows in createItems and
 * set an adapter on listView.
 */
public class SettingActivity extends MainActivity {
    public Context mContext;
    /**
     * Root of the screen: it holds the window and lays the screen filter over the list.
     */
    public MyStatusRelative mStatusRelative;
    /**
     * True while a dialog tries a filter colour out on this screen; refreshDisplay leaves the
     * colour alone then.
     */
    public boolean mFilterPreview;
    public RecyclerView listView;
    public LinearLayoutManager mListManager;
    public SettingListAdapter mAdapter;
    /**
     * The night mode the screen was built with. The screen is built again when it changes.
     */
    public boolean mThemeState;

    public List<SettingListAdapter.SettingItem> createItems() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mThemeState = MainApp.nightMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mThemeState != MainApp.nightMode) {
            recreate();
        }
    }

    public void setContentLayout(int layoutId, int titleId) {
        setContentView(layoutId);
        mStatusRelative = findViewById(R.id.main_layout);
        if (mStatusRelative != null) {
            mStatusRelative.setWindow(getWindow());
        }
        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(titleId);
        listView = findViewById(R.id.list_view);
        mListManager = new LinearLayoutManager(mContext);
        listView.setLayoutManager(mListManager);
    }

    /**
     * Called once the list is set: it becomes the view kept on while the screen is used, and the
     * display settings are applied.
     */
    public void finishInit() {
        initMainScreenOn(listView);
        refreshDisplay();
    }

    /**
     * Applies the app brightness and, unless a dialog is trying a colour out, the screen filter
     * of the settings to this screen.
     */
    public void refreshDisplay() {
        MainUtil.setWindowBright(getWindow(), PrefPdf.brightValue, PrefPdf.brightPercent);
        if (!mFilterPreview) {
            setBrightness(MainUtil.getBrightness(), false);
        }
    }

    /**
     * Lays color over this screen as the screen filter. preview marks a colour a dialog tries
     * out; a call with false ends it.
     */
    public void setBrightness(int color, boolean preview) {
        mFilterPreview = preview;
        if (mStatusRelative != null) {
            mStatusRelative.setFilterColor(color);
        }
    }

    /**
     * Builds the screen again, e.g. in a new theme.
     */
    public void restartActivity() {
        recreate();
    }
}
