/*
 * Holds two fixed attribute resource ids in attrs, set at class load.
 */
package org.velrolia;

public abstract class AttrIds {
    public static final int[] attrs;

    static {
        int[] iArr = {2130968732, 2130968733};
        attrs = iArr;
    }
}
