// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so no session is ever started and the listeners are only kept, never called.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the session listeners and the current session, which stays null without a device.
 */
public class SessionManager {
    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener,
                                                               Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener,
                                                                  Class<T> sessionClass) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }
}
