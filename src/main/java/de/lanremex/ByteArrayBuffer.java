/*
 * Holds a growable byte array whose first `size` bytes are the content. `ensureCapacity`
 * reallocates the array and keeps those bytes, and equality and the text form look only at that
 * prefix. Both the array and the count are transient, so default Java serialization of this object
 * writes neither.
 */
package de.lanremex;

import java.io.Serializable;

public final class ByteArrayBuffer implements Serializable {
    public static final byte[] EMPTY = new byte[0];
    public transient byte[] data;
    public transient int size;

    // A negative request grows the buffer by its current length (at most 10,000,000 bytes).
    public final void ensureCapacity(int required) {
        int capacity;
        if (this.data == null) {
            capacity = 0;
        } else {
            capacity = this.data.length;
        }

        // A request that already fits, zero included, returns without reallocating; only a larger
        // positive request or a negative one goes on.
        if (required >= 0 && required <= capacity) {
            return;
        }
        if (required < 0) {
            if (capacity == 0) {
                required = 10;
            } else {
                // Example: capacity 40 grows to 80, while capacity 20,000,000 grows to 30,000,000
                // because the step is capped.
                required = capacity + Math.min(10000000, capacity);
            }
        }

        byte[] newData = new byte[required];
        // Only the used prefix is copied; bytes past `size` in the old array are not carried over.
        if (this.size > 0) {
            System.arraycopy(this.data, 0, newData, 0, this.size);
        }
        this.data = newData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteArrayBuffer)) {
            return false;
        }
        ByteArrayBuffer other = (ByteArrayBuffer) obj;
        if (other == null || other.size != this.size) {
            return false;
        }
        // Two buffers of equal size that share one array hold the same bytes, so the byte loop is
        // skipped.
        if (this.size == 0 || this.data == other.data) {
            return true;
        }
        for (int idx = this.size - 1; idx >= 0; idx--) {
            if (this.data[idx] != other.data[idx]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        for (int idx = 0; idx < this.size; idx++) {
            builder.append(this.data[idx]);
            builder.append(',');
        }
        if (this.size > 0) {
            // Drops the trailing comma, so bytes 1 and -2 render as (1,-2) and an empty buffer as
            // ().
            builder.delete(builder.length() - 1, builder.length());
        }
        builder.append(')');
        return builder.toString();
    }
}
