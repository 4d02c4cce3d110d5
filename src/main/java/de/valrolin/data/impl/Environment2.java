/*
 * Place categories: indoor, outdoor, train, bus, car, and a catch-all OTHER.
 */
package de.valrolin.data.impl;

public enum Environment2 {

    INDOOR,
    OUTDOOR,
    TRAIN,
    BUS,
    CAR,
    OTHER
}
