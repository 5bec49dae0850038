package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.dialog.DialogListBook;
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
    /**
     * The site list opened from a row of the screen (showSiteList).
     */
    public DialogListBook mSiteDialog;

    public List<SettingListAdapter.SettingItem> createItems() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mThemeState = MainApp.nightMode;
    }

    /**
     * Opens the site list of type (MainListView's list types 19 to 27) over the screen.
     */
    public final void showSiteList(int type, int titleId) {
        if (mSiteDialog != null) {
            return;
        }
        mSiteDialog = DialogListBook.showSiteList(this, type, titleId, null);
        mSiteDialog.setOnDismissListener(dialog -> mSiteDialog = null);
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
     * Shows the rows of createItems() under this title, clicks going to listener, and finishes
     * the screen's set-up.
     */
    public final void setListContent(int titleId, SettingListAdapter.SettingListener listener) {
        setContentLayout(R.layout.setting_list, titleId);
        mAdapter = new SettingListAdapter(createItems(), false, mListManager, listener);
        listView.setAdapter(mAdapter);
        finishInit();
    }

    /**
     * Builds the rows again from the settings.
     */
    public final void refreshItems() {
        if (mAdapter != null) {
            mAdapter.setItems(createItems());
        }
    }

    /**
     * Shows a popup menu at anchor, dark at night, with a checkable item for each of the first
     * count names; the item at index checked is ticked. An item's id is its index.
     */
    public final PopupMenu showCheckMenu(View anchor, int[] names, int count, int checked,
            PopupMenu.OnMenuItemClickListener listener, PopupMenu.OnDismissListener dismissListener) {
        PopupMenu popup = MainApp.nightMode
                ? new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), anchor)
                : new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < count; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, names[i]).setCheckable(true).setChecked(i == checked);
        }
        popup.setOnMenuItemClickListener(listener);
        popup.setOnDismissListener(dismissListener);
        popup.show();
        return popup;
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
