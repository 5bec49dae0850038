// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so no session ever hands out a media client.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

/**
 * Controls the media of a connected receiver. Only a connected CastSession has one.
 */
public class RemoteMediaClient {
    public static final int REPEAT_MODE_REPEAT_OFF = 0;
    public static final int REPEAT_MODE_REPEAT_ALL = 1;

    RemoteMediaClient() {
    }

    public interface MediaChannelResult extends Result {
    }

    /**
     * Loads a queue on the receiver. Without a device there is no receiver to load it.
     */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex,
                                                       int repeatMode, long playPosition,
                                                       JSONObject customData) {
        throw new IllegalStateException("No connection");
    }
}
