package de.pellatec.truth;

/**
 * Holds a lazily initialized value.
 */
public abstract class LazyConstants {
    /**
     * Created when this class is initialized, from lazyValueInitializer.
     */
    public static final kotlin.j lazyValue =
            org.osmdroid.tileprovider.modules.g.s(LazyInitializers.lazyValueInitializer);
}
