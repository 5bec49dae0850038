/*
 * Downloads child items one at a time to their paths, retrying each after a sleep. Each item ends
 * in state 3 on success or 4 on failure, and then listener.onDone gets the whole list.
 * downloadRange picks the indices and runs downloadItem on each with five retries.
 * listener.isRunning is polled throughout; once it is false, the copy and range loops stop, and a
 * finished or failed transfer is no longer reported.
 */
package com.mycompany.app.down;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class DownSaveZip {
    /**
     * An item is marked state 1 just before its request. Out-of-range indices, a null item and a
     * null list or listener return without any listener call.
     */
    public static void downloadItem(Context context, List<MainItem.ChildItem> imgList, int index,
                                    String referer, int retry, MainDownSvc.DownListListener listener) {
        if (imgList == null || listener == null || index < 0 || index >= imgList.size()) {
            return;
        }

        MainItem.ChildItem item = imgList.get(index);
        if (item == null) {
            return;
        }
        // An item already in state 3 is reported at once, without checking isRunning.
        if (item.state == 3) {
            listener.onDone(imgList);
            return;
        }
        if (TextUtils.isEmpty(item.url) || TextUtils.isEmpty(item.path)) {
            if (listener.isRunning()) {
                item.state = 4;
                listener.onDone(imgList);
            }
            return;
        }

        item.state = 1;
        HttpURLConnection conn = MainUtil.openConnection(item.url, referer, 0, 0, false);
        if (conn == null) {
            if (!listener.isRunning()) {
                return;
            }
            if (MainUtil.isNetworkOff(context)) {
                item.state = 4;
                listener.onDone(imgList);
            } else if (retry > 0) {
                MainUtil.sleepRetry();
                downloadItem(context, imgList, index, referer, retry - 1, listener);
            } else {
                item.state = 4;
                listener.onDone(imgList);
            }
            return;
        }

        boolean isDone;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File file = new File(item.path);
            long length = file.length();
            // A non-empty file already at the path makes the download go to a unique path instead,
            // and item.path is updated so that the later steps use the new name.
            if (length > 0) {
                item.path = MainUtil.getUniquePath(item.path);
            }

            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();
            outputStream = new FileOutputStream(item.path);
            byte[] buf = new byte[1024];
            int read;

            while (listener.isRunning() && (read = inputStream.read(buf, 0, 1024)) != -1) {
                outputStream.write(buf, 0, read);
            }

            // If isRunning turned false during the copy, isDone is false, but the check after
            // cleanup then returns without retrying.
            isDone = listener.isRunning();
        } catch (Exception e) {
            e.printStackTrace();
            isDone = false;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        conn.disconnect();

        // A stream that ended normally but left an empty file counts as a failure and goes down
        // the retry path.
        if (isDone) {
            if (new File(item.path).length() > 0) {
                isDone = true;
            } else {
                isDone = false;
            }
        }
        if (!listener.isRunning()) {
            return;
        }

        if (isDone) {
            // anything that is not an archive is saved as an image
            if (!Compress.isArchive(item.path, true, true)) {
                String path = item.path;
                String newPath;
                if (TextUtils.isEmpty(path)) {
                    newPath = null;
                } else {
                    boolean isGif = MainUtil.isGifFile(context, path);
                    String parent = MainUtil.getParentPath(context, path);
                    String name = MainUtil.getFileName(context, path);
                    // Requiring lastIndexOf > 0 keeps a name that starts with its only dot whole.
                    // Any extension is then replaced by .gif or .jpg according to isGifFile.
                    int lastIndexOf = name.lastIndexOf(".");
                    if (lastIndexOf > 0 && lastIndexOf < name.length()) {
                        name = name.substring(0, lastIndexOf);
                    }
                    newPath = parent + "/" + name + (isGif ? ".gif" : ".jpg");
                    // This avoids replacing an existing image with the same name; an image
                    // already so named keeps its own path.
                    if (!newPath.equals(path) && new File(newPath).length() > 0) {
                        newPath = MainUtil.getUniquePath(newPath);
                    }
                    MainUtil.renameFile(context, path, newPath);
                }
                // item.path is set to null only when the path was empty.
                item.path = newPath;
            }
            item.state = 3;
            listener.onDone(imgList);
        } else {
            // Handles failures as a failed connection does: state 4 when the network is off, a
            // retry while any are left, state 4 after the last one.
            if (MainUtil.isNetworkOff(context)) {
                item.state = 4;
                listener.onDone(imgList);
            } else if (retry > 0) {
                MainUtil.sleepRetry();
                downloadItem(context, imgList, index, referer, retry - 1, listener);
            } else {
                item.state = 4;
                listener.onDone(imgList);
            }
        }
    }

    /**
     * start is a count, not an index: step i downloads index sign * i + end. Example: start 3, end
     * 5 and sign 1 visit 5, 6, 7, while sign -1 visits 5, 4, 3. Only the upper bound stops the
     * loop; a negative index reaches downloadItem, which returns without work.
     */
    public static void downloadRange(Context context, List<MainItem.ChildItem> imgList,
                                     int start, int end, int sign, String referer,
                                     MainDownSvc.DownListListener listener) {
        if (imgList == null || listener == null) {
            return;
        }

        int size = imgList.size();
        for (int i = 0; i < start; i++) {
            if (!listener.isRunning()) {
                break;
            }
            int idx = (sign * i) + end;
            if (idx >= size) {
                break;
            }
            // Each item runs to completion, retries included, before the next one starts, so items
            // are handled in loop order.
            downloadItem(context, imgList, idx, referer, 5, listener);
        }
    }
}
