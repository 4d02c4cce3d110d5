/*
 * Field keys for throughput records, passed to every reader and writer call in ThroughputSample;
 * each of the eight constants reports size 0.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum NetworkStatField implements Sized
{
    NETWORK, 
    START_TIME, 
    DURATION, 
    WIFI_RX_KBytes, 
    WIFI_TX_KBytes, 
    MOBILE_RX_KBytes, 
    MOBILE_TX_KBytes, 
    THROUGHPUT_START_TIME;
    
    @Override
    public final int size() {
        return 0;
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
