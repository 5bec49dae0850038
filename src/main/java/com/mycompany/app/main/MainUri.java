package com.mycompany.app.main;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Save locations. A location is either a directory path or a document tree URI ("content://")
 * picked through the system folder chooser; these helpers list, check and show them.
 */
public class MainUri {

    public static boolean isDocUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * Candidate save folders: the Download folder of each storage volume the app can reach, then
     * each folder tree the user granted earlier.
     */
    public static List<String> getDirList(Context context) {
        List<String> list = new ArrayList<>();
        File primary = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (primary != null) {
            list.add(primary.getAbsolutePath());
        }
        if (context == null) {
            return list;
        }
        // App-specific directories name every mounted volume; the volume root is the part
        // before "/Android/".
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/");
                if (index <= 0) {
                    continue;
                }
                String down = new File(path.substring(0, index), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                if (!list.contains(down)) {
                    list.add(down);
                }
            }
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission()) {
                String uri = permission.getUri().toString();
                if (!list.contains(uri)) {
                    list.add(uri);
                }
            }
        }
        return list;
    }

    /**
     * The saved location when it can still be written to, else the first candidate, else null.
     */
    public static String checkDownPath(Context context, String path, List<String> dirList) {
        if (!TextUtils.isEmpty(path)) {
            if (isDocUri(path)) {
                if (context != null) {
                    for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                        if (permission.isWritePermission() && path.equals(permission.getUri().toString())) {
                            return path;
                        }
                    }
                }
            } else {
                File dir = new File(path);
                if (dir.isDirectory() || dir.mkdirs()) {
                    return path;
                }
            }
        }
        if (dirList != null && !dirList.isEmpty()) {
            return dirList.get(0);
        }
        return null;
    }

    /**
     * What a picked folder is saved as: the tree URI itself, or the path of a file URI.
     */
    public static String getUriPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * File-system path of a document tree (or a document in it), e.g. a tree of
     * "primary:Download/a" gives "/storage/emulated/0/Download/a". Null when it cannot be told.
     */
    public static String getFullPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!isDocUri(path)) {
            return path;
        }
        String docId;
        try {
            Uri uri = Uri.parse(path);
            if (DocumentsContract.isDocumentUri(context, uri)) {
                docId = DocumentsContract.getDocumentId(uri);
            } else {
                docId = DocumentsContract.getTreeDocumentId(uri);
            }
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(docId)) {
            return null;
        }
        int index = docId.indexOf(':');
        if (index < 0) {
            return null;
        }
        String volume = docId.substring(0, index);
        String rest = docId.substring(index + 1);
        String root;
        if ("primary".equalsIgnoreCase(volume)) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if ("home".equalsIgnoreCase(volume)) {
            root = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS)
                    .getAbsolutePath();
        } else {
            root = "/storage/" + volume;
        }
        return TextUtils.isEmpty(rest) ? root : root + "/" + rest;
    }

    /**
     * Short text for a location: its file-system path when known, else the decoded URI.
     */
    public static String getDisplayPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (isDocUri(path)) {
            String full = getFullPath(context, path);
            return !TextUtils.isEmpty(full) ? full : Uri.decode(path);
        }
        return path;
    }

    /**
     * Menu entry for a location: the display path without the volume root, so
     * "/storage/emulated/0/Download" reads "Download".
     */
    public static String getMenuTitle(Context context, String path) {
        String display = getDisplayPath(context, path);
        if (TextUtils.isEmpty(display)) {
            return display;
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (display.startsWith(primary + "/")) {
            return display.substring(primary.length() + 1);
        }
        if (display.startsWith("/storage/")) {
            // Other volumes keep their name: "/storage/1234-5678/Download" reads
            // "1234-5678/Download".
            return display.substring("/storage/".length());
        }
        return display;
    }

    /**
     * A file to be made: its folder, the path it gets there (uriPath, the same as path for a
     * folder on disk) and its name.
     */
    public static class UriItem {
        public String dirPath;
        public String path;
        public String uriPath;
        public String fileName;
        // The save root the file is under, its type and size (bytes).
        public String rootUri;
        public String mimeType;
        public long size;
        // What a page's download asked with: its Content-Disposition and the request headers.
        public String contentDisp;
        public String userAgent;
        public String referer;
        public String cookie;
    }

    /**
     * The saved file named name in folder dir (a folder on disk), or null when there is none.
     */
    public static UriItem getUriItem(Context context, String name, String dir) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name) || isContentUri(dir)) {
            return null;
        }
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        UriItem item = new UriItem();
        item.rootUri = dir;
        item.dirPath = dir;
        item.path = file.getPath();
        item.uriPath = item.path;
        item.fileName = name;
        item.size = file.length();
        return item;
    }

    /**
     * Copies the file src to dst, a path or a content uri. deleteSrc makes it a move; without
     * overwrite an existing dst file is kept and the copy fails. True when the copy was made.
     */
    public static boolean copyToUri(Context context, String src, String dst, boolean deleteSrc,
                                    boolean overwrite) {
        if (context == null || TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        if (src.startsWith("file://")) {
            src = src.substring(7);
        }
        File srcFile = new File(src);
        if (!srcFile.isFile()) {
            return false;
        }
        boolean isUri = isContentUri(dst);
        if (!isUri && !overwrite && new File(dst).exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = isUri
                     ? context.getContentResolver().openOutputStream(Uri.parse(dst))
                     : new FileOutputStream(dst)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (deleteSrc) {
            srcFile.delete();
        }
        return true;
    }

    /**
     * The file named name in folder dir, renamed "name (n)" when one exists. A document tree is
     * taken as its folder on disk (getFullPath). Null when dir is empty or can't be told.
     */
    public static UriItem createUriItem(Context context, String dir, String mime, String name) {
        dir = getFullPath(context, dir);
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        new File(dir).mkdirs();
        UriItem item = new UriItem();
        item.dirPath = dir;
        item.path = MainUtil.getUniquePath(new File(dir, name).getPath());
        item.uriPath = item.path;
        item.fileName = new File(item.path).getName();
        return item;
    }

    /**
     * Whether path is a content uri.
     */
    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }
}
