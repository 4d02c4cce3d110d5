/*
 * Four shared constant instances, each passing a fixed int from 0 to 3 to the superclass
 * constructor.
 */
package de.pellatec.truth;

public final class CarouselAlignment extends com.google.android.material.carousel.e {

    public static final CarouselAlignment ALIGN_START = new CarouselAlignment(1);
    public static final CarouselAlignment ALIGN_END = new CarouselAlignment(3);
    public static final CarouselAlignment ALIGN_CENTER = new CarouselAlignment(2);
    public static final CarouselAlignment ALIGN_NONE = new CarouselAlignment(0);

    /**
     * Public, so callers can make further instances; those are separate objects from the constants
     * even for the same int.
     */
    public CarouselAlignment(int hotspot) {
        super(hotspot);
    }
}
