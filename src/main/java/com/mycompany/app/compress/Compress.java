package com.mycompany.app.compress;

import android.text.TextUtils;

import java.util.Locale;

/**
 * File kinds told apart by name. The name checks take (name, isPath, ignoreCase): a name that is
 * not a path is a url whose query and fragment are dropped first, and ignoreCase compares the
 * extension in lower case, so "A.JPG" is an image only with ignoreCase.
 */
public class Compress {

    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "webp", "bmp",
            "svg", "ico", "heic", "heif", "avif"};

    /**
     * Script libraries that sites load from their own paths. Filter rules that would block one
     * of them break the pages that use it.
     */
    private static final String[] KNOWN_SCRIPTS = {"jquery", "bootstrap", "angular", "react",
            "vue", "lodash", "underscore", "moment", "require", "modernizr", "polyfill", "swiper",
            "axios", "hls", "plyr", "videojs", "video.js"};

    /**
     * Extension of the last segment of name, without the dot, or null when there is none.
     */
    private static String getExt(String name, boolean isPath, boolean ignoreCase) {
        String file = getFileName(name, isPath);
        if (file == null) {
            return null;
        }
        int dot = file.lastIndexOf('.');
        if (dot == -1 || dot == file.length() - 1) {
            return null;
        }
        String ext = file.substring(dot + 1);
        return ignoreCase ? ext.toLowerCase(Locale.US) : ext;
    }

    private static String getFileName(String name, boolean isPath) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (!isPath) {
            int cut = name.indexOf('#');
            if (cut != -1) {
                name = name.substring(0, cut);
            }
            cut = name.indexOf('?');
            if (cut != -1) {
                name = name.substring(0, cut);
            }
        }
        int slash = name.lastIndexOf('/');
        if (slash != -1) {
            name = name.substring(slash + 1);
        }
        return name.isEmpty() ? null : name;
    }

    /**
     * True when name has an image extension. "a.png" and "b.svg" are images, "a.bin" and "photo"
     * are not.
     */
    public static boolean isImageName(String name, boolean isPath, boolean ignoreCase) {
        String ext = getExt(name, isPath, ignoreCase);
        if (ext == null) {
            return false;
        }
        for (String image : IMAGE_EXTS) {
            if (image.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when name is a script of a known library: a ".js" file whose name starts with the
     * library's name, as "jquery-3.6.0.min.js" or "/lib/bootstrap.js".
     */
    public static boolean isKnownScript(String name, boolean isPath, boolean ignoreCase) {
        String ext = getExt(name, isPath, ignoreCase);
        if (!"js".equals(ext)) {
            return false;
        }
        String file = getFileName(name, isPath);
        if (file == null) {
            return false;
        }
        if (ignoreCase) {
            file = file.toLowerCase(Locale.US);
        }
        for (String script : KNOWN_SCRIPTS) {
            if (file.startsWith(script)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a name ending in ".svg", in any case, the url query ignored.
     */
    public static boolean isSvgFile(String name) {
        return "svg".equals(getExt(name, false, true));
    }

    /**
     * True for MIME types drawn as a Picture (vector images): "image/svg+xml".
     */
    public static boolean isPictureType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        return mime.toLowerCase(Locale.US).startsWith("image/svg");
    }

    /**
     * Whether name (a path with isPath) ends in an archive extension such as zip, rar or 7z.
     */
    public static boolean isArchive(String name, boolean isPath, boolean ignoreCase) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (isPath) {
            name = new java.io.File(name).getName();
        } else {
            name = getFileName(name, false);
            if (name == null) {
                return false;
            }
        }
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            return false;
        }
        String ext = name.substring(dot + 1);
        if (ignoreCase) {
            ext = ext.toLowerCase(java.util.Locale.US);
        }
        switch (ext) {
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
            case "cbz":
            case "cbr":
                return true;
            default:
                return false;
        }
    }

    private static final String[] VIDEO_EXTS = {"mp4", "m4v", "webm", "mkv", "3gp", "mov", "avi",
            "wmv", "flv", "ts", "m3u8", "mpd"};
    private static final String[] AUDIO_EXTS = {"mp3", "m4a", "aac", "ogg", "oga", "opus", "wav",
            "flac", "wma", "mid"};
    private static final String[] COMPRESS_EXTS = {"zip", "rar", "7z", "tar", "gz", "cbz", "cbr"};

    private static boolean hasExt(String[] exts, String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        ext = ext.toLowerCase(Locale.US);
        for (String one : exts) {
            if (one.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a video extension (without the dot), in any case: "mp4", "webm", "m3u8".
     */
    public static boolean isVideoExt(String ext) {
        return hasExt(VIDEO_EXTS, ext);
    }

    /**
     * True for an audio extension (without the dot), in any case: "mp3", "m4a", "ogg".
     */
    public static boolean isAudioExt(String ext) {
        return hasExt(AUDIO_EXTS, ext);
    }

    /**
     * True for a video or audio extension.
     */
    public static boolean isMediaExt(String ext) {
        return isVideoExt(ext) || isAudioExt(ext);
    }

    /**
     * True for an archive extension (without the dot), as isArchive takes for a name.
     */
    public static boolean isCompressExt(String ext) {
        return hasExt(COMPRESS_EXTS, ext);
    }

    /**
     * True for a MIME type a player plays: "video/..." and "audio/...", and the stream lists
     * "application/x-mpegurl", "application/vnd.apple.mpegurl" and "application/dash+xml".
     */
    public static boolean isPlayable(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        mime = mime.toLowerCase(Locale.US);
        return mime.startsWith("video/") || mime.startsWith("audio/")
                || mime.contains("mpegurl") || mime.equals("application/dash+xml");
    }
}
