package com.ixdatra.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Map elements from current collection into a List<R> while calling [block].
 * If an exception is thrown during [block], the value on current position
 * will be skipped with no side effect.
 */
internal fun <T : Any?, R : Any> Collection<T>.mapTry(block: (T) -> R) =
    mapNotNull { runCatching { block(it) }.getOrNull() }

/**
 * Map elements from current sequence into another Sequence<R> while calling [block].
 * If an exception is thrown during [block], the value on current position
 * will be skipped with no side effect.
 */
internal fun <T : Any?, R : Any> Sequence<T>.mapTry(block: (T) -> R) =
    mapNotNull { runCatching { block(it) }.getOrNull() }

/**
 * Map elements from current flow into another Flow<R> while calling [block].
 * If an exception is thrown during [block], the value on current position
 * will be skipped with no side effect.
 */
internal fun <T : Any?, R : Any> Flow<T>.mapTry(block: suspend (T) -> R) =
    mapNotNull { runCatching { block(it) }.getOrNull() }
