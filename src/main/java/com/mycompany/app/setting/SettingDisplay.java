/*
 * Builds the display settings screen as a list of rows with ids 0 to 15, using createItems() to
 * turn the current prefs into row text. The click handler set up in onCreate opens a popup menu or
 * a dialog for each active row. Each popup and dialog is held in its own field: a non-null field
 * blocks a second open, and the matching dismiss method closes it and sets the field to null. The
 * dismiss methods are called from the dismiss listeners and from onPause when the activity is
 * finishing. The SettingDisplay$N listener classes save the chosen value and update only the
 * affected row through the adapter.
 */
package com.mycompany.app.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

public class SettingDisplay extends SettingActivity {

    /**
     * Maps menu position to theme value: position 0 offers theme 2, position 1 offers theme 0 and
     * position 2 offers theme 1, so the system choice is listed first.
     */
    public static final int[] THEME_ORDER = { 2, 0, 1 };
    /**
     * Indexed by theme value; value 2 is the system entry, and it is the only value that gets the
     * screen_info_system line.
     */
    public static final int[] THEME_NAMES = { R.string.theme_light, R.string.theme_dark,
            R.string.system_name };

    /**
     * Indexed both by PrefMain.appRotate and by the rotation menu id; index 0 is the system entry.
     */
    public static final int[] ROTATE_NAMES = { R.string.system_name, R.string.view_port,
            R.string.view_land };

    /**
     * Set from the EXTRA_PATH intent extra and passed to the report text builder when row 14 is
     * tapped; onDestroy sets it to null.
     */
    public String mPath;
    /**
     * The icon-edit dialog serves row 12 and the brightness dialog serves row 7; if either one is
     * non-null, neither row opens a dialog.
     */
    public DialogEditIcon mEditIconDialog;
    public DialogSeekBright mBrightDialog;

    /**
     * Each popup field holds its menu only while that menu is open, so a second tap on the same
     * row does nothing.
     */
    public PopupMenu mThemeMenu;
    public PopupMenu mScreenOffMenu;
    public PopupMenu mRotateMenu;
    public PopupMenu mScreenFilterMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("EXTRA_PATH");
        setContentLayout(R.layout.setting_list, R.string.display_title);
        mThemeState = MainApp.nightMode;

        // The switch cases must match the row ids built in createItems(). Separator and unlisted
        // rows fall through with no action.
        mAdapter = new SettingListAdapter(
                createItems(), false, mListManager, new SettingListAdapter.SettingListener() {
            @Override
            public final void onItemClick(SettingListAdapter.ViewHolder holder, int position,
                                    boolean isChecked, int nextVersion) {
                switch (position) {
                    case 1:
                    case 2:
                        // Rows 1 and 2 share one theme menu, and the position is passed on as the
                        // kind: 1 for the UI theme, 2 for the web theme.
                        showThemeMenu(holder, position);
                        break;
                    case 4:
                        // This switch row saves its new checked state directly, with no menu
                        // involved.
                        PrefZone.useTheme = isChecked;
                        PrefSet.putBoolean(mContext, 15, "mUseTheme", PrefZone.useTheme);
                        break;
                    case 7:
                        // Either dialog being open blocks a new one, so the brightness and
                        // icon-edit dialogs never overlap.
                        if ((mEditIconDialog == null && mBrightDialog == null) ? false : true) {
                            return;
                        }
                        dismissBrightDialog();
                        mBrightDialog = new DialogSeekBright(SettingDisplay.this, getWindow(), 0, null);
                        // SettingDisplay$14 rewrites row 7 from the prefs when this dialog closes.
                        mBrightDialog.setOnDismissListener(new SettingDisplay$14(SettingDisplay.this));
                        mBrightDialog.show();
                        break;
                    case 8:
                        if (mScreenOffMenu != null) {
                            return;
                        }
                        dismissScreenOffMenu();
                        // A row without an anchor view has nothing to attach the popup to, so no
                        // menu opens.
                        if (holder == null || holder.anchor == null) {
                            return;
                        }
                        // In night mode the popup is wrapped in the dark menu style; every popup
                        // on this screen follows the same pattern.
                        if (MainApp.nightMode) {
                            mScreenOffMenu = new PopupMenu(
                                    new ContextThemeWrapper(SettingDisplay.this,
                                            R.style.MenuThemeDark), holder.anchor);
                        } else {
                            mScreenOffMenu = new PopupMenu(SettingDisplay.this, holder.anchor);
                        }
                        Menu offMenu = mScreenOffMenu.getMenu();
                        int offCount = MainConst.SCREEN_OFF_NAMES.length;
                        // Menu ids equal the array index, which SettingDisplay$4 reads back as the
                        // screen-off mode; only the stored mode is checked.
                        for (int i = 0; i < offCount; i++) {
                            MenuItem filterItem = offMenu.add(Menu.NONE, i, Menu.NONE,
                                    MainConst.SCREEN_OFF_NAMES[i]);
                            filterItem.setCheckable(true);
                            filterItem.setChecked(PrefPdf.screenOff == i);
                        }
                        mScreenOffMenu.setOnMenuItemClickListener(
                                new SettingDisplay$4(SettingDisplay.this));
                        mScreenOffMenu.setOnDismissListener(new SettingDisplay$5(SettingDisplay.this));
                        mScreenOffMenu.show();
                        break;
                    case 9:
                        if (mRotateMenu != null) {
                            return;
                        }
                        dismissRotateMenu();
                        if (holder == null || holder.anchor == null) {
                            return;
                        }
                        if (MainApp.nightMode) {
                            mRotateMenu = new PopupMenu(
                                    new ContextThemeWrapper(SettingDisplay.this,
                                            R.style.MenuThemeDark), holder.anchor);
                        } else {
                            mRotateMenu = new PopupMenu(SettingDisplay.this, holder.anchor);
                        }
                        Menu rotMenu = mRotateMenu.getMenu();
                        // Ids 0 to 2 match both the ROTATE_NAMES indexes and the
                        // PrefMain.appRotate values.
                        for (int i = 0; i < ROTATE_NAMES.length; i++) {
                            MenuItem filterItem = rotMenu.add(Menu.NONE, i, Menu.NONE,
                                    ROTATE_NAMES[i]);
                            filterItem.setCheckable(true);
                            filterItem.setChecked(PrefMain.appRotate == i);
                        }
                        mRotateMenu.setOnMenuItemClickListener(
                                new SettingDisplay$6(SettingDisplay.this));
                        mRotateMenu.setOnDismissListener(new SettingDisplay$7(SettingDisplay.this));
                        mRotateMenu.show();
                        break;
                    case 11:
                        if (mScreenFilterMenu != null) {
                            return;
                        }
                        dismissScreenFilterMenu();
                        if (holder == null || holder.anchor == null) {
                            return;
                        }
                        if (MainApp.nightMode) {
                            mScreenFilterMenu = new PopupMenu(
                                    new ContextThemeWrapper(SettingDisplay.this,
                                            R.style.MenuThemeDark), holder.anchor);
                        } else {
                            mScreenFilterMenu = new PopupMenu(SettingDisplay.this, holder.anchor);
                        }
                        Menu filterMenu = mScreenFilterMenu.getMenu();
                        int filterCount = MainConst.FILTER_INDEXES.length;
                        // The item id is a position in FILTER_INDEXES, but the label and check
                        // mark use the filter key at that position; for example, if position 0
                        // held key 3, item 0 would show FILTER_NAMES[3] and be checked when
                        // screenFilter is 3.
                        for (int i = 0; i < filterCount; i++) {
                            int key = MainConst.FILTER_INDEXES[i];
                            MenuItem filterItem = filterMenu.add(Menu.NONE, i, Menu.NONE,
                                    MainConst.FILTER_NAMES[key]);
                            filterItem.setCheckable(true);
                            filterItem.setChecked(PrefEditor.screenFilter == key);
                        }
                        mScreenFilterMenu.setOnMenuItemClickListener(
                                new SettingDisplay$8(SettingDisplay.this, filterCount));
                        mScreenFilterMenu.setOnDismissListener(new SettingDisplay$9(SettingDisplay.this));
                        mScreenFilterMenu.show();
                        break;
                    case 12:
                        if ((mEditIconDialog == null && mBrightDialog == null) ? false : true) {
                            return;
                        }
                        dismissEditIconDialog();
                        // The result listener adds a filter colour row, the slider listener
                        // forwards values to setBrightness, and the dismiss listener restores
                        // brightness and clears this field.
                        mEditIconDialog = new DialogEditIcon(SettingDisplay.this, 4,
                                new SettingDisplay$10(SettingDisplay.this));
                        mEditIconDialog.mSeekListener = new SettingDisplay$11(SettingDisplay.this);
                        mEditIconDialog.setOnDismissListener(new SettingDisplay$12(SettingDisplay.this));
                        mEditIconDialog.show();
                        // Posted rather than run now, so SettingDisplay$13 runs after show() and
                        // can check that the dialog is still open.
                        mStatusRelative.post(new SettingDisplay$13(SettingDisplay.this));
                        break;
                    case 14:
                        try {
                            // Row 14 opens a mail composer through ACTION_SENDTO with a mailto
                            // URI; the body is the report text built from the context and mPath.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                    new String[]{"report@mail.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    getString(R.string.theme_dark));
                            emailIntent.putExtra(Intent.EXTRA_TEXT,
                                    MainUtil.getReportText(mContext, mPath));
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException e) {
                            MainUtil.showToast(mContext, R.string.apps_none);
                        } catch (Exception e) {
                            MainUtil.showToast(mContext, R.string.apps_none);
                        }
                        break;
                }
            }
        });
        listView.setAdapter(mAdapter);
        finishInit();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Popups and dialogs are closed only when the activity is finishing; a plain pause leaves
        // them open.
        if (isFinishing()) {
            dismissEditIconDialog();
            dismissBrightDialog();
            dismissThemeMenu();
            dismissScreenOffMenu();
            dismissRotateMenu();
            dismissScreenFilterMenu();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mPath = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the icon-edit dialog is switched to the new dark setting; the brightness dialog and
        // the popups are not touched here.
        boolean isNightNew = MainUtil.isDarkMode(mContext);
        if (mEditIconDialog != null) {
            mEditIconDialog.setDarkTheme(isNightNew);
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> createItems() {
        // Each info id stays 0 unless its pref holds the system value (theme 2 or rotation 0), so
        // the extra system line appears only in that case.
        int uiInfoId = 0;
        if (PrefWeb.uiTheme == 2) {
            uiInfoId = R.string.screen_info_system;
        }
        int webInfoId = 0;
        if (PrefWeb.webTheme == 2) {
            webInfoId = R.string.screen_info_system;
        }
        String brightText;
        int brightInfoId;
        // Percent mode shows, for example, a brightValue of 60 as "60%" with no info line;
        // otherwise the row shows the system label plus the info line.
        if (PrefPdf.brightPercent) {
            brightText = PrefPdf.brightValue + "%";
            brightInfoId = 0;
        } else {
            brightText = getString(R.string.system_name);
            brightInfoId = R.string.screen_info_system;
        }
        int rotateInfoId = 0;
        if (PrefMain.appRotate == 0) {
            rotateInfoId = R.string.screen_info_system;
        }
        int colors = MainUtil.getFilterColor(PrefEditor.mScrFilAlpha, PrefEditor.filterColor);
        // Ids are added in order from 0 to 15, so each id equals its list position; the click
        // switch and the setItem* calls in the listeners rely on this.
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        // THEME_NAMES is indexed directly by the stored theme value, so that value must be 0, 1 or
        // 2.
        list.add(new SettingListAdapter.SettingItem(1, "UI",
                THEME_NAMES[PrefWeb.uiTheme], uiInfoId, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.theme_web,
                THEME_NAMES[PrefWeb.webTheme], webInfoId, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.site_theme,
                R.string.site_theme_info, PrefZone.useTheme, true, 1));
        list.add(new SettingListAdapter.SettingItem(5, R.string.show_thumb_info, null, true, 2));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.brightness,
                brightText, brightInfoId, 1));
        // The title and the info line both come from the same index into the MainConst screen-off
        // tables.
        list.add(new SettingListAdapter.SettingItem(8, R.string.screen_off,
                MainConst.SCREEN_OFF_NAMES[PrefPdf.screenOff],
                MainConst.SCREEN_OFF_VALUES[PrefPdf.screenOff], 0));
        list.add(new SettingListAdapter.SettingItem(9, R.string.screen_rotate,
                ROTATE_NAMES[PrefMain.appRotate], rotateInfoId, 2));
        list.add(new SettingListAdapter.SettingItem(10, false, 0));
        list.add(new SettingListAdapter.SettingItem(11, R.string.screen_filter,
                MainConst.FILTER_NAMES[PrefEditor.screenFilter], 0, 1));
        // The row gets both the colour from getFilterColor and the raw filterColor pref, which
        // SettingDisplay$10 builds the same way.
        list.add(new SettingListAdapter.SettingItem(12, R.string.filter_color,
                0, colors, PrefEditor.filterColor, 2));
        list.add(new SettingListAdapter.SettingItem(13, false, 0));
        list.add(new SettingListAdapter.SettingItem(14, R.string.report_site,
                0, R.string.report_dark, 3));
        list.add(new SettingListAdapter.SettingItem(15, false, 0));
        return list;
    }

    /**
     * Does nothing when no theme menu is open; otherwise it closes the menu and clears the field
     * so row 1 or 2 can open a new one.
     */
    public final void dismissThemeMenu() {
        if (mThemeMenu != null) {
            mThemeMenu.dismiss();
            mThemeMenu = null;
        }
    }

    /**
     * Unlike the popup methods, this clears the field even when the dialog is no longer showing,
     * which is its state when SettingDisplay$12 calls here from the dismiss listener.
     */
    public final void dismissEditIconDialog() {
        if (mEditIconDialog != null && mEditIconDialog.isShowing()) {
            mEditIconDialog.dismiss();
        }
        mEditIconDialog = null;
    }

    /**
     * Follows the same pattern as dismissEditIconDialog; SettingDisplay$14 calls it from the
     * dialog's dismiss listener.
     */
    public final void dismissBrightDialog() {
        if (mBrightDialog != null && mBrightDialog.isShowing()) {
            mBrightDialog.dismiss();
        }
        mBrightDialog = null;
    }

    /**
     * Closes and clears the filter popup; SettingDisplay$9 calls it when the popup closes.
     */
    public final void dismissScreenFilterMenu() {
        if (mScreenFilterMenu != null) {
            mScreenFilterMenu.dismiss();
            mScreenFilterMenu = null;
        }
    }

    /**
     * Closes and clears the rotation popup; SettingDisplay$7 calls it when the popup closes.
     */
    public final void dismissRotateMenu() {
        if (mRotateMenu != null) {
            mRotateMenu.dismiss();
            mRotateMenu = null;
        }
    }

    /**
     * Closes and clears the screen-off popup; SettingDisplay$5 calls it when the popup closes.
     */
    public final void dismissScreenOffMenu() {
        if (mScreenOffMenu != null) {
            mScreenOffMenu.dismiss();
            mScreenOffMenu = null;
        }
    }

    /**
     * Opens the theme popup for kind 1 (UI theme, row 1) or kind 2 (web theme, row 2), anchored to
     * the row's view; it returns without opening if a theme menu is already open or the row has no
     * anchor.
     */
    public final void showThemeMenu(final SettingListAdapter.ViewHolder holder, final int kind) {
        if (mThemeMenu != null) {
            return;
        }
        dismissThemeMenu();
        if (holder == null || holder.anchor == null) {
            return;
        }
        if (MainApp.nightMode) {
            mThemeMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark),
                    holder.anchor);
        } else {
            mThemeMenu = new PopupMenu(this, holder.anchor);
        }
        Menu menu = mThemeMenu.getMenu();
        // The current value is read now and handed to SettingDisplay$2, which ignores a pick equal
        // to it.
        int current;
        if (kind == 1) {
            current = PrefWeb.uiTheme;
        } else {
            current = PrefWeb.webTheme;
        }
        int itemCount = THEME_ORDER.length;
        // Item ids are positions 0 to 2 and the labels go through THEME_ORDER; for example, with
        // uiTheme 2 the first item, the system entry, is the checked one.
        for (int i = 0; i < itemCount; i++) {
            int order = THEME_ORDER[i];
            MenuItem item = menu.add(Menu.NONE, i, Menu.NONE, THEME_NAMES[order]);
            item.setCheckable(true);
            item.setChecked(current == order);
        }
        mThemeMenu.setOnMenuItemClickListener(new SettingDisplay$2(this, current, kind));
        // Clears mThemeMenu whenever the popup closes, whether the user picked an item or the menu
        // was closed in some other way.
        mThemeMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public final void onDismiss(PopupMenu menu) {
                dismissThemeMenu();
            }
        });
        mThemeMenu.show();
    }
}
