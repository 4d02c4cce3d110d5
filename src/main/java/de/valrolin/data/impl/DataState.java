package de.valrolin.data.impl;

/**
 * Marks the record that carries the device state of a sample (CellularInfo).
 */
public interface DataState {
}
