/*
 * Shows the choices for a page's popup request and passes the picked id to the listener. The
 * constructor puts the URL in the title and colors the views through onConfigChange. It builds the
 * rows 1, 2, optional 3, 4 and 5, and tries attachAd at once; a caller can call attachAd again
 * when the ad finishes loading. onConfigChange recolors the same views on a theme switch. dismiss
 * takes the ad back out of the layout before releasing the list and adapter.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu for a page that wants to open a popup window: 1 open it in a dialog, 2 open it in a
 * new tab, 3 open it by its type (shown only for html or video pages), 4 download it, 5 the popup
 * settings. The native ad goes under the list once it is loaded.
 */
public class DialogPopupMenu extends MyDialogBottom {
    public interface PopupMenuListener {
        void onItemClick(int type);
    }

    public Context context;
    public PopupMenuListener listener;
    public MyAdNative ad;
    public View contentView;
    public TextView titleView;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public DialogPopupMenu(Activity activity, String url, boolean isHtml, boolean isVideo,
                           MyAdNative adView, PopupMenuListener listener) {
        super(activity);
        context = getContext();
        this.listener = listener;
        // Kept even when not yet loaded; dismiss checks its parent before removing it, so an ad
        // never attached here is left alone.
        ad = adView;

        contentView = View.inflate(context, R.layout.dialog_select_list, null);
        titleView = contentView.findViewById(R.id.list_title);
        listView = contentView.findViewById(R.id.list_view);
        titleView.setText(url);
        titleView.setVisibility(View.VISIBLE);
        // Called after the three views are found, since it returns early only while contentView is
        // null.
        onConfigChange(MainApp.nightMode);

        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        items.add(new MainSelectAdapter.MainSelectItem(1, R.string.open_popup));
        items.add(new MainSelectAdapter.MainSelectItem(2, R.string.open_new_tab));
        // Row 3 is skipped unless the page is html or video; the other ids stay fixed, so the
        // listener gets the same number for each action either way.
        if (isHtml || isVideo) {
            items.add(new MainSelectAdapter.MainSelectItem(3, R.string.open_as));
        }
        items.add(new MainSelectAdapter.MainSelectItem(4, R.string.download));
        items.add(new MainSelectAdapter.MainSelectItem(5, R.string.block_popup));
        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int type) {
                if (DialogPopupMenu.this.listener != null) {
                    DialogPopupMenu.this.listener.onItemClick(type);
                }
            }
        });
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        setContentView(contentView);
        attachAd(ad);
    }

    /**
     * Puts the loaded native ad under the list, once.
     */
    public final void attachAd(MyAdNative adView) {
        // Skips an ad that is missing, not loaded, or already in some parent, which also makes a
        // second call a no-op; after dismiss, contentView is null and the call does nothing.
        if (adView == null || contentView == null || adView.getParent() != null || !adView.isLoaded()) {
            return;
        }
        // Records the ad that is really attached so that dismiss can find and detach it.
        ad = adView;
        ((android.view.ViewGroup) contentView).addView(adView);
    }

    public final void onConfigChange(boolean isDark) {
        if (contentView == null) {
            return;
        }
        int back = isDark ? MainApp.nightColor : MainApp.lightBackColor;
        contentView.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        titleView.setTextColor(isDark ? MainApp.DARK_TEXT : Color.BLACK);
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // Android will not add a view that still has a parent, so detaching the ad frees it for
        // another layout.
        if (ad != null && ad.getParent() == contentView) {
            ((android.view.ViewGroup) contentView).removeView(ad);
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (selectAdapter != null) {
            selectAdapter.release();
            selectAdapter = null;
        }
        ad = null;
        contentView = null;
        titleView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
