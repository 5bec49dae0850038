// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so the expanded controller never has a session to control and closes.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Full-screen controls of the media playing on the connected receiver. As in the real library,
 * it finishes when no session is connected.
 */
public abstract class ExpandedControllerActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        CastSession session = CastContext.getSharedInstance(this).getSessionManager()
                .getCurrentCastSession();
        if (session == null || !session.isConnected()) {
            finish();
        }
    }
}
