/*
 * Extends Constants with an integer index() accessor for implementers.
 */
package de.lanremex;

public interface Indexed extends Constants {

    int index();
}
