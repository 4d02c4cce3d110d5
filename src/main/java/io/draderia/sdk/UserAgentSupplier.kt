/*
 * Lets BuildInfo.userAgent() be passed as a () -> String, calling it anew on each invocation.
 */
package io.draderia.sdk

internal object UserAgentSupplier : () -> String {
    override fun invoke(): String = BuildInfo.userAgent()
}
