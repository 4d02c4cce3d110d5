package de.lanremex;

/**
 * Default numbers of the SDK's helpers; value is the initial capacity of a message's part list.
 */
public final class Defaults {
    public static final int value = 10;

    private Defaults() {
    }
}
