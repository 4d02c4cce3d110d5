package de.pellatec.truth;

/**
 * The event of a lost VPN network (NetworkStateCallback.onLost); capability changes send
 * MediumPriority.
 */
public final class LowPriority extends IntPriority {
    public static final LowPriority INSTANCE = new LowPriority(0);

    public LowPriority(int value) {
        super(value);
    }
}
