package com.mycompany.app.web;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyFadeFrame;

public class WebViewActivity extends MainActivity {


    public static final int defaultTabId = MainApp.defaultTabId;


    public CastSession castSession;


    public boolean castActive;

    public MyFadeFrame fadeFrame;

    // Tracks the current cast session and refreshes the cast mini controller.
    public class MySessionListener implements SessionManagerListener<CastSession> {
        @Override
        public final void d(CastSession session, int code) {

        }

        @Override
        public final void e(CastSession session, String sessionId) {

        }

        @Override
        public final void f(CastSession session, int code) {
            // Clear only when the ending session is the one held, so a late callback for an older
            // session never drops a newer one stored by h or k.
            if(castSession == session) {
                castSession = null;
            }
        }

        @Override
        public final void h(CastSession session, String sessionId) {
            // The field is set before initCastMiniControl runs, so the new session is already in
            // place when it is called.
            castSession = session;
            initCastMiniControl();
        }

        @Override
        public final void j(CastSession session, int code) {

        }

        @Override
        public final void k(CastSession session, boolean wasSuspended) {
            castSession = session;
            initCastMiniControl();
        }

        @Override
        public final void m(CastSession session, int code) {

        }

        @Override
        public final void n(CastSession session) {

        }

        @Override
        public final void o(CastSession session) {

        }
    }
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int i) {
            // Every state except NO_DEVICES_AVAILABLE calls initCastMiniControl again, so it runs
            // on each such change.
            if (i != CastState.NO_DEVICES_AVAILABLE) {
                initCastMiniControl();
            } else {
                removeCastMiniController();
                CastLocal.getInstance().release();
            }
        }
    }


    public static class PopItem {
        public int index;
        public String title;
        public String url;
    }
}
