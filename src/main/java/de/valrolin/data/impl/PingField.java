package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of a record's fields; text fields keep up to 100 characters.
 */
public enum PingField implements Sized, DoubleField {
    LATENCY_AVG,
    LATENCY_BEST,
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
