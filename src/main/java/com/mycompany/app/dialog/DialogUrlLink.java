package com.mycompany.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ViewHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions for a long-pressed link or image. Link rows (popup 1, here 2, new tab 3, back tab 4,
 * other mode's tab 5, copy url 6, share 7, copy text 8, app 9) run onAction with the link url and
 * text, and its download row runs onActionWithTitle 4 with the link url, text and page url;
 * image rows (preview 1, view 2, new tab 3, download 4, block 6, search by image 7, copy url 8,
 * bookmark 9, wallpaper 10, page images 11) run onActionWithTitle with the image url, the link
 * url and the page url as referer. A download
 * under way greys the download row (updateState).
 */
public class DialogUrlLink extends MyDialogBottom {
    public interface UrlLinkListener {
        void onAction(int action, String url, String text);

        void onActionWithTitle(int action, String url, String secondUrl, String referer);
    }

    public UrlLinkListener listener;
    public String linkUrl;
    public String imgUrl;
    public String linkText;
    public String pageUrl;
    public MyRecyclerView listView;
    public MainSelectAdapter selectAdapter;

    public DialogUrlLink(Activity activity, String linkUrl, String imgUrl, String linkText,
                         String pageUrl, int imgAction, UrlLinkListener listener) {
        super(activity);
        this.listener = listener;
        this.linkUrl = linkUrl;
        this.imgUrl = imgUrl;
        this.linkText = linkText;
        this.pageUrl = pageUrl;
        View contentView = View.inflate(getContext(), R.layout.dialog_select_list, null);
        TextView titleView = contentView.findViewById(R.id.list_title);
        listView = contentView.findViewById(R.id.list_view);
        titleView.setText(TextUtils.isEmpty(linkUrl) ? imgUrl : linkUrl);
        titleView.setVisibility(View.VISIBLE);
        int back = MainApp.nightMode ? MainApp.nightColor : MainApp.lightBackColor;
        contentView.setBackgroundColor(back);
        listView.setBackgroundColor(back);
        titleView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);

        // Link rows take their action as type, image rows 100 plus theirs.
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(linkUrl)) {
            items.add(new MainSelectAdapter.MainSelectItem(1, R.string.open_popup));
            items.add(new MainSelectAdapter.MainSelectItem(2, R.string.open_here));
            items.add(new MainSelectAdapter.MainSelectItem(3, R.string.open_new_tab));
            items.add(new MainSelectAdapter.MainSelectItem(4, R.string.open_back_tab));
            items.add(new MainSelectAdapter.MainSelectItem(5, PrefSync.secretMode
                    ? R.string.open_normal_tab : R.string.open_secret_tab));
            items.add(new MainSelectAdapter.MainSelectItem(204, R.string.link_download));
            items.add(new MainSelectAdapter.MainSelectItem(6, R.string.copy_url));
            items.add(new MainSelectAdapter.MainSelectItem(7, R.string.share));
            items.add(new MainSelectAdapter.MainSelectItem(8, R.string.copy_text));
            items.add(new MainSelectAdapter.MainSelectItem(9, R.string.open_app_link));
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            items.add(new MainSelectAdapter.MainSelectItem(101, R.string.image_preview));
            items.add(new MainSelectAdapter.MainSelectItem(102, R.string.image_view));
            items.add(new MainSelectAdapter.MainSelectItem(103, R.string.image_new_tab));
            items.add(new MainSelectAdapter.MainSelectItem(104, R.string.image_download));
            items.add(new MainSelectAdapter.MainSelectItem(106, R.string.image_block));
            items.add(new MainSelectAdapter.MainSelectItem(107, R.string.image_search));
            items.add(new MainSelectAdapter.MainSelectItem(108, R.string.image_copy_url));
            items.add(new MainSelectAdapter.MainSelectItem(109, R.string.image_bookmark));
            items.add(new MainSelectAdapter.MainSelectItem(110, R.string.image_wallpaper));
            items.add(new MainSelectAdapter.MainSelectItem(111, R.string.view_image));
        }
        selectAdapter = new MainSelectAdapter(items, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onSelect(int type) {
                UrlLinkListener linkListener = DialogUrlLink.this.listener;
                if (linkListener == null) {
                    return;
                }
                if (type > 200) {
                    linkListener.onActionWithTitle(type - 200, DialogUrlLink.this.linkUrl,
                            DialogUrlLink.this.linkText, DialogUrlLink.this.pageUrl);
                } else if (type > 100) {
                    linkListener.onActionWithTitle(type - 100, DialogUrlLink.this.imgUrl,
                            DialogUrlLink.this.linkUrl, DialogUrlLink.this.pageUrl);
                } else {
                    linkListener.onAction(type, DialogUrlLink.this.linkUrl, DialogUrlLink.this.linkText);
                }
            }
        });
        // The image action the settings chose shows as the selected row.
        if (imgAction != 0) {
            selectAdapter.mSelectType = 100 + imgAction;
        }
        ViewHelper.setLinearLayout(1, listView);
        listView.setAdapter(selectAdapter);
        setContentView(contentView);
    }

    /**
     * While a download of the image runs, its row is marked off; false marks it on again.
     */
    public final void updateState(boolean downloading) {
        if (selectAdapter == null || selectAdapter.mItemList == null) {
            return;
        }
        for (MainSelectAdapter.MainSelectItem item : selectAdapter.mItemList) {
            if (item.type == 104) {
                item.isUsed = !downloading;
            }
        }
        selectAdapter.mMode = downloading ? 3 : 0;
        selectAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        if (listView == null) {
            return;
        }
        listView.release();
        listView = null;
        selectAdapter.release();
        selectAdapter = null;
        listener = null;
        super.dismiss();
    }
}
