/*
 * Declares a closeable, flushable target whose write takes a k buffer and a count, with timeout
 * returning an L.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;

public abstract interface G extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    public abstract void close();

    @Override // java.io.Flushable
    public abstract void flush();

    public abstract L timeout();

    public abstract void write(k buffer, long count);
}
