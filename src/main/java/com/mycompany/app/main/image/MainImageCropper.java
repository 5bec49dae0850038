/*
 * Lets the user pick the quick access icon from an image given by the intent's data uri or its
 * EXTRA_PATH web address or file path. onCreate builds a black full-screen preview with Cancel and
 * Apply buttons, then decodes the image on a worker thread with loadBitmap. The decoded image
 * comes back on the main thread, is shown, and only then turns Apply on. apply crops and scales
 * the image stored in bitmap and saves it with writePng.
 */
package com.mycompany.app.main.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Crops the image of the intent's data uri to its centre square and writes it as a PNG to
 * EXTRA_DST (the quick access icon, ICON_SIZE pixels a side). Answers RESULT_OK once written.
 */
public class MainImageCropper extends MainActivity {
    /**
     * Side length in pixels that the cropped square is scaled to in apply.
     */
    public static final int ICON_SIZE = 192;

    public Context mContext;
    public ImageView imageView;
    public Button applyView;
    /**
     * Decoded source image, set only on the main thread after loading succeeds; it stays null
     * until then, which apply checks.
     */
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        Button cancelView = new Button(this);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyView = new Button(this);
        applyView.setText(R.string.apply);
        // Kept off until the image has loaded, so apply cannot run before bitmap is set.
        applyView.setEnabled(false);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(applyView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        final Uri uri = getIntent().getData();
        final String path = getIntent().getStringExtra("EXTRA_PATH");
        final String referer = getIntent().getStringExtra("EXTRA_REFERER");
        // Decoding may read the network or files, so it runs off the main thread; the result is
        // posted back to the main looper because views may only be changed there.
        new Thread() {
            @Override
            public void run() {
                final Bitmap image = loadBitmap(mContext, uri, path, referer);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the image loaded; its views are then
                        // left alone.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Null means loadBitmap failed; the activity closes without calling
                        // setResult, so the caller gets RESULT_CANCELED.
                        if (image == null) {
                            MainUtil.showToast(mContext, R.string.invalid_path);
                            finish();
                            return;
                        }
                        bitmap = image;
                        imageView.setImageBitmap(image);
                        applyView.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Writes the result and closes with RESULT_OK, or shows a toast when it can't be written.
     */
    public void apply() {
        String dst = getIntent().getStringExtra("EXTRA_DST");
        if (bitmap == null || TextUtils.isEmpty(dst)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        // Example: a 1200 by 800 image gives size 800 and offsets (1200 - 800) / 2 = 200 and 0, so
        // the middle 800 by 800 block is cut out and then scaled down to 192 by 192 with
        // filtering.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        Bitmap icon = Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
        // On a failed write the activity stays open, so the user can try Apply again or cancel.
        if (!writePng(icon, dst)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        // The caller finds the written file's path under EXTRA_PATH.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_PATH", dst));
        finish();
    }

    /**
     * True only when compress reports success; any exception, such as dst not being writable, is
     * caught and gives false. PNG is lossless, so the quality value has no effect.
     */
    public static boolean writePng(Bitmap bitmap, String dst) {
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes the image of uri, or else of path (a web address, fetched with referer, or a file
     * path). Null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, String path, String referer) {
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            InputStream in;
            // A uri is used before path; the content resolver opens it.
            if (uri != null) {
                in = context.getContentResolver().openInputStream(uri);
            } else if (TextUtils.isEmpty(path)) {
                return null;
            } else if (URLUtil.isNetworkUrl(path)) {
                // The connection is kept so that it can be disconnected after reading.
                conn = MainUtil.openConnection(path, referer, 10000, 10000, false);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(path);
            }
            // decodeStream gives null for data it cannot decode, and the caller treats that as
            // failure.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether or not reading threw, since the catch block does not return.
        if (conn != null) {
            conn.disconnect();
        }
        return bitmap;
    }
}
