package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public abstract interface m extends I, ReadableByteChannel {
    public abstract k K();

    public abstract o O();

    public abstract o P(long count);

    public abstract void Q(long count);

    public abstract boolean T(long count);

    public abstract int U();

    public abstract long W() throws EOFException;

    public abstract String X() throws EOFException;

    public abstract byte[] Y() throws EOFException;

    public abstract boolean Z();

    public abstract byte[] b0(long count) throws EOFException;

    public abstract String c(long count);

    public abstract void d(byte[] target) throws EOFException;

    public abstract void e0(k target, long count) throws EOFException;

    public abstract long g0();

    public abstract String h0(long count) throws EOFException;

    public abstract short i0() throws EOFException;

    public abstract long j0(k target);

    public abstract B k0();

    public abstract void l0(long count);

    public abstract boolean o0(long offset, o bytes);

    public abstract long p0() throws EOFException;

    public abstract String q0(Charset charset);

    public abstract InputStream r0();

    public abstract byte s0();

    /**
     * Takes a y, whose items are the o values in its array a, and answers an int.
     */
    public abstract int t0(y choices);
}
