package de.lanremex;

/**
 * Etwas das eine Anzahl ausgibt
 *
 */
public interface Countable
{

    // --------------------------- Created methods

    int count();
}
