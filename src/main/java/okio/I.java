/*
 * Closeable source whose read takes a k buffer and count, returning a long.
 */
package okio;

import java.io.Closeable;

public abstract interface I extends Closeable {
    public abstract long read(k buffer, long count);

    public abstract L timeout();
}
