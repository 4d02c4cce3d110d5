/*
 * Common type for request outcomes; ApiSuccess and ApiFailure implement it, and
 * SignedRequestSender returns it.
 */
package de.pellatec.truth;

public interface ApiResult {
}
