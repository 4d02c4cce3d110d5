package com.google.android.material.carousel;

/**
 * geotruth's value of how the location tracker takes its fixes (the minifier put it here; material
 * 1.4.0 has no carousel package): CarouselNone, CarouselAlignment and CarouselSize hold the values.
 */
public class e {
    public final int a;

    public e(int a) {
        this.a = a;
    }
}
