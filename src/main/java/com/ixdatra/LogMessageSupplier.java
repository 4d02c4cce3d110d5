/*
 * Defers building a log message: each instance holds a message and a level code, and invoke calls
 * the matching IxdatraLog formatter only when the supplier is invoked.
 */
package com.ixdatra;

import kotlin.jvm.functions.Function0;

public final class LogMessageSupplier implements Function0 {
    public final /* synthetic */ int level;
    public final String message;

    public LogMessageSupplier(String message, int level) {
        this.level = level;
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes 0 to 3 map to verbose, debug, info and warn; any other value, such as 4 or -1,
        // falls to the error formatter.
        switch (level) {
            case 0:
                return IxdatraLog.verboseMessage(message);
            case 1:
                return IxdatraLog.debugMessage(message);
            case 2:
                return IxdatraLog.infoMessage(message);
            case 3:
                return IxdatraLog.warnMessage(message);
            default:
                return IxdatraLog.errorMessage(message);
        }
    }
}
