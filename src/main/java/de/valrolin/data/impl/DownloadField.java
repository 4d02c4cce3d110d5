package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of a record's fields; text fields keep up to 100 characters.
 */
public enum DownloadField implements Sized {
    BYTES,
    DL_AVG,
    DL_BEST,
    NETWORK_TYPE,
    RESULT,
    TIME_BEGIN,
    TIME_FINISH,
    URL;

    @Override
    public final int size() {
        return 100;
    }
}
