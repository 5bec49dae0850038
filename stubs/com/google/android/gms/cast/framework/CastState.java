// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here.
package com.google.android.gms.cast.framework;

/**
 * Cast state values, with the real library's numbers.
 */
public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;

    private CastState() {
    }
}
