// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so a session never connects.
package com.google.android.gms.cast.framework;

/**
 * Base of all sessions with a receiver device.
 */
public abstract class Session {
    protected Session() {
    }

    /**
     * No device can be reached here, so no session is ever connected.
     */
    public boolean isConnected() {
        return false;
    }
}
