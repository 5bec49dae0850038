// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so the shared context sees no devices (NO_DEVICES_AVAILABLE) and never holds a session.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the cast framework. One shared instance per process, as in the real library.
 */
public class CastContext {
    private static CastContext sharedInstance;

    private final Context appContext;
    private final SessionManager sessionManager;
    private final List<CastStateListener> stateListeners = new ArrayList<>();

    private CastContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sessionManager = new SessionManager();
    }

    public static CastContext getSharedInstance(Context context) {
        synchronized (CastContext.class) {
            if (sharedInstance == null) {
                sharedInstance = new CastContext(context);
            }
            return sharedInstance;
        }
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Without a device service no cast device is ever discovered.
     */
    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }
}
