// Stand-in for the WireGuard tunnel library's backend error (com.wireguard.android.backend).
package com.wireguard.android.backend;

/**
 * Why a tunnel's state could not be set.
 */
public class BackendException extends Exception {
    public enum Reason {
        UNABLE_TO_START_VPN
    }

    public BackendException(Reason reason) {
        super(reason.name());
    }
}
