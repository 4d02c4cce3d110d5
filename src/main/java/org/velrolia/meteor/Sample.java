/*
 * Plain data holder for a timestamped payload with its duration, values and counts; it has no
 * behaviour.
 */
package org.velrolia.meteor;

import java.util.Date;

public final class Sample {
    public Date timestamp;
    public byte[] payload;
    public long duration;

    public Double[] values;
    public int[] counts;
}
