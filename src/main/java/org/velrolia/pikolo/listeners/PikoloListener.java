package org.velrolia.pikolo.listeners;

/**
 * Receives the colours picked in an HSLAColorPicker; every callback is optional.
 */
public interface PikoloListener {
    /**
     * A colour was picked; called on every move of an indicator.
     */
    default void onColorSelected(int color) {
    }

    default void onSelectionStarted() {
    }

    default void onSelectionFinished() {
    }
}
