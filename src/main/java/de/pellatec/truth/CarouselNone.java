/*
 * A subclass of com.google.android.material.carousel.e with one shared instance built from the
 * value 0.
 */
package de.pellatec.truth;

public final class CarouselNone extends com.google.android.material.carousel.e {
    public static final CarouselNone INSTANCE = new CarouselNone(0);

    public CarouselNone(int value) {
        super(value);
    }
}
