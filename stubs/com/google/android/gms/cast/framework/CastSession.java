// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here.
package com.google.android.gms.cast.framework;

/**
 * A session with a cast receiver. None is created without a device.
 */
public class CastSession extends Session {
    CastSession() {
    }
}
