/*
 * Checks whether the Retrofit method behind an OkHttp request carries Annotated.
 */
package io.draderia.sdk

import okhttp3.Request
import retrofit2.Invocation

internal fun Request.isAnnotated(): Boolean {
    val invocation = tag(Invocation::class.java) ?: return false
    return invocation.method().isAnnotationPresent(Annotated::class.java)
}
