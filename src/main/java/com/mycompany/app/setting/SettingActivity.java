package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Base of the setting screens: a title and a list. Subclasses build their rows in createItems and
 * set an adapter on listView.
 */
public class SettingActivity extends MainActivity {
    public Context mContext;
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
        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(titleId);
        listView = findViewById(R.id.list_view);
        mListManager = new LinearLayoutManager(mContext);
        listView.setLayoutManager(mListManager);
    }

    /**
     * Called once the list is set: it becomes the view kept on while the screen is used.
     */
    public void finishInit() {
        initMainScreenOn(listView);
    }
}
