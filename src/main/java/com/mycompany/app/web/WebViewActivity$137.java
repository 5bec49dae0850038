/*
 * Handles picks from a popup menu tied to a page view by mapping item ids 0 to 4 onto actions:
 * quick settings, quick add, news settings, a nested image-source menu, and toggling the
 * mQuickDown2 preference. Screens start through launchRequest or startActivity. The image-source
 * choice builds a second PopupMenu, stored in the activity's popupMenu field; WebViewActivity$143
 * handles its item picks and WebViewActivity$144 handles its dismissal. Every branch returns true,
 * including unknown ids, so the pick always counts as consumed.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingQuick;
import com.mycompany.app.soulbrowses.R;

class WebViewActivity$137 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;
    public final View val$pageView;

    public WebViewActivity$137(WebViewActivity webViewActivity, View view) {
        this.activity = webViewActivity;
        this.val$pageView = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0:
                Intent intent = new Intent(this.activity.appContext, SettingQuick.class);
                this.activity.launchRequest(intent, 32);
                return true;
            case 1:
                // Quick add needs a live nestView; without one the pick is consumed and nothing
                // opens.
                if (this.activity.nestView == null) {
                    return true;
                }
                this.activity.setAddrEditMode(false);
                Intent intent2 = new Intent(this.activity.appContext, QuickAdd.class);
                this.activity.launchRequest(intent2, 0);
                return true;
            case 2:
                this.activity.startActivity(new Intent(this.activity.appContext, SettingNews.class));
                return true;
            case 3:
                // Menu for choosing the source of the background image
                WebViewActivity webViewActivity = this.activity;
                // popupMenu stays non-null while that popup is open, because WebViewActivity$144
                // clears it only on dismiss, so this guard stops a second image-source menu from
                // opening on top.
                if (webViewActivity.popupMenu == null) {
                    webViewActivity.dismissOverflowMenu();
                    if (this.val$pageView != null) {
                        // pendingUri is reset before the menu shows; the camera branch in
                        // WebViewActivity$143 sets it again from startCapture.
                        webViewActivity.pendingUri = null;
                        // In night mode the menu is themed through a ContextThemeWrapper with the
                        // dark menu style; otherwise it uses the activity's own theme.
                        if (MainApp.nightMode) {
                            webViewActivity.popupMenu = new PopupMenu(new ContextThemeWrapper(webViewActivity, R.style.MenuThemeDark), this.val$pageView);
                        } else {
                            webViewActivity.popupMenu = new PopupMenu(webViewActivity, this.val$pageView);
                        }
                        Menu menu = webViewActivity.popupMenu.getMenu();
                        // The item ids 0 to 4 added here are the cases WebViewActivity$143
                        // switches on: gallery, image pick, camera, url entry and not used.
                        menu.add(0, 0, 0, R.string.gallery);
                        menu.add(0, 1, 0, R.string.image);
                        menu.add(0, 2, 0, R.string.camera);
                        menu.add(0, 3, 0, R.string.url);
                        menu.add(0, 4, 0, R.string.not_used);
                        webViewActivity.popupMenu.setOnMenuItemClickListener(new WebViewActivity$143(webViewActivity));
                        webViewActivity.popupMenu.setOnDismissListener(new WebViewActivity$144(webViewActivity));
                        webViewActivity.popupMenu.show();
                    }
                }
                return true;
            case 4:
                // Flips mQuickDown2, saves the new value, and refreshes the quick list only when
                // both nestView and its quickView exist.
                PrefZtwo.mQuickDown2 = PrefZtwo.mQuickDown2 ? false : true;
                PrefSet.putBoolean(this.activity.appContext, 16, "mQuickDown2", PrefZtwo.mQuickDown2);
                if (!(this.activity.nestView == null || this.activity.nestView.quickView == null)) {
                    this.activity.nestView.quickView.refreshList();
                }
                return true;
            default:
                return true;
        }
    }
}
