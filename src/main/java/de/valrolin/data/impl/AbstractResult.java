/*
 * Abstract base that hands its reader and index straight to NonListSample.
 */
package de.valrolin.data.impl;

import de.lanremex.RecordReader;

public abstract class AbstractResult extends NonListSample {

    public AbstractResult(RecordReader fp, int i) {
        super(fp, i);
    }
}
