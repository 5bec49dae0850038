// Stand-in for the WireGuard tunnel library's VPN backend (com.wireguard.android.backend.GoBackend,
// the VPN service the app connects through). No VPN server here: bringing a tunnel up always
// fails, so the VPN never connects.
package com.wireguard.android.backend;

import android.content.Context;

import com.wireguard.config.Config;

/**
 * Runs tunnels through the system VPN service.
 */
public class GoBackend {

    public GoBackend(Context context) {
    }

    /**
     * Sets the tunnel's state and answers the state it is in. UP fails: no server answers.
     */
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        if (state == Tunnel.State.UP || state == Tunnel.State.TOGGLE) {
            throw new BackendException(BackendException.Reason.UNABLE_TO_START_VPN);
        }
        tunnel.onStateChange(Tunnel.State.DOWN);
        return Tunnel.State.DOWN;
    }
}
