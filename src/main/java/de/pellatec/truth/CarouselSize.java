/*
 * A subclass of com.google.android.material.carousel.e with three shared instances built from 1, 3
 * and 2, in that declaration order.
 */
package de.pellatec.truth;

public final class CarouselSize extends com.google.android.material.carousel.e {
    public static final CarouselSize SIZE_1 = new CarouselSize(1);
    public static final CarouselSize SIZE_3 = new CarouselSize(3);
    public static final CarouselSize SIZE_2 = new CarouselSize(2);

    public CarouselSize(int value) {
        super(value);
    }
}
