package io.draderia.sdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The back end's API. */
internal interface Service {
    /** Measurement settings for this SDK. */
    @GET("v1/config")
    suspend fun getConfig(): ApiResponse<SdkConfig>

    /** Posts one encrypted measurement; the result is the id the back end gave it. */
    @Annotated
    @POST("v1/measurements")
    suspend fun postMeasurement(@Body payload: EncryptedPayload): ApiResponse<String>
}
