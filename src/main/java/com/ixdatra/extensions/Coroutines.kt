/*
 * Builds CoroutineExceptionHandler instances from plain lambdas, including a shared handler that
 * silently drops uncaught exceptions.
 */
package com.ixdatra.extensions

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal val emptyErrorHandler = CoroutineErrorHandler { }

/**
 * Registers under the CoroutineExceptionHandler key so context lookups find it, and passes only
 * the exception to the lambda.
 */
internal fun CoroutineErrorHandler(handler: (throwable: Throwable) -> Unit): CoroutineExceptionHandler =
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            handler(exception)
    }
