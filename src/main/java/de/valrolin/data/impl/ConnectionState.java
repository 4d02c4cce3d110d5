/*
 * Four link states, from disconnected through connecting and connected to suspended.
 */
package de.valrolin.data.impl;

public enum ConnectionState {
    DISCONN,
    CONNECTING,
    CONNECTED,
    SUSPENDED
}
