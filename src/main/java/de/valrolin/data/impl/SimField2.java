package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

/**
 * Field keys for the six values of SimSample; each reports size 0, and all go to
 * ObjectArray.wrapAll when the enum loads.
 */
public enum SimField2 implements Sized
{
    SLOT_IDX, 
    SERVICE_STATE, 
    CALL_STATE, 
    DATA_ACTIVITY, 
    DATA_CONNECTION, 
    ROAMING;
    
    @Override
    public final int size() {
        return 0;
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
