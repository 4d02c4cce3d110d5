/*
 * Data-free ApiResult that SignedRequestSender returns when the network call or its response
 * handling fails.
 */
package de.pellatec.truth;

public final class ApiFailure implements ApiResult {
}
