package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of a record's fields; text fields keep up to 100 characters.
 */
public enum BrowsingField implements Sized {
    DOWNLOAD_SIZE,
    LATENCY,
    LOADING_RATIO,
    LOADING_TIME,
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
