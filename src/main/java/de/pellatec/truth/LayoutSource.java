/*
 * Supplies a com.google.android.material.carousel.e strategy and an IntPriority state.
 */
package de.pellatec.truth;

public interface LayoutSource {
    com.google.android.material.carousel.e getStrategy();

    IntPriority getState();
}
