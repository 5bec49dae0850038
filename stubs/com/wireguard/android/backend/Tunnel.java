// Stand-in for the WireGuard tunnel library's tunnel (com.wireguard.android.backend); see
// GoBackend: no VPN server here, so a tunnel never comes up.
package com.wireguard.android.backend;

/**
 * A named tunnel, told when its state changes.
 */
public interface Tunnel {
    enum State {
        DOWN, TOGGLE, UP
    }

    String getName();

    void onStateChange(State newState);
}
