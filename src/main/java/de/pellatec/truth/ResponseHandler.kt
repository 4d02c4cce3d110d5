package de.pellatec.truth

import okhttp3.Response

internal class ResponseHandler(
    val lastFallbackSignatures: NetworkMonitor,
    val nowInstant: SignedRequestSender
) : (Response) -> Any {
    override fun invoke(it: Response): Any {
        // A response outside the 2xx range becomes ApiFailure without its body being read.
        if (!it.isSuccessful) {
            Throwable(it.toString())
            return ApiFailure()
        }
        // string() consumes the body, so it can be read only once per response.
        val body: String? = it.body?.string()
        // Header names are matched in lower case: an HTTP/1.1 server may send them capitalised.
        val headers: Map<String, String> = it.headers.associate { (name, value) -> name.lowercase() to value }
        val receivedAt = System.currentTimeMillis()
        val parser = ResponseVerifier(headers, receivedAt, body, lastFallbackSignatures)
        // Any parser exception ends up as a failed Result below and is never propagated.
        val parsed = kotlin.runCatching { parser.invoke() }
        val outcome: Result<String?> = try {
            Result.success(parsed.getOrThrow())
        } catch (e: Throwable) {
            Result.failure<String?>(e)
        }
        return when {
            outcome.isFailure -> ApiFailure()
            else -> ApiSuccess(outcome.getOrNull() as String?)
        }
    }
}
