/*
 * Gson-mapped response envelope holding a success flag, an optional result and an optional error.
 */
package io.draderia.sdk

import com.google.gson.annotations.SerializedName

internal data class ApiResponse<T>(
    @SerializedName("error")
    val error: ApiError?,
    @SerializedName("result")
    val result: T?,
    @SerializedName("success")
    val success: Boolean
)
