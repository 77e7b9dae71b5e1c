/*
 * Process-wide singleton that forwards log calls to the facade installed by setLoggerFacade. Until
 * a facade is set, message calls are dropped, and only exceptions still reach Logcat directly.
 */
package com.ixvevio.core.utility;

import android.util.Log;

public final class IxveVioDebugLogger
{
	/**
	 * Created eagerly, and the constructor is private, so this is the only instance.
	 */
	private static IxveVioDebugLogger instance = new IxveVioDebugLogger();
	private static final String TAG = "Exception";

	private IIxveVioDebugLoggerFacade loggerFacade;

	private IxveVioDebugLogger()
	{
	}

	public static IxveVioDebugLogger instance()
	{
		return instance;
	}

	public void handleException(Exception exception)
	{
		if (loggerFacade != null)
		{
			loggerFacade.handleException(TAG, exception);
		}
		else
		{
			// Without a facade, exceptions still go to Logcat under the fixed tag, with no message
			// text.
			Log.e(TAG, null, exception);
		}
	}

	public void logError(String tag, String messageFormat, Object... args)
	{
		if (loggerFacade != null)
		{
			loggerFacade.logError(tag, messageFormat, args);
		}
	}

	public void logWarning(String tag, String messageFormat, Object... args)
	{
		if (loggerFacade != null)
		{
			loggerFacade.logWarning(tag, messageFormat, args);
		}
	}

	public void setLoggerFacade(IIxveVioDebugLoggerFacade facade)
	{
		// Writes through the static instance, which is the only instance, so this is the same as
		// setting this object's field.
		instance.loggerFacade = facade;
	}

	public void writeLine(String tag, String messageFormat, Object... args)
	{
		if (loggerFacade != null)
		{
			loggerFacade.logInfo(tag, messageFormat, args);
		}
	}
}
