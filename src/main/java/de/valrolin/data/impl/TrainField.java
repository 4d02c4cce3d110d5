package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum TrainField implements Sized
{
    /**
     * Constants built with the Object marker get size 30, and those built with the int marker or
     * with no argument get 0.
     */
    train_type((Object)null), 
    tzn((Object)null), 
    latitude, 
    longitude, 
    gps_status((Object)null), 
    tileX(0), 
    tileY(0), 
    speed(0), 
    serverTime(0);
    
    /**
     * Always 30 or 0, depending only on which constructor built the constant.
     */
    public final int sizeLimit;
    
    @Override
    public final int size() {
        return this.sizeLimit;
    }
    
    TrainField() {
        this.sizeLimit = 0;
    }
    
    // The int argument is ignored; such fields always have size 0
    TrainField(final int marker) {
        this.sizeLimit = 0;
    }
    
    // Fields created with the Object marker get a size of 30
    TrainField(final Object marker) {
        this.sizeLimit = 30;
    }
    
    static {
        ObjectArray.wrapAll(values());
    }
}
