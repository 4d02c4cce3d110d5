package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of a record's fields; text fields keep up to 100 characters.
 */
public enum UploadField implements Sized {
    BYTES,
    NETWORK_TYPE,
    RESULT,
    TIME_BEGIN,
    TIME_FINISH,
    UL_AVG,
    UL_BEST,
    URL;

    @Override
    public final int size() {
        return 100;
    }
}
