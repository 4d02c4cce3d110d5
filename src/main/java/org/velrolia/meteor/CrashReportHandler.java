/*
 * Passes each uncaught exception to d.e with the tag "ERROR", then to the default handler captured
 * at construction.
 */
package org.velrolia.meteor;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    public final MeteorApplication application;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler(MeteorApplication application) {
        this.application = application;
        // Build this before installing it as the default handler, or it would forward to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        androidx.core.content.res.d.e("ERROR", throwable);
        defaultHandler.uncaughtException(thread, throwable);
    }

}
