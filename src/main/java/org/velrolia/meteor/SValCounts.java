package org.velrolia.meteor;

import androidx.annotation.Keep;

/**
 * How many past frames (the newest included) and future frames are shown.
 */
@Keep
public class SValCounts {
    public int past;
    public int future;

    public SValCounts(int past, int future) {
        this.past = past;
        this.future = future;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SValCounts && ((SValCounts) o).past == past && ((SValCounts) o).future == future;
    }

    @Override
    public int hashCode() {
        return past * 31 + future;
    }
}
