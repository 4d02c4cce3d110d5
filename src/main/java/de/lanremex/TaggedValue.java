/*
 * Immutable pair of an int type code and an untyped value.
 */
package de.lanremex;

public final class TaggedValue  {

    public final int type;
    public final Object value;

    public TaggedValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
