package de.pellatec.truth;

/*
 * Class initialization creates the lazy values; their results are not kept.
 */
public abstract class Defaults {

    /**
     * Assigned in the static block, so it is never inlined as a constant.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        org.osmdroid.tileprovider.modules.g.s(LazyInitializers.corePoolSizeInitializer);
        org.osmdroid.tileprovider.modules.g.s(LazyInitializers.maximumPoolSizeInitializer);
    }

}
