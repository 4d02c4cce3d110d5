package de.lanremex;

/** File format schema keys. */
public enum ColumnKey implements Sized {
  /** Column type. */
  TYPE(50),
  /** Column label. */
  NAME(32);

  static {
    ObjectArray.wrapAll(values());
  }

  /** Field size. */
  public final int length;

  /**
   * Constructs an enumeration instance.
   *
   * @param length The field size
   */
  private ColumnKey(final int length) {
    // This length is what Sized.size() reports, for example 50 for TYPE.
    this.length = length;
  }

  @Override
  public int size() {
    return this.length;
  }
}
