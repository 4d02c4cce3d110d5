/*
 * Location sources: GPS, network, fused, and an INVALID marker.
 */
package de.valrolin.data.impl;

public enum LocationProvider {
    GPS,
    NET,
    FUSED,
    INVALID
}
