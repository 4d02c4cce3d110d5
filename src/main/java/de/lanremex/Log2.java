package de.lanremex;

import java.io.Serializable;

/**
 * Sinks live in a locked list. A snapshot array in logger.b is cached so dispatch can iterate
 * without holding the lock.
 */
public abstract class Log2
{
	public static final com.google.android.gms.common.f logger;

	public static void addSink(LogListener sink)
	{
		synchronized((ObjectArrayList)logger.a_3)
		{
			((ObjectArrayList)logger.a_3).add(sink);
			// Clearing the snapshot makes the next dispatch rebuild it with the new sink.
			logger.b = null;
		}
	}

	public static void dispatch(LogRecord r)
	{
		// The snapshot is read without the lock. When it is null it is rebuilt under the list
		// lock.
		ObjectArray listeners = (ObjectArray)logger.b;
		if(listeners == null)
		{
			synchronized((ObjectArrayList)logger.a_3)
			{
				ObjectArrayList list = (ObjectArrayList)logger.a_3;
				logger.b = new ObjectArray(list);
				listeners = (ObjectArray)logger.b;
			}
		}

		// Iteration runs over the snapshot in reverse list order, so adding or removing a sink
		// during dispatch does not affect this pass.
		for(int i = listeners.size()-1; i >= 0; --i)
			((LogListener)listeners.items[i]).onLog(r);
	}

	public static void debugObject(Object msg, String tag)
	{
		// Debug records are only built when NcmqApplication.isEnabled() is true. All other levels
		// always dispatch.
		if(NcmqApplication.isEnabled())
			dispatch(new LogRecord(tag, LogLevel.DEBUG, msg));
	}

	public static void debugFormat(String tag, String format, Object... args)
	{
		if(NcmqApplication.isEnabled())
			dispatch(new LogRecord(tag, LogLevel.DEBUG, format, args));
	}

	public static void logException(String tag, Throwable e)
	{
		logError(tag, FileUtils.stackTraceToString(e));  // including stack trace
	}

	public static void removeSink(LogListener sink)
	{
		synchronized((ObjectArrayList)logger.a_3)
		{
			// The snapshot is invalidated before the removal so later dispatches never see the
			// removed sink.
			logger.b = null;
			ObjectArrayList list = (ObjectArrayList)logger.a_3;
			int index;

			if((index = list.indexOf(sink)) >= 0)
				list.removeAt(index);
		}
	}

	public static void logError(String tag, String msg)
	{
		dispatch(new LogRecord(tag, LogLevel.ERROR, msg));
	}

	public static void logErrorFormat(String tag, String format, Object... args)
	{
		dispatch(new LogRecord(tag, LogLevel.ERROR, format, args));
	}

	public static void warnException(String tag, Throwable e)
	{
		warn(tag, FileUtils.stackTraceToString(e));  // including stack trace
	}

	public static void infoObject(String tag, Serializable msg)
	{
		dispatch(new LogRecord(tag, LogLevel.INFO, msg));
	}

	public static void infoFormat(String tag, String format, Object... args)
	{
		dispatch(new LogRecord(tag, LogLevel.INFO, format, args));
	}

	public static void warn(String tag, String msg)
	{
		dispatch(new LogRecord(tag, LogLevel.WARNING, msg));
	}

	public static void warnFormat(String tag, String format, Object... args)
	{
		dispatch(new LogRecord(tag, LogLevel.WARNING, format, args));
	}

	static
	{
		logger = new com.google.android.gms.common.f(2);
	}
}
