// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here.
package com.google.android.gms.cast.framework;

/**
 * Receives changes of the cast state (see CastState).
 */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}
