/*
 * Field keys for the eleven wifi values in WifiSample; the six string fields report the size given
 * to their constructor, for example 128 for BSSID_H, and the remaining five report 0 through the
 * no-argument constructor.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum WifiField2 implements Sized
{
    SSID(30), 
    BSSID(20), 
    BSSID2ND(20), 
    BSSID_H(128), 
    IP4(16), 
    IP6(20), 
    RSSI, 
    LINK_SPEED, 
    FREQUENCY, 
    SUPP_STATE, 
    WIFI_STANDARD;
    
    public final int maxLength;
    
    @Override
    public final int size() {
        return this.maxLength;
    }
    
    private WifiField2(final int maxLength) {
        this.maxLength = maxLength;
    }
    
    private WifiField2() {
        this(0);
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
