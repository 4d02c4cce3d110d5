/*
 * Root of the sample classes here: it stores a type number given at construction and passes the
 * reader on to NetRecord. getEntries and isEmpty switch on that number, but each branch gives the
 * same answer, null and false.
 */
package de.valrolin.data.impl;

import de.lanremex.NetRecord;
import de.lanremex.RecordReader;

import java.util.List;

public abstract class SampleBase2 extends NetRecord
{
    /**
     * Set once in the constructor; ListSample passes 0, and every NonListSample subclass shown
     * passes 0 as well.
     */
    public final int sampleType;
    
    @Override
    public List getEntries() {
        switch (this.sampleType) {
            case 1: {
                return null;
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public boolean isEmpty() {
        switch (this.sampleType) {
            case 1: {
                return false;
            }
            default: {
                return false;
            }
        }
    }
    
    public SampleBase2(final RecordReader recordReader, final int sampleType) {
        super(recordReader);
        this.sampleType = sampleType;
    }
}
