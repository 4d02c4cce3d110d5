package de.pellatec.truth;

public final class ValueHolder {
    /**
     * Wraps one Object reference, null allowed, in an immutable field.
     */
    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }
}
