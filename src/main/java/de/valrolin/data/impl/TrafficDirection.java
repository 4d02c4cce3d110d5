/*
 * Traffic directions: none, in, out, both ways, or dormant.
 */
package de.valrolin.data.impl;

public enum TrafficDirection {
    NONE,
    IN,
    OUT,
    INOUT,
    DORMANT
}
