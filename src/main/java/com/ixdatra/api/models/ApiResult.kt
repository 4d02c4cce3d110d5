package com.ixdatra.api.models

import com.google.gson.annotations.SerializedName

/**
 * The back end's envelope around every answer: success with data, or an error text.
 */
data class ApiResult<T>(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: T? = null,
    @SerializedName("error") val error: String? = null,
) {
    /** The data of a successful answer; IllegalStateException otherwise. */
    fun requireData(): T {
        check(success) { error ?: "Request failed." }
        return checkNotNull(data) { "Answer without data." }
    }
}
