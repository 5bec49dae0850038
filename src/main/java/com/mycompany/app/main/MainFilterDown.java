package com.mycompany.app.main;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one ad filter list into a local file. The list is written to a ".tmp" file next to
 * the target and renamed when complete, so a failed download never leaves a partial list.
 */
public class MainFilterDown {

    /**
     * Told the bytes written so far and the length the server gave (0 when unknown).
     */
    public interface FilterDownListener {
        void onProgress(long downloaded, long total);
    }

    public final FilterDownListener listener;

    public MainFilterDown(FilterDownListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches url into filePath. Returns true when filePath holds the whole, non-empty list.
     * Runs on the calling thread, so callers use a background thread.
     */
    public boolean download(Context context, String url, String filePath) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        HttpURLConnection conn = MainUtil.openConnection(url, null, 10000, 30000, false);
        if (conn == null) {
            return false;
        }
        File target = new File(filePath);
        File temp = new File(filePath + ".tmp");
        InputStream input = null;
        OutputStream output = null;
        boolean done = false;
        try {
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = conn.getContentLength();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            input = conn.getInputStream();
            output = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                downloaded += read;
                if (listener != null) {
                    listener.onProgress(downloaded, Math.max(total, 0));
                }
            }
            output.flush();
            output.close();
            output = null;
            if (downloaded > 0) {
                if (target.exists()) {
                    target.delete();
                }
                done = temp.renameTo(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            conn.disconnect();
            if (temp.exists()) {
                temp.delete();
            }
        }
        return done;
    }
}
