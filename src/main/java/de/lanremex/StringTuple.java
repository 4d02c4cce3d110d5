package de.lanremex;

/**
 * String array wrapper making no copy.
 */
public final class StringTuple extends ObjectArray {
  public static final StringTuple EMPTY = new StringTuple(new String[0]);

  /**
   * Formats the elements.
   *
   * @return The array elements, separated by commas and enclosed in parentheses
   */
  @Override
  public String toString() {
    // 10000 is only the initial capacity; the builder grows beyond it.
    final StringBuilder buffer = new StringBuilder(10000);
    final int count = this.size();

    buffer.append('(');

    for (int colon = 0; colon < count;) {
      if (colon > 0) {
        buffer.append(',');
      }

      // An empty tuple gives "()". A null element prints as "null", and a non-String element
      // throws ClassCastException.
      buffer.append((String) this.items[colon++]);
    }

    return buffer.append(')').toString();
  }

  public StringTuple(Object[] pairs) {
    super(pairs);
  }

  public StringTuple(ObjectArrayList pairs) {
    super(pairs);
  }
}
