package com.mycompany.app.main.image;

import android.content.Intent;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;

/**
 * Takes an image (the intent's data uri, or EXTRA_PATH with EXTRA_REFERER) as the quick access
 * background: Apply writes it to BACK_NAME in the app's files and answers RESULT_OK with that
 * file as EXTRA_PATH.
 */
public class MainImageWallpaper extends MainImageCropper {
    public static final String BACK_NAME = "quick_back.png";

    @Override
    public void apply() {
        String dst = new File(getFilesDir(), BACK_NAME).getPath();
        if (bitmap == null || !writePng(bitmap, dst)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_PATH", dst));
        finish();
    }
}
