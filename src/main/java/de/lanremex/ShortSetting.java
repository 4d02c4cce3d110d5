/*
 * Holds a setting as a short and converts it between text, decimal strings and double values, with
 * a strict parser and a lenient parser that both report bad input as a MessageException of type
 * PARSE_INT.
 */
package de.lanremex;

public final class ShortSetting extends AbstractSetting {
    public short value;

    public ShortSetting(short value) {
        this.value = value;
    }

    @Override
    public final String b() {
        return Short.toString(this.value);
    }

    @Override
    public final void d(String it) throws MessageException {
        try {
            // Strict: the text is not trimmed, so surrounding spaces or an empty string raise the
            // exception, and the old value is kept.
            this.value = Short.parseShort(it);
        } catch (NumberFormatException e) {
            throw new MessageException(ParseType.PARSE_INT, e, new Object[]{it});
        }
    }

    @Override
    public final String e() {
        return Short.toString(this.value);
    }

    @Override
    public final void f(String text) throws MessageException {
        // Lenient: null or empty text resets the value to 0, and other text is trimmed before
        // parsing.
        if (FileUtils.isNullOrEmpty(text)) {
            this.value = (short) 0;
            return;
        }
        try {
            this.value = Short.parseShort(text.trim());
        } catch (Throwable th) {
            throw new MessageException(ParseType.PARSE_INT, th, new Object[]{text});
        }
    }

    @Override
    public final double getValue() {
        return this.value;
    }

    @Override
    public final void setValue(double v) {
        // Narrowing goes through int and then wraps: 1.9 becomes 1, and 40000.0 becomes -25536.
        this.value = (short) v;
    }

    @Override
    public final String toString() {
        return Short.toString(this.value);
    }
}
