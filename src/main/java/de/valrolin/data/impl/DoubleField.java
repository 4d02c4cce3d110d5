package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of double-valued record fields (a double always takes eight bytes).
 */
public interface DoubleField extends Sized {
}
