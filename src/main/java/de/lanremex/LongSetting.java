/*
 * Stores a long that converts to and from text and double. d parses strictly, while f trims the
 * text and maps null or empty text to 0.
 */
package de.lanremex;

/**
 * Long integer setting class.
 */
public final class LongSetting extends AbstractSetting {

  /** Setting value. */
  public long value;

  /**
   * Long integer setting class constructor.
   *
   * @param value Setting value
   */
  public LongSetting(final long value) {
    this.value = value;
  }

  public LongSetting() {
  }

  @Override
  public String b() {
    return Long.toString(this.value);
  }

  @Override
  public void d(final String text) throws MessageException {
    // No trimming here: " 42" fails with PARSE_INT, while f accepts it as 42.
    try {
      this.value = Long.parseLong(text);
    } catch (final NumberFormatException e) {
      throw new MessageException(ParseType.PARSE_INT, e, text);
    }
  }

  @Override
  public String e() {
    return Long.toString(this.value);
  }

  @Override
  public void f(final String text) throws MessageException {
    if (FileUtils.isNullOrEmpty(text)) {
      this.value = 0L;
    } else {
      try {
        this.value = Long.parseLong(text.trim());
      } catch (final Throwable e) {
        throw new MessageException(ParseType.PARSE_INT, e, text);
      }
    }
  }

  @Override
  public void setValue(final double value) {
    // The cast truncates toward zero: 2.9 becomes 2, -2.9 becomes -2, and NaN becomes 0.
    this.value = (long) value;
  }

  @Override
  public double getValue() {
    // Values beyond 2^53 in magnitude may lose precision as a double.
    return this.value;
  }

  @Override
  public String toString() {
    return Long.toString(this.value);
  }
}
