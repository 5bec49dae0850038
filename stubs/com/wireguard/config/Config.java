// Stand-in for the WireGuard tunnel library's tunnel configuration (com.wireguard.config); see
// GoBackend: no VPN server here.
package com.wireguard.config;

/**
 * A tunnel's interface and peers.
 */
public final class Config {
}
