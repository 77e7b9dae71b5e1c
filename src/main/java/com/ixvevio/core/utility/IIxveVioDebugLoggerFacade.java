/*
 * Pluggable sink for the debug logger that receives exceptions and error, info and warning
 * messages, each under a tag with a format string and its arguments.
 */
package com.ixvevio.core.utility;

public interface IIxveVioDebugLoggerFacade
{
	void handleException(String tag, Exception exception);

	void logError(String tag, String messageFormat, Object... args);

	void logInfo(String tag, String messageFormat, Object... args);

	void logWarning(String tag, String messageFormat, Object... args);
}
