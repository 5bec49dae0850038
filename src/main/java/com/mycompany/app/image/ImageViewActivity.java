package com.mycompany.app.image;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Image viewer: shows the image given as EXTRA_PATH and pages through the other images of its
 * folder, or through EXTRA_LIST's images when given. EXTRA_TYPE names the list the image was
 * opened from, whose record gives the shown image's info. A tap shows or hides the controls, a
 * pinch or double tap zooms.
 */
public class ImageViewActivity extends MainActivity {
    public boolean isSecret;
    public FrameLayout mainLayout;
    public ImageViewPageScroll pageScroll;
    public ImageViewControl control;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String path = intent.getStringExtra("EXTRA_PATH");
        List<String> list = intent.getStringArrayListExtra("EXTRA_LIST");
        int listType = intent.getIntExtra("EXTRA_TYPE", 0);
        if (TextUtils.isEmpty(path) && (list == null || list.isEmpty())) {
            MainUtil.showToast(getApplicationContext(), R.string.invalid_path);
            finish();
            return;
        }
        setContentView(R.layout.image_view_layout);
        mainLayout = findViewById(R.id.main_layout);
        control = findViewById(R.id.control_view);
        control.init(this);

        pageScroll = new ImageViewPageScroll(this, listType);
        pageScroll.control = control;
        mainLayout.addView(pageScroll, 0, new FrameLayout.LayoutParams(-1, -1));
        initMainScreenOn(pageScroll);
        pageScroll.setPages(path, list);
    }

    /**
     * A tap on the image shows or hides the controls.
     */
    public void toggleControl() {
        if (control != null) {
            control.setVisibility(control.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Opens the shown image in another app through the chooser.
     */
    public void openOther() {
        String path = pageScroll == null ? null : pageScroll.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MainUtil.getShareUri(this, path), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launchIntent(Intent.createChooser(intent, getString(R.string.open_as)), -1);
    }

    public void shareImage() {
        String path = pageScroll == null ? null : pageScroll.getPath();
        MainUtil.shareFile(4, this, path, null, null);
    }

    /**
     * Starts intent; the secret viewer marks it first.
     */
    public void launchIntent(Intent intent, int index) {
        startIntent(intent, index);
    }

    /**
     * A negative index starts intent plainly, else for the result of that request index.
     */
    public final void startIntent(Intent intent, int index) {
        if (intent == null) {
            return;
        }
        try {
            if (index < 0) {
                super.startActivity(intent);
            } else {
                launchRequest(intent, index);
            }
        } catch (Exception e) {
            MainUtil.showToast(getApplicationContext(), R.string.apps_none);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageScroll != null) {
            pageScroll.release();
            pageScroll = null;
        }
        if (control != null) {
            control.release();
            control = null;
        }
        mainLayout = null;
    }
}
