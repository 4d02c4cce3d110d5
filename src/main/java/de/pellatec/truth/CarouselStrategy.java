/*
 * Interface of three boolean queries plus a decision that weighs a current value against a
 * previous one.
 */
package de.pellatec.truth;

public interface CarouselStrategy {
    boolean isHorizontal();

    boolean isFullyVisible();

    boolean isLooping();

    boolean shouldReplace(com.google.android.material.carousel.e current, com.google.android.material.carousel.e previous);
}
