/*
 * Field keys for the nine values of TrafficSample, read and written there in declaration order;
 * each reports size 0 and all are passed to ObjectArray.wrapAll at load.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum TrafficField implements Sized
{
    DTIME_SEC, 
    ALL_RX_KB, 
    ALL_TX_KB, 
    MOBILE_RX_KB, 
    MOBILE_TX_KB, 
    CNT_ALL_RX_B, 
    CNT_ALL_TX_B, 
    CNT_MOBILE_RX_B, 
    CNT_MOBILE_TX_B;
    
    @Override
    public final int size() {
        return 0;
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
