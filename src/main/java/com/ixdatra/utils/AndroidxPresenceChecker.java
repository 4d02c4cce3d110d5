/*
 * Reports, through one shared instance, whether a class can be loaded by name at runtime.
 */
package com.ixdatra.utils;

import kotlin.Result;
import kotlin.Unit;

import kotlin.ResultKt;

/**
 * Checks whether an optional class can be loaded at runtime.
 */
public final class AndroidxPresenceChecker {
    public static final AndroidxPresenceChecker instance = new AndroidxPresenceChecker();

    private AndroidxPresenceChecker() {
    }

    public final boolean isAndroidxCorePresent() {
        Object result;
        // Any Throwable from loading, including linkage errors, is caught and stored as a Result
        // failure, so the check returns false instead of throwing.
        try {
            Class.forName("androidx.core.app.ActivityCompat");
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // True only when Class.forName completed without throwing.
        return !(result instanceof Result.Failure);
    }

}
