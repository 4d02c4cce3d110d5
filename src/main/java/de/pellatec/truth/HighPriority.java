/*
 * IntPriority subclass with two shared constants, HIGH holding 2 and LOW holding 0.
 */
package de.pellatec.truth;

public final class HighPriority extends IntPriority {
    public static final HighPriority HIGH = new HighPriority(2);
    public static final HighPriority LOW = new HighPriority(0);

    public HighPriority(int value) {
        super(value);
    }
}
