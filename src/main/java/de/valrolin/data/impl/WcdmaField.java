/*
 * Keys for the five WCDMA cell fields, passed to ObjectArray.wrapAll when the enum loads; each
 * reports a size of 0.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum WcdmaField implements Sized {
    RSCP,
    BER,
    LAC,
    PSC,
    UARFCN;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(WcdmaField.values());
    }

    @Override
    public final int size() {
        return 0;
    }
}
