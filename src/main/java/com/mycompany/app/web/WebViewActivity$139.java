/*
 * Handles picks from the news topic menu. An id whose last digit is 0 to 8 selects that topic,
 * saves it and reloads news. A last digit of 9 opens the news search dialog, whose result and
 * dismissal go to WebViewActivity$141 and $142.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$139 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$139(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // With no newsView there is nothing to reload, so the pick is consumed.
        if (this.activity.newsView == null) {
            return true;
        }
        // Only the last decimal digit of the id counts, so ids 12 and 2 both pick topic 2, and 19
        // opens search.
        int itemId = menuItem.getItemId() % 10;
        if (itemId != 9) {
            // The preference is written only when the topic changed; news reloads either way.
            if (PrefZtwo.mNewsTopic != itemId) {
                PrefZtwo.mNewsTopic = itemId;
                PrefSet.putInt(this.activity.appContext, 16, "mNewsTopic", PrefZtwo.mNewsTopic);
            }
            this.activity.newsView.setLoad(true);
            this.activity.nestView.reloadNews();
        } else if (!this.activity.isDestroyed) {
            if (!this.activity.hasAnyDialog()) {
                this.activity.dismissNewsSearch();
                this.activity.updateNewsView(false);
                this.activity.newsSearchDialog = new DialogNewsSearch(this.activity, new WebViewActivity$141(this.activity));
                this.activity.newsSearchDialog.setOnDismissListener(new WebViewActivity$142(this.activity));
                this.activity.newsSearchDialog.show();
            }
        }
        return true;
    }
}
