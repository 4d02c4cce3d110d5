/*
 * Declares an empty abstract class with no members.
 */
package org.velrolia.lib;

public abstract class ConsentBase {
}
