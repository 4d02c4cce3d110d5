/*
 * Base for samples without a list: getEntries returns null, isEmpty returns false, and the
 * constructor hands the reader and type number to SampleBase2.
 */
package de.valrolin.data.impl;

import de.lanremex.RecordReader;

import java.util.List;

public abstract class NonListSample extends SampleBase2
{
    @Override
    public final List getEntries() {
        return null;
    }
    
    @Override
    public final boolean isEmpty() {
        return false;
    }
    
    public NonListSample(final RecordReader recordReader, final int n) {
        super(recordReader, n);
    }
}
