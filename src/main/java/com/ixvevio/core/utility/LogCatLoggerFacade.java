/*
 * Facade that writes every call to Android Logcat at the matching level: exceptions and errors at
 * error, info at info, and warnings at warning.
 */
package com.ixvevio.core.utility;

import android.util.Log;

public class LogCatLoggerFacade implements IIxveVioDebugLoggerFacade
{
	@Override
	public void handleException(String tag, Exception exception)
	{
		// The exception's own message becomes the log text and may be null; the stack trace comes
		// from the throwable argument.
		Log.e(tag, exception.getMessage(), exception);
	}

	@Override
	public void logError(String tag, String messageFormat, Object... args)
	{
		// Formatting happens here, so a format string that does not match its arguments throws
		// from String.format.
		String message = String.format(messageFormat, args);
		Log.e(tag, message);
	}

	@Override
	public void logInfo(String tag, String messageFormat, Object... args)
	{
		String message = String.format(messageFormat, args);
		Log.i(tag, message);
	}

	@Override
	public void logWarning(String tag, String messageFormat, Object... args)
	{
		String message = String.format(messageFormat, args);
		Log.w(tag, message);
	}
}
