/*
 * Shows a bottom-sheet dialog listing downloaded video items through a MainDownAdapter, with an
 * optional native ad slot above the list. The constructor inflates the layout, themes it for night
 * or light mode, wires the adapter callbacks to VideoListListener and sets the initial ad
 * visibility. When the window attaches, attachAd moves the loaded ad view into adFrame on a posted
 * runnable and restores the background. updateAdVisibility decides whether that frame is shown.
 * dismiss clears every view, adapter and listener reference before closing, so none of these
 * fields may be used afterwards.
 */
package com.mycompany.app.dialog;

import util.PrefixUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundFrame;
import com.mycompany.app.view.MyRoundLinear;

import java.util.List;
import java.util.Locale;

public class DialogVideoList extends MyDialogBottom {
    public Context context;
    public VideoListListener listener;

    public MyDialogLinear rootView;
    public TextView titleView;
    public MyRoundLinear listFrame;
    public MyRecyclerView listView;
    public MyAdNative adView;
    public MyRoundFrame adFrame;


    /**
     * Shared with the adapter, so each callback position indexes this same list.
     */
    public List<MainDownAdapter.DownListItem> items;
    public MainDownAdapter adapter;
    public String folder;

    public interface VideoListListener {
        void onItemPlay(String path);
        void onItemDelete(String path);
        void onItemSave(String path, String name, boolean web);
    }

    /**
     * adView is kept only when non-null, so adFrame stays null for a dialog built without an ad
     * and every ad method then returns early.
     */
    public DialogVideoList(Activity activity, String folder, List<MainDownAdapter.DownListItem> items, int curIdx, MyAdNative adView, VideoListListener listener) {
        super(activity);

        context = getContext();
        this.listener = listener;
        this.items = items;
        this.folder = folder;

        rootView = (MyDialogLinear)View.inflate(context, R.layout.dialog_video_list, null);
        titleView = rootView.findViewById(R.id.title_view);
        listFrame = rootView.findViewById(R.id.list_frame);
        listView = rootView.findViewById(R.id.list_view);

        // 다이얼로그
        if (MainApp.nightMode) {
            // With an ad the root background is cleared; attachAd sets the colour back once the ad
            // view is actually inserted.
            if (adView == null) {
                rootView.setBackgroundColor(MainApp.nightColor);
            } else {
                rootView.setBackground(null);
            }
            titleView.setTextColor(MainApp.DARK_TEXT);
            listFrame.backColor = MainApp.nightColor;
            listFrame.lineColor = MainApp.listLineColor;
            listView.setBackgroundColor(MainApp.nightColor);
        } else {
            if (adView == null) {
                rootView.setBackgroundColor(MainApp.lightBackColor);
            } else {
                rootView.setBackground(null);
            }
            titleView.setTextColor(Color.BLACK);
            listFrame.backColor = MainApp.lightBackColor;
            listFrame.lineColor = MainApp.listLineColor;
            listView.setBackgroundColor(MainApp.lightBackColor);
        }

        // 타이틀
        titleView.setText(R.string.file_list);

        // 광고
        if (adView != null) {
            this.adView = adView;
            adFrame = rootView.findViewById(R.id.ad_frame);
            listFrame.setRound(true, true);
        }

        // Row clicks go to onItemPlay, play clicks to onItemSave and copy clicks to onItemDelete,
        // each receiving the item's subtitle as the path.
        adapter = new MainDownAdapter(this.items, curIdx, this.folder, new MainDownAdapter.MainDownListener() {
            @Override
            public void onItemClick(int position) {
                if (DialogVideoList.this.listener == null) {
                    return;
                }
                List<MainDownAdapter.DownListItem> list = DialogVideoList.this.items;
                // A position outside the list, for example 5 on a three-item list, or a list
                // already cleared by dismiss, ends the callback without calling the listener.
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }
                MainDownAdapter.DownListItem item = DialogVideoList.this.items.get(position);
                if (item == null) {
                    return;
                }
                DialogVideoList.this.listener.onItemPlay(item.subtitle);
            }

            @Override
            public void onPlayClick(int position) {
                if (DialogVideoList.this.listener == null) {
                    return;
                }
                List<MainDownAdapter.DownListItem> list = DialogVideoList.this.items;
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }
                MainDownAdapter.DownListItem item = DialogVideoList.this.items.get(position);
                if (item == null) {
                    return;
                }
                String name = item.title;
                // The lowercased mime type is added to the title with a dot, so title "clip" with
                // mimeType "MP4" gives a name ending in ".mp4"; an empty type leaves the title
                // unchanged.
                if (!TextUtils.isEmpty(item.mimeType)) {
                    name = PrefixUtil.newBuilder(name, ".").append(item.mimeType.toLowerCase(Locale.US)).toString();
                }
                DialogVideoList.this.listener.onItemSave(item.subtitle, name, item.isWeb);
            }

            @Override
            public void onCopyClick(int position) {
                if (DialogVideoList.this.listener == null) {
                    return;
                }
                List<MainDownAdapter.DownListItem> list = DialogVideoList.this.items;
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }
                MainDownAdapter.DownListItem item = DialogVideoList.this.items.get(position);
                if (item == null) {
                    return;
                }
                DialogVideoList.this.listener.onItemDelete(item.subtitle);
            }
        });
        com.google.android.gms.internal.ads.ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(adapter);
        // 스크롤바 표시
        setBotScrollListener(listView, new BotListListener() {
            @Override
            public void onShowScroll(boolean showScroll) {
                // listView is nulled by dismiss, so a late scroll callback must not touch it.
                if (listView == null) {
                    return;
                }
                if (showScroll) {
                    listView.showScrollBar();
                } else {
                    listView.hideScrollBar();
                }
            }
        });

        // 다이얼로그 설정
        updateAdVisibility(MainUtil.isAdHide(context));
        setContentView(rootView);
    }

    /**
     * Inserts the ad view into adFrame only once: a dialog with no ad frame or a frame that
     * already holds a child is left unchanged.
     */
    public final void attachAd(MyAdNative adView) {
        if (adFrame == null) {
            return;
        }
        if (adFrame.getChildCount() > 0) {
            return;
        }
        this.adView = adView;
        // An ad that is missing or not loaded yet is not inserted; the visibility update then
        // hides the frame because adView is null, or leaves it according to the hide setting.
        if (adView == null || !adView.isLoaded()) {
            updateAdVisibility(MainUtil.isAdHide(context));
            return;
        }

        adFrame.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so dismiss may already have cleared these fields.
                if (DialogVideoList.this.adView == null || adFrame == null) {
                    return;
                }
                try {
                    // 광고 분리
                    ViewParent parent = DialogVideoList.this.adView.getParent();
                    // A view can have only one parent and addView throws if it still has one;
                    // removeAllViewsInLayout empties the old container, including any other
                    // children it holds.
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeAllViewsInLayout();
                    }
                    // 광고뷰 삽입
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    adFrame.addView(DialogVideoList.this.adView, params);
                    // 광고 열림
                    if (DialogVideoList.this.adView.isPaused()) {
                        DialogVideoList.this.adView.resume();
                    }

                    // 광고 배경
                    if (MainApp.nightMode) {
                        rootView.setBackgroundColor(MainApp.nightColor);
                        adFrame.setFrameColor(MainApp.nightColor, MainApp.listLineColor);
                    } else {
                        rootView.setBackgroundColor(MainApp.lightBackColor);
                        adFrame.setFrameColor(Color.WHITE, MainApp.listLineColor);
                    }
                    updateAdVisibility(MainUtil.isAdHide(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (adView != null) {
            if (adFrame != null) {
                try {
                    // The ad view is detached before release so it can be moved into another
                    // container later.
                    adFrame.removeAllViewsInLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adView = null;
        }

        if (adFrame != null) {
            adFrame.release();
            adFrame = null;
        }
        if (rootView != null) {
            rootView.release();
            rootView = null;
        }
        if (listFrame != null) {
            listFrame.release();
            listFrame = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }

        // Clearing the adapter's fields stops it holding the item list, listener and context after
        // the dialog closes.
        if (adapter != null) {
            adapter.items = null;
            adapter.referer = null;
            adapter.listener = null;
            adapter.context = null;
            adapter = null;
        }

        context = null;
        listener = null;
        items = null;
        folder = null;
        titleView = null;
        super.dismiss();
    }

    /**
     * isLock true is rechecked with isAdHideScreen, so the frame is hidden only when that also
     * holds; without an ad view the frame is always hidden.
     */
    public final void updateAdVisibility(boolean isLock) {
        if (adFrame == null) {
            return;
        }
        if (isLock) {
            isLock = MainUtil.isAdHideScreen(context);
        }
        if (adView != null) {
            adFrame.setVisibility(isLock ? View.GONE : View.VISIBLE);
        } else {
            adFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachAd(adView);
    }
}
