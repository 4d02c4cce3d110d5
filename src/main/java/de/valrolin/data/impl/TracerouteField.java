/*
 * Field keys for the eight traceroute values in TracerouteSample; every constant reports size 30,
 * and all go to ObjectArray.wrapAll on load.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum TracerouteField implements Sized
{
    start_time, 
    end_time, 
    result, 
    network, 
    server_adr, 
    hop, 
    rtt, 
    error_message;
    
    @Override
    public final int size() {
        return 30;
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
