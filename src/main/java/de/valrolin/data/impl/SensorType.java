/*
 * Field keys for the seven values SensorSample reads and writes; each reports size 0 and all are
 * passed to ObjectArray.wrapAll on class load.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum SensorType implements Sized
{
    LIGHT, 
    MAGNET_X, 
    MAGNET_Y, 
    MAGNET_Z, 
    PROXIMITY, 
    PRESSURE, 
    HUMIDITY;
    
    @Override
    public final int size() {
        return 0;
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
