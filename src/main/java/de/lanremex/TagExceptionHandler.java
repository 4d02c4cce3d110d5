/*
 * Logs an uncaught exception as an error under the stored tag, naming the thread by the number
 * given at construction rather than by the Thread argument, followed by the stack trace as text.
 */
package de.lanremex;

public final class TagExceptionHandler implements Thread.UncaughtExceptionHandler
{
    public final String tag;
    public final int threadNumber;

    public TagExceptionHandler(final String tag, final int threadNumber)
    {
        this.tag = tag;
        this.threadNumber = threadNumber;
    }

    @Override
    public final void uncaughtException(final Thread t, final Throwable e)
    {
        Log2.logErrorFormat(this.tag, "Thread [%d]: %s", new Object[]{ this.threadNumber, FileUtils.stackTraceToString(e)});
    }
}
