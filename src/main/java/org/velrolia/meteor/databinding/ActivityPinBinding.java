package org.velrolia.meteor.databinding;

/**
 * The views of activity_pin that PinActivity keeps: a_3 close, b go, c info, d colour group,
 * e pin image, f name field, g save.
 */
public final class ActivityPinBinding {
    public Object a_3;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
}
