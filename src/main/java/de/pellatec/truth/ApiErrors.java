package de.pellatec.truth;

/*
 * Tells whether an error is an API exception whose status code is in the retryable set.
 */
public final class ApiErrors {
    public static boolean isRetryableError(Throwable error) {
        if (error instanceof com.google.android.gms.common.api.ApiException) {
            // Only exceptions of type f are checked. Any other Throwable, including null, gives
            // false.
            return java.util.Arrays.asList(new Integer[]{8, 17, 19, 20, 22})
                    .contains(((com.google.android.gms.common.api.ApiException) error).getStatusCode());
        } else {
            return false;
        }
    }

}
