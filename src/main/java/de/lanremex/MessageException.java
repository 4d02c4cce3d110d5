/*
 * Localized exception whose constructor passes the key, cause and format arguments unchanged to
 * LocalizedException.
 */
package de.lanremex;

public final class MessageException extends LocalizedException {
    public MessageException(Countable param, Throwable cause, Object... objects) {
        super(param, cause, objects);
    }
}
