/*
 * Declares an empty final class with no fields or methods.
 */
package sdk.network;

public final class NetworkEmpty {}
