package de.pellatec.truth;

/**
 * A reply whose timestamp, signature, content type or body failed ResponseVerifier's checks.
 */
public final class InvalidResponseException extends Exception {
}
