/*
 * Base for samples that carry a list: getEntries returns the items list, which the constructor
 * creates empty, and isEmpty returns true for every instance, whatever the list holds.
 */
package de.valrolin.data.impl;

import de.lanremex.RecordReader;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSample extends SampleBase2
{
    public final ArrayList items;
    
    @Override
    public final List getEntries() {
        return this.items;
    }    
    @Override
    public final boolean isEmpty() {
        return true;
    }
    
    public ListSample(final RecordReader recordReader) {
        super(recordReader, 0);
        // The list exists from construction on, so getEntries never returns null for these
        // samples.
        this.items = new ArrayList();
    }
}
