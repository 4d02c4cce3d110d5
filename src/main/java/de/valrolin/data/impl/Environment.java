/*
 * Key set with the single constant ENV, which reports size 0 and is passed to ObjectArray.wrapAll
 * on class load.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum Environment implements Sized {

    ENV;

    static {
        ObjectArray.wrapAll(values());
    }

    @Override
    public final int size() {
        return 0;
    }
}
