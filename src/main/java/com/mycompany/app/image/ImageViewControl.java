/*
 * init must run after the layout is inflated: it looks up the child views and wires back, share
 * and open-with to the activity. updatePage then refreshes the texts from the activity's
 * pageScroll each time the page or its info changes. release drops the activity link, so later
 * updatePage calls return early.
 */
package com.mycompany.app.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;

import java.util.Locale;

/**
 * The viewer's controls laid over the image: back, the image's name, its page ("3 / 10") and
 * info, and the share and open-with buttons.
 */
public class ImageViewControl extends RelativeLayout {
    public ImageViewActivity activity;
    public MyButtonImage iconBack;
    public MyButtonImage iconShare;
    public MyButtonImage iconOther;
    public TextView titleText;
    public TextView pageText;
    public TextView infoText;

    public ImageViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final ImageViewActivity activity) {
        this.activity = activity;
        iconBack = findViewById(R.id.icon_back);
        iconShare = findViewById(R.id.icon_share);
        iconOther = findViewById(R.id.icon_other);
        titleText = findViewById(R.id.title_text);
        pageText = findViewById(R.id.page_text);
        infoText = findViewById(R.id.info_text);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        iconShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.shareImage();
            }
        });
        iconOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openOther();
            }
        });
    }

    /**
     * Shows page index (from 0) of count, with the name of the shown image and its info; pageMode
     * 0 (a folder's images) names the folder when the image has no info.
     */
    public void updatePage(int index, int count, int pageMode) {
        if (activity == null || activity.pageScroll == null) {
            return;
        }
        ImageViewPageScroll scroll = activity.pageScroll;
        // Counted from 1: index 2 of 10 gives "3 / 10"; an empty list gives "0 / 0" rather than "1
        // / 0".
        pageText.setText(String.format(Locale.US, "%d / %d", count == 0 ? 0 : index + 1, count));
        // The title is the path's last segment, e.g. b.jpg for /a/b.jpg.
        titleText.setText(ImageViewPageScroll.getName(scroll.getPath()));
        String info = scroll.itemInfo;
        if (TextUtils.isEmpty(info) && pageMode == 0) {
            info = scroll.folder;
        }
        infoText.setText(info);
        // Hidden when there is neither info nor, in folder mode, a folder name, so no empty line
        // takes room.
        infoText.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }

    public void release() {
        activity = null;
        // Only iconBack is checked because all three buttons are looked up together in init, so a
        // release before init skips them all.
        if (iconBack != null) {
            iconBack.release();
            iconShare.release();
            iconOther.release();
        }
    }
}
