package com.google.android.gms.internal.measurement;

import de.lanremex.MessageException;

/**
 * Base of the netcheck SDK's setting values (the minifier placed it in this package): a value is
 * shown as text, parsed from text (a bad text is refused with MessageException), and named for
 * display.
 */
public abstract class f1 {

    /** The value as text. */
    public String b() {
        return toString();
    }

    /** Sets the value from its text; a text that isn't a value of this type is refused. */
    public abstract void d(String text) throws MessageException;

    /** The value as shown to the user. */
    public String e() {
        return b();
    }

    /** Sets the value from a text that may carry surrounding blanks. */
    public void f(String text) throws MessageException {
        d(text == null ? null : text.trim());
    }
}
