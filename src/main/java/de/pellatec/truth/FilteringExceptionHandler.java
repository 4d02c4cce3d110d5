/*
 * Uncaught-exception handler that lets a Kotlin function decide, per throwable, whether it is
 * consumed. When the function answers true nothing more happens; when it answers false the same
 * throwable is thrown again from the handler.
 */
package de.pellatec.truth;

public final class FilteringExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final kotlin.jvm.functions.Function1 handler;

    public FilteringExceptionHandler(kotlin.jvm.functions.Function1 handler) {
        this.handler = handler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        try {
            kotlin.jvm.functions.Function1 cloudBlockObj = this.handler;
            // The function must return a Boolean; null or any other type makes the cast fail, and
            // that exception escapes instead of the original.
            Object whoCalled = cloudBlockObj.invoke(th);
            boolean c = ((Boolean) whoCalled).booleanValue();

            // Rethrow unless the handler reported the exception as handled
            if (!c)
                throw th;

        } catch (Throwable th3) {
            // Catches the rethrown original as well as anything the function itself throws, and
            // passes it on unchanged without wrapping.
            throw sneakyThrow(th3);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
