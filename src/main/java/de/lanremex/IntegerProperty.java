/*
 * Integer-valued setting that converts to text through b, e and toString and parses text through d
 * and f. It also exposes the value as a double.
 */
package de.lanremex;

public final class IntegerProperty extends AbstractSetting {

    public int value;
    public IntegerProperty(int value) {
        this.value = value;
    }

    @Override
    public final String b() {
        return Integer.toString(this.value);
    }

    /**
     * Strict parse: the input is not trimmed, and malformed text raises a MessageException that
     * carries the input.
     */
    @Override
    public final void d(String input) throws MessageException {
        try {
            this.value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new MessageException(ParseType.PARSE_INT, e, new Object[]{input});
        }
    }

    @Override
    public final String e() {
        return Integer.toString(this.value);
    }

    /**
     * Lenient parse: input that FileUtils.isNullOrEmpty accepts resets the value to 0. Other text
     * is trimmed first, so " 42 " gives 42.
     */
    @Override
    public final void f(String input) throws MessageException {
        if(FileUtils.isNullOrEmpty(input)) {
            this.value = 0;
            return;
        }
        try {
            this.value = Integer.parseInt(input.trim());
        } catch (Throwable e) {
            throw new MessageException(ParseType.PARSE_INT, e, new Object[]{input});
        }
    }

    @Override
    public final void setValue(double value) {
        // The cast truncates toward zero, so 3.9 gives 3 and -3.9 gives -3. Values beyond int
        // range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        this.value = (int) value;
    }

    @Override
    public final double getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return Integer.toString(this.value);
    }
}
