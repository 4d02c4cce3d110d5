package sdk.data.model.network

/** TCP connect times to one host; avgMs and jitterMs are -1 and 0 when no attempt succeeded. */
data class PingResult(
    val host: String,
    val success: Boolean,
    val avgMs: Long,
    val jitterMs: Long,
    val error: String?,
)
