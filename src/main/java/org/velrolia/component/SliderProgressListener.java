package org.velrolia.component;

/**
 * Receives the fraction a user drags a VerticalSlider to.
 */
public interface SliderProgressListener {
}
