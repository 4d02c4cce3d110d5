/*
 * Base class holding one immutable int priority value set at construction.
 */
package de.pellatec.truth;

public abstract class IntPriority {
    public final int value;

    public IntPriority(int value) {
        this.value = value;
    }
}
