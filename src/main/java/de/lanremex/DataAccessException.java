/*
 * Checked exception whose message is fixed at construction; each convenience constructor formats a
 * reading, writing or creation text and passes it to the first one.
 */
package de.lanremex;

import java.io.IOException;

/**
 * Error reading or writing data.
 */
public final class DataAccessException extends Exception {
  public final String message;

  public DataAccessException(final Throwable t, final String msg, final boolean b) {
    super(t);
    this.message = msg;
  }

  public DataAccessException(final Throwable t, final Sized item) {
    this(t, String.format("Error writing item '%s'.", item), false);
  }

  public DataAccessException(String s, final Throwable t) {
    this(t, "Error creating data structure '" + s + "'!", false);
  }

  public DataAccessException(final Throwable t, final Object item) {
    this(t, String.format("Error reading item '%s'.", item), false);
  }

  /**
   * For an IOException with a String, Java picks this overload over the Object one, giving the
   * writer message.
   */
  public DataAccessException(final IOException t, final String path) {
    this(t, "Error creating writer object for '" + path + "'.", false);
  }

  @Override
  public String getMessage() {
    // Returns the formatted text, not the cause's message, e.g. "Error reading item 'x'.".
    return this.message;
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + ": " + this.message;
  }
}
