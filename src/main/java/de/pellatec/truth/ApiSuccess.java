/*
 * ApiResult that holds one token string, stored as given, null included.
 */
package de.pellatec.truth;

public final class ApiSuccess implements ApiResult {

    public final String token;

    public ApiSuccess(String token) {
        this.token = token;
    }
}
