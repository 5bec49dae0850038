package com.mycompany.app.main;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Folders on a storage volume addressed by plain paths.
 */
public class MainUriVol {

    /**
     * Makes (or finds) the folder dirName in rootPath and returns its path, or null on failure.
     */
    public static String makeDir(Context context, String rootPath, String dirName) {
        if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(dirName)) {
            return null;
        }
        File dir = new File(rootPath, dirName);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir.getAbsolutePath();
        }
        return null;
    }
}
