/*
 * Declares consent endpoints for Retrofit: updateConsent POSTs a ConsentAsset, and
 * getConsentSettings fetches settings for an asset and locale sent as query parameters. Both
 * suspend and resume with an ApiResult.
 */
package com.ixdatra.consent.api;

import com.ixdatra.api.models.ApiResult;
import com.ixdatra.consent.models.ConsentAsset;
import com.ixdatra.consent.models.ConsentSettings;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConsentApi {

    @POST("consent/update")
    Object updateConsent(@Body ConsentAsset consentAsset, Continuation<? super ApiResult<Object>> continuation);

    @GET("consent/settings")
    Object getConsentSettings(@Query("asset") String asset, @Query("locale") String locale, Continuation<? super ApiResult<ConsentSettings>> continuation);
}
