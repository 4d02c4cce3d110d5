/*
 * Process importance levels from foreground down to gone, plus UNKNOWN; the static block passes
 * every value to ObjectArray.wrapAll when the enum initializes.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum ProcessImportance {

    IMPORTANCE_FOREGROUND,
    IMPORTANCE_FOREGROUND_SERVICE,
    IMPORTANCE_TOP_SLEEPING,
    IMPORTANCE_VISIBLE,
    IMPORTANCE_PERCEPTIBLE,
    IMPORTANCE_CANT_SAVE_STATE,
    IMPORTANCE_SERVICE,
    IMPORTANCE_CACHED,
    IMPORTANCE_GONE,
    UNKNOWN;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(ProcessImportance.values());
    }
}
