/*
 * Declares an empty abstract class with no members or behaviour.
 */
package de.lanremex;

public abstract class SwitchMaps
{
}
