/*
 * Five distinct shared instances of a subclass of com.google.firebase.a, with no state of their
 * own, so they differ only by identity.
 */
package de.pellatec.truth;

public final class EventTypes extends com.google.firebase.a {
    public static final EventTypes TYPE_D = new EventTypes();
    public static final EventTypes TYPE_E = new EventTypes();
    public static final EventTypes TYPE_F = new EventTypes();
    public static final EventTypes TYPE_G = new EventTypes();
    public static final EventTypes TYPE_H = new EventTypes();
}
