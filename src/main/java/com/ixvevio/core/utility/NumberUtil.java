/*
 * Clamps numbers of each primitive width into an inclusive range, and tells whether a boxed class
 * is one of the integral wrappers.
 */
package com.ixvevio.core.utility;

public class NumberUtil
{
	public static double constrain(double value, double min, double max)
	{
		// Checks min first, so constrain(15, 0, 10) gives 10 and constrain(-3, 0, 10) gives 0. If
		// min exceeds max, a value below min returns min. A NaN value fails both tests and comes
		// back unchanged.
		return value < min ? min : value > max ? max : value;
	}

	public static float constrain(float value, float min, float max)
	{
		return value < min ? min : value > max ? max : value;
	}

	public static int constrain(int value, int min, int max)
	{
		return value < min ? min : value > max ? max : value;
	}
	
	public static long constrain(long value, long min, long max)
	{
		return value < min ? min : value > max ? max : value;
	}

	public static boolean isIntegerType(Class<?> tClass)
	{
		// Compares against wrapper classes only, so primitive types such as int.class give false.
		return tClass == Byte.class || tClass == Short.class || tClass == Integer.class || tClass == Long.class;
	}
}
