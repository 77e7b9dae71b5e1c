/*
 * Shared newline constant and a null-or-empty string check.
 */
package com.ixvevio.core.utility;

public class StringUtil
{
	public static final String NEW_LINE = "\n";

	public static boolean isNullOrEmpty(String string)
	{
		return string == null || string.isEmpty();
	}
}
