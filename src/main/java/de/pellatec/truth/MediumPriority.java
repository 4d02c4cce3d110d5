/*
 * IntPriority subclass whose MEDIUM constant holds 1; INSTANCE refers to that same object.
 */
package de.pellatec.truth;

public final class MediumPriority extends IntPriority {

    public static final MediumPriority MEDIUM = new MediumPriority(1);
    public static final MediumPriority INSTANCE = MEDIUM;

    public MediumPriority(int value) {
        super(value);
    }
}
