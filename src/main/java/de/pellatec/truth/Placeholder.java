/*
 * Empty final class with no fields or methods.
 */
package de.pellatec.truth;

public final class Placeholder {
}
