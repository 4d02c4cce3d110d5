package de.lanremex;

public interface Constants {

    /**
     * Interface fields are implicitly public static final and created once.
     */
    ConstantValue DEFAULT_VALUE = new ConstantValue(2);
}
