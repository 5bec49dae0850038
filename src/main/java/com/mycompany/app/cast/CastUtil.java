package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds what a cast device is asked to play. Network addresses go to the device as they are;
 * local files (paths, file:// and content:// uris) are served to it by CastLocal.
 */
public class CastUtil {

    /**
     * The media info of url for the device, or null when the url is empty or a local file cannot
     * be served. imageUrl is the poster (an image item may use its own address), title and
     * subtitle are shown by the receiver, duration is in ms (0 when unknown) and mimeType falls
     * back to the one of url's extension.
     */
    public static MediaInfo getMediaInfo(Context context, String url, String imageUrl, String title,
                                         String subtitle, long duration, String mimeType,
                                         JSONObject customData) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MainUtil.getMimeType(url);
        }
        String contentUrl = getCastUrl(context, url, mimeType);
        if (TextUtils.isEmpty(contentUrl)) {
            return null;
        }
        int mediaType = MediaMetadata.MEDIA_TYPE_MOVIE;
        if (mimeType != null && mimeType.startsWith("image")) {
            mediaType = MediaMetadata.MEDIA_TYPE_PHOTO;
        } else if (mimeType != null && mimeType.startsWith("audio")) {
            mediaType = MediaMetadata.MEDIA_TYPE_MUSIC_TRACK;
        }
        MediaMetadata metadata = new MediaMetadata(mediaType);
        if (TextUtils.isEmpty(title)) {
            title = Uri.parse(url).getLastPathSegment();
        }
        if (!TextUtils.isEmpty(title)) {
            metadata.putString(MediaMetadata.KEY_TITLE, title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            String image = imageUrl.equals(url) ? contentUrl : getCastUrl(context, imageUrl, null);
            if (!TextUtils.isEmpty(image)) {
                metadata.addImage(new WebImage(Uri.parse(image)));
            }
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(contentUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(TextUtils.isEmpty(mimeType) ? "video/*" : mimeType)
                .setMetadata(metadata)
                .setStreamDuration(duration > 0 ? duration : MediaInfo.UNKNOWN_DURATION);
        if (customData != null) {
            builder.setCustomData(customData);
        }
        return builder.build();
    }

    /**
     * Sends the images of list to the device as one queue, starting at url (or at index when url
     * is not in the list). Returns false when nothing could be queued or the load failed.
     */
    public static boolean castImages(Context context, String host, List<String> list, int index,
                                     String url, RemoteMediaClient client) {
        if (client == null || list == null || list.isEmpty()) {
            return false;
        }
        int found = TextUtils.isEmpty(url) ? -1 : list.indexOf(url);
        int start = found >= 0 ? found : index;
        int size = list.size();
        List<MediaQueueItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String item = list.get(i);
            String mimeType = MainUtil.getMimeType(item);
            if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("image")) {
                mimeType = "image/*";
            }
            String subtitle = size > 1 ? host + " (" + (i + 1) + " / " + size + ")" : host;
            MediaInfo info = getMediaInfo(context, item, item, null, subtitle, 0, mimeType, null);
            if (info == null) {
                if (i < start) {
                    start--;
                }
                continue;
            }
            items.add(new MediaQueueItem.Builder(info).setAutoplay(true).build());
        }
        if (items.isEmpty()) {
            return false;
        }
        start = Math.max(0, Math.min(start, items.size() - 1));
        int repeatMode = PrefMain.castRepeat ? RemoteMediaClient.REPEAT_MODE_REPEAT_ALL
                : RemoteMediaClient.REPEAT_MODE_REPEAT_OFF;
        try {
            client.queueLoad(items.toArray(new MediaQueueItem[0]), start, repeatMode, 0L, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A network address as it is; a local file through CastLocal's server.
     */
    private static String getCastUrl(Context context, String url, String mimeType) {
        if (URLUtil.isNetworkUrl(url)) {
            return url;
        }
        if (url.startsWith("/") || url.startsWith("file://") || url.startsWith("content://")) {
            return CastLocal.getInstance().getUrl(context, url, mimeType);
        }
        return null;
    }
}
