/*
 * Static precondition checks that throw when an argument fails a test, plus a cast helper that
 * returns null instead of throwing. The NaN, boolean and null checks throw
 * IllegalArgumentException, while the real-number and type checks throw
 * UnsupportedOperationException.
 */
package com.ixvevio.core.utility;

public class Guard
{
	public static void argumentIsNotNan(double value)
	{
		if (Double.isNaN(value))
		{
			throw new IllegalArgumentException("Value is Double.NaN");
		}
	}

	public static void argumentIsRealNumber(double value)
	{
		if (DoubleUtil.isRealNumber(value) == false)
		{
			throw new UnsupportedOperationException(String.format("Value %s is not a real number", Double.toString(value)));
		}
	}
	
	/**
	 * Class.isInstance is false for null, so a null object gives null here rather than an
	 * exception.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T as(Object object, Class<T> tClass)
	{
		//noinspection unchecked
		return tClass.isInstance(object) ? (T)object : null;
	}

	/**
	 * A null object also throws here, since isInstance rejects null, and the cast only runs after
	 * isInstance has accepted the object.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T instanceOf(Object object, Class<T> tClass)
	{
		if (tClass.isInstance(object))
		{
			return (T) object;
		}
		else
		{
			throw new UnsupportedOperationException(String.format("Expected instance of %s", tClass.getSimpleName()));
		}
	}

	public static <T> T instanceOfAndNotNull(Object object, Class<T> tClass)
	{
		// This check only gives null its own message, because instanceOf alone would already throw
		// for null.
		if (object == null)
		{
			throw new UnsupportedOperationException(String.format("Expected non null instance of %s", tClass.getSimpleName()));
		}
		return instanceOf(object, tClass);
	}

	public static void isTrue(boolean expression, String errorMessage)
	{
		if (expression == false)
		{
			throw new IllegalArgumentException(errorMessage);
		}
	}

	public static void notNull(Object object, String errorMessage)
	{
		if (object == null)
		{
			throw new IllegalArgumentException(errorMessage);
		}
	}
}
