/*
 * Holds an account's type and user name as a record: the constructor reads both through a
 * RecordReader under ColumnKey TYPE and NAME, and writeTo writes them back through a ValueWriter
 * under the same keys. DEFAULT is built once from Constants.defaultValue, and readFrom builds a
 * fresh instance from a stream.
 */
package de.lanremex;

import de.valrolin.data.impl.SampleBase2;

public final class AccountDetails extends SampleBase2 {
  public final String type;
  public final String userName;

  public static final AccountDetails DEFAULT;

  static {
    AccountDetails details = null;

    try {
      details = new AccountDetails(Constants.defaultValue);
    } catch (final DataAccessException e) {
    }

    // If reading the default values threw DataAccessException, DEFAULT is left null, so callers
    // must handle a null default.
    DEFAULT = details;
  }

  public AccountDetails(final RecordReader reader) throws DataAccessException {
    super(reader, 1);
    this.type = reader.readStringField(ColumnKey.TYPE);
    this.userName = reader.readStringField(ColumnKey.NAME);
  }

  @Override
  public void writeTo(final ValueWriter writer) throws DataAccessException {
    writer.writeString(ColumnKey.TYPE, this.type);
    writer.writeString(ColumnKey.NAME, this.userName);
  }

  @Override
  public String getName() {
    return "account_details";
  }

  @Override
  public boolean isUnitType() {
    return true;
  }

  @Override
  public String getTag() {
    return "accd";
  }

  @Override
  public NetRecord readFrom(final BinaryDataStream stream) throws DataAccessException {
    return new AccountDetails(stream);
  }

  @Override
  public int hashCode() {
    // A null type hashes as 0, so index is 185 * 37 = 6845 in that case. userName is dereferenced
    // directly and must be non-null.
    final int index = 185 * 37 + java.util.Objects.hashCode(this.type);

    return this.userName.hashCode() + index;
  }

}
