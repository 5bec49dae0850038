/*
 * Shows a full-screen status text, then asks the WireGuard GoBackend on a background thread to set
 * this activity's tunnel to UP. The outcome is posted back to the main thread, where it sets
 * MainApp.vpnActive and, on failure, shows the fail text. onStateChange keeps the same flag in
 * step with the states the backend reports for this tunnel.
 */
package com.mycompany.app.vpn;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;

/**
 * The VPN screen: brings the app's tunnel up through the VPN service as it opens and shows how
 * that ended. MainApp.vpnActive follows the tunnel's state. The extra "theme" colours the screen.
 */
public class VpnTrans extends MainActivity implements Tunnel {
    public static final String TUNNEL_NAME = "browser";

    public TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setBackgroundColor(getIntent().getIntExtra("theme", Color.WHITE));
        statusView.setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
        setContentView(statusView);

        final GoBackend backend = new GoBackend(getApplicationContext());
        // setState runs off the main thread, so the status screen is already shown while the
        // tunnel comes up.
        new Thread() {
            @Override
            public void run() {
                boolean up;
                // Any exception from the backend counts as not connected.
                try {
                    up = backend.setState(VpnTrans.this, Tunnel.State.UP, null) == Tunnel.State.UP;
                } catch (Exception e) {
                    e.printStackTrace();
                    up = false;
                }
                final boolean connected = up;
                // The result is handed to the main looper because the status view may only be
                // touched on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainApp.vpnActive = connected;
                        // statusView is null once the screen is destroyed, so a late result still
                        // updates the flag but skips the text.
                        if (!connected && statusView != null) {
                            statusView.setText(R.string.fail);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        statusView = null;
    }

    @Override
    public String getName() {
        // The name the backend uses to identify this tunnel.
        return TUNNEL_NAME;
    }

    @Override
    public void onStateChange(State newState) {
        MainApp.vpnActive = newState == State.UP;
    }
}
