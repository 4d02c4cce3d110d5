/*
 * Wraps a Deferred, forwarding every Deferred member to delegate unchanged.
 */
package de.pellatec.truth

import kotlinx.coroutines.Deferred

internal class JobDelegate<T>(val delegate: Deferred<T>) : Deferred<T> by delegate
