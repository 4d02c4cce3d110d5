/*
 * Declares an empty final class with no fields or methods.
 */
package org.velrolia.lib;

public final class ConsentDefaults {
}
