/*
 * Fills the settings list view with a MainTxtAdapter. Text passed in the intent is split at once.
 * Otherwise the path is read on a background thread while the cover view shows a loader, and the
 * lines are posted back to the main thread. There setLines hides the loader and sets the adapter,
 * or shows an invalid-path toast when reading failed.
 */
package com.mycompany.app.main;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.setting.SettingActivity;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a text one line a row: the intent's EXTRA_TEXT, or the text at EXTRA_PATH (a web
 * address, a content uri or a file path). EXTRA_NAME is the title.
 */
public class MainTxtView extends SettingActivity {

    public MyCoverView loadView;
    public MainTxtAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.setting_legal, R.string.file);
        String name = getIntent().getStringExtra("EXTRA_NAME");
        if (!TextUtils.isEmpty(name)) {
            ((TextView) findViewById(R.id.title_view)).setText(name);
        }
        listView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : Color.WHITE);
        loadView = findViewById(R.id.load_view);

        String text = getIntent().getStringExtra("android.intent.extra.TEXT");
        if (text != null) {
            // split drops trailing empty strings, so "a\nb\n" gives two rows; the copy is a
            // resizable list, unlike the one Arrays.asList returns.
            setLines(new ArrayList<>(Arrays.asList(text.split("\n"))));
            return;
        }
        final String path = getIntent().getStringExtra("EXTRA_PATH");
        // The loader is shown only on this path, but setLines fades it in both cases.
        loadView.showLoad(true);
        new Thread() {
            @Override
            public void run() {
                final List<String> lines = readLines(path);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The read may finish after the screen has closed and onDestroy has
                        // released the views; the result is then dropped.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        setLines(lines);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadView is nulled so a setLines that still arrives skips the fade.
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    public void setLines(List<String> lines) {
        if (loadView != null) {
            loadView.fadeOut(true);
        }
        // Null stands for any read failure, including an empty or missing path.
        if (lines == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        adapter = new MainTxtAdapter(lines);
        listView.setAdapter(adapter);
    }

    /**
     * The lines of the text at path, or null when it can't be read.
     */
    public List<String> readLines(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        List<String> lines = null;
        try {
            InputStream in;
            // There are three sources: http and https addresses through MainUtil.openConnection,
            // content and file URIs through the content resolver, and anything else as a plain
            // file path.
            if (URLUtil.isNetworkUrl(path)) {
                conn = MainUtil.openConnection(path, null, 5000, 5000, false);
                // Any status other than 200 counts as a failure, and the connection is closed
                // before returning.
                if (conn == null || conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return null;
                }
                in = conn.getInputStream();
            } else if (path.startsWith("content://") || path.startsWith("file://")) {
                in = getContentResolver().openInputStream(Uri.parse(path));
            } else {
                in = new FileInputStream(path);
            }
            // The text is read as UTF-8 whatever the source's encoding, and readLine strips the
            // line endings.
            reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part-way through discards the lines already read, so callers get null
            // instead of a partial text.
            lines = null;
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // A connection, when one was opened, is closed on both the success path and the failure
        // path.
        if (conn != null) {
            conn.disconnect();
        }
        return lines;
    }
}
