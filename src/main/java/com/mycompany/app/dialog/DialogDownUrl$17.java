/*
 * Checks on a background thread whether the dialog's download target is a torrent file. It reads
 * the whole source into memory from an HTTP connection, a content URI or a file path, then decodes
 * it as a torrent and keeps the name and size of its largest file. The outcome is written straight
 * onto the shared DialogDownUrl fields: downType, downUrl, fileName, fileSize, and for network
 * sources also torrentUrl and torrentInfo. The view refresh is posted to mainView so that
 * updateView runs on the UI thread.
 */
package com.mycompany.app.dialog;

import util.PrefixUtil;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.swig.file_storage;
import com.frostwire.jlibtorrent.swig.libtorrent_jni;
import com.frostwire.jlibtorrent.swig.torrent_info;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.torrent.TorrentUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

// 토렌트 재검사
class DialogDownUrl$17 extends Thread {
    public final DialogDownUrl dialog;

    public DialogDownUrl$17(DialogDownUrl url) {
        dialog = url;

    }

    public final void run() {
        // With no main view there is nothing to refresh, so the check is skipped entirely.
        if (dialog.mainView == null) return;

        // 검사할 url 구하기
        String url = MainUtil.getLoadUrl(dialog.downUrl);
        Context context = dialog.context;
        String userAgent = dialog.userAgent;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteStream = null;
        TorrentUtil.TorrentItem item = null;

        // 토렌트 파일 로드
        try {
            // The source is chosen in this order: network URLs go through an HTTP connection,
            // content URIs through the content resolver, and anything else is opened as a file
            // path.
            if (URLUtil.isNetworkUrl(url)) {
                conn = MainUtil.openConnection(url, userAgent, 0, 0, false);
                conn.setDoInput(true);
                conn.connect();
                inputStream = conn.getInputStream();
            } else {
                if (MainUri.isContentUri(url)) {
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(url));
                } else {
                    inputStream = new FileInputStream(url);
                }
            }
            byteStream = new ByteArrayOutputStream();
            byte tmp[] = new byte[1024];
            int check = -1;
            // The stream is copied in 1024-byte chunks until read returns -1, so the whole file
            // sits in memory; an OutOfMemoryError here is caught below and leads to the
            // non-torrent result.
            while ((check = inputStream.read(tmp, 0, 1024)) != -1) {
                byteStream.write(tmp, 0, check);
            }
            byte[] contents = byteStream.toByteArray();
            // Empty input leaves item null, so it is handled as a non-torrent.
            if (contents.length > 0) {
                // 토렌트 정보 로드
                TorrentInfo info = TorrentInfo.bdecode(contents);
                long maxSize = 0;
                torrent_info nativeInfo = info.swig();
                String name = nativeInfo.name();
                // 파일 목록
                FileStorage storage = info.files();
                // 파일 개수
                int count = storage.numFiles();
                // The torrent's own name is kept unless a file is strictly larger than the current
                // maximum; for sizes 100, 300 and 200 the second file's name and 300 win, and with
                // no files or all zero sizes the size stays 0.
                for (int i = 0; i < count; i++) {
                    // 파일 크기
                    file_storage nativeStorage = storage.swig();
                    long size = nativeStorage.file_size(i);
                    if (size > maxSize) {
                        maxSize = size;
                        // 가장 큰 파일의 이름
                        name = storage.fileName(i);
                    }
                }

                item = new TorrentUtil.TorrentItem();
                item.info = info;
                item.size = maxSize;
                item.name = name;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each resource is closed only if it was created, because a failure can happen before any
        // of them is assigned.
        if (byteStream != null) {
            try {
                byteStream.close();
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
        if (conn != null) {
            conn.disconnect();
        }

        // 토렌트 파일이 아님
        if (item == null) {
            dialog.downType = 0;
            dialog.downUrl = url;
        }
        // 토렌트 파일
        else {
            // 토렌트 검사 성공
            dialog.downType = 10;
            String basePath = dialog.downUrl;

            // The prefix is added only once, so "a.torrent" becomes "torrent:a.torrent" and an
            // already prefixed value is kept as it is.
            dialog.downUrl = !TextUtils.isEmpty(basePath) && !basePath.startsWith("torrent:")
                    ? PrefixUtil.concat("torrent:", basePath) : basePath;
            dialog.fileName = item.name;
            dialog.fileSize = item.size;
            // 토렌트 다운로드 관련
            if (URLUtil.isNetworkUrl(url)) {
                dialog.torrentUrl = url;
                dialog.torrentInfo = item.info;
            }
        }

        View view = dialog.mainView;
        // mainView is read again because it may have become null while the file was loading.
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                dialog.updateView(false);
            }
        });
    }
}
