// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * A session with a cast receiver. None is created without a device.
 */
public class CastSession extends Session {
    CastSession() {
    }

    /**
     * The media client of a connected session; none while not connected, which is always here.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
