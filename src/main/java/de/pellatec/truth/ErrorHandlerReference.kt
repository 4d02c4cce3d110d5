/*
 * Adapts two error handlers to one Function1 chosen by kind. Kind 0 returns
 * ApiErrors.isRetryableError for the throwable. Any other kind casts receiver to
 * CompletableDeferred and completes it exceptionally.
 */
package de.pellatec.truth

import kotlinx.coroutines.CompletableDeferred

internal class ErrorHandlerReference(
    private val kind: Int,
    private val receiver: Any,
) : Function1<Throwable, Any?> {
    override fun invoke(value: Throwable): Any? =
        when (kind) {
            0 -> ApiErrors.isRetryableError(value)
            else -> {
                (receiver as CompletableDeferred<*>).completeExceptionally(value)
                Unit
            }
        }
}
