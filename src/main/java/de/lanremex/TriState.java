/*
 * Three constants; declaration order fixes the ordinals UNKNOWN 0, TRUE 1, FALSE 2.
 */
package de.lanremex;

public enum TriState
{
    UNKNOWN,
    TRUE,
    FALSE
}
