package de.lanremex;

/**
 * Etwas das eine Anzahl ausgibt
 *
 */
public interface Countable
{

    // --------------------------- Created methods

    default int count() {
        return getResId();
    }

    /** The string resource of the message (callers name it count or getResId; each implementer gives one). */
    default int getResId() {
        return count();
    }
}
