package io.draderia.sdk

import com.google.gson.annotations.SerializedName

internal enum class ConnectionType { WIFI, CELLULAR, ETHERNET, VPN, OTHER, NONE }

/** AES-GCM ciphertext, its nonce and the ephemeral EC point, all Base64. */
data class EncryptedPayload(
    @SerializedName("ciphertext") val ciphertext: String,
    @SerializedName("iv") val iv: String,
    @SerializedName("ephemeralPublicKey") val ephemeralPublicKey: String,
)

/** TCP connect times in milliseconds, one per successful attempt. */
internal data class PingResult2(
    @SerializedName("samples") val samples: List<Long>,
)

internal data class ApiError(
    @SerializedName("code") val code: Int?,
    @SerializedName("message") val message: String?,
)

/** Marks a service call whose body is encrypted; its request carries X-Encrypted: 1. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class Annotated

internal object BuildInfo {
    const val VERSION = "1.1.0.0"

    fun userAgent(): String =
        "Draderia/$VERSION (Android ${android.os.Build.VERSION.RELEASE}; ${android.os.Build.MODEL})"
}
