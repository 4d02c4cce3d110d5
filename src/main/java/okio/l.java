package okio;

import java.nio.channels.WritableByteChannel;

/**
 * Buffered writer that can also serve as a WritableByteChannel; the write methods return an l, so
 * calls can be chained.
 */
public abstract interface l extends G, WritableByteChannel {
    public abstract k K();

    public abstract l L(byte[] bytes, int offset, int count);

    public abstract long M(I source);

    public abstract l N(long value);

    public abstract l R();

    public abstract l S(int value);

    public abstract l V(int value);

    public abstract l a0(int value);

    public abstract l c0(byte[] bytes);

    public abstract l d0(o bytes);

    public abstract l f0();

    @Override // java.io.Flushable, okio.G
    public abstract void flush();

    public abstract l m0(String text);

    public abstract l n0(long value);
}
