package androidx.constraintlayout.core;

/**
 * The project's own helper for enums the minifier turned into ints: constants are numbered from 1
 * in declaration order.
 */
public final class g {

    /**
     * The zero-based ordinal of a constant numbered from 1.
     */
    public static int d(int value) {
        return value - 1;
    }

    /**
     * The constants of an enum of the given size, numbered 1..size in declaration order.
     */
    public static int[] e(int size) {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
