package de.pellatec.truth

import okhttp3.Response

internal class ResponseHandler(
    val lastFallbackSignatures: SignedRequestSender,
    val nowInstant: Clock
) : (Response) -> Any {
    override fun invoke(it: Response): Any {
        // A response outside the 2xx range becomes FailedResponse without its body being read.
        if (!it.isSuccessful) {
            Throwable(it.toString())
            return FailedResponse()
        }
        // string() consumes the body, so it can be read only once per response.
        val body: String? = it.body?.string()
        val headers: Map<String, String> = it.headers.toMap()
        val receivedAt = System.currentTimeMillis()
        val parser = ResponseTokenParser(headers, receivedAt, body, lastFallbackSignatures)
        // Any parser exception ends up as ParseFailure below and is never propagated.
        val parsed = kotlin.runCatching { parser.invoke() }
        val outcome: Any = try {
            ParseSuccess(parsed.getOrThrow())
        } catch (e: Throwable) {
            ParseFailure()
        }
        return when (outcome) {
            is ParseFailure -> FailedResponse()
            is ParseSuccess -> ParsedResponse(outcome.value as String)
            else -> throw androidx.fragment.app.r(9)
        }
    }
}
