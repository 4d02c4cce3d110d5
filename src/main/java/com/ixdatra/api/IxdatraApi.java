/*
 * Declares the Retrofit endpoints as suspend functions: each POSTs its body to a path relative to
 * the client's base URL and resumes with an ApiResult wrapper. The config call yields a
 * ConfigResponse, while the error, ping and foreground records yield a Boolean.
 */
package com.ixdatra.api;

import com.ixdatra.api.models.ApiResult;
import com.ixdatra.api.requests.DeviceRequest;
import com.ixdatra.config.models.ConfigResponse;
import com.ixdatra.error.models.ErrorRequest;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IxdatraApi {

    @POST("config")
    Object fetchConfig(@Body DeviceRequest request, Continuation<? super ApiResult<ConfigResponse>> continuation);

    @POST("record/error")
    Object recordError(@Body ErrorRequest request, Continuation<? super ApiResult<Boolean>> continuation);

    @POST("record/ping")
    Object recordPing(@Body DeviceRequest request, Continuation<? super ApiResult<Boolean>> continuation);

    @POST("record/foreground")
    Object recordForeground(@Body DeviceRequest request, Continuation<? super ApiResult<Boolean>> continuation);
}
