/*
 * Thirteen states stored in WifiSample.suppState and read there through readEnum; lookup holds an
 * ObjectArray built from values() in declaration order when the enum loads.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum WpaState
{
    DISCONNECTED, 
    DISABLED, 
    INACTIVE, 
    SCANNING, 
    AUTHENTICATING, 
    ASSOCIATING, 
    ASSOCIATED, 
    FOUR_WAY_HANDSHAKE, 
    GROUP_HANDSHAKE, 
    COMPLETED, 
    DORMANT, 
    UNINITIALIZED, 
    INVALID;
    
    public static final ObjectArray lookup;
    
    static {
        lookup = new ObjectArray(values());
    }
}
