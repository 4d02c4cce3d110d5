package de.pellatec.truth;

/**
 * The back-end client that ConfigHolder makes from gt_config.
 */
public interface TruthClient {
    /** POSTs json to path; ApiSuccess carries the verified reply body, ApiFailure anything else. */
    ApiResult post(String path, String json);
}
