/*
 * Query-style helpers over indexed lists for filtering, projection, quantifiers and first or
 * single lookup. Each one walks the list by index with get(i), and null serves as the "not found"
 * result. The throwing variants wrap their OrDefault counterparts and treat a null result as no
 * match, so a matched null element also makes them throw.
 */
package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.common.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ListUtil
{
	private static final String THERE_IS_MORE_THAN_ON_ELEMENT = "There is more than on element";
	private static final String THERE_IS_NO_MATCH = "There is no match";

	/**
	 * Returns true for an empty list and stops at the first item that fails.
	 */
	public static <T> boolean all(List<T> list, Predicate<T> predicate)
	{
		int count = list.size();
		for (int i = 0; i < count; i++)
		{
			T item = list.get(i);
			if (predicate.select(item) == false)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false for an empty list and stops at the first match.
	 */
	public static <T> boolean any(List<T> list, Predicate<T> predicate)
	{
		int count = list.size();
		for (int i = 0; i < count; i++)
		{
			T item = list.get(i);
			if (predicate.select(item))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Throws on an empty list, and also when element 0 is itself null.
	 */
	public static <T> T first(List<T> list)
	{
		T t = firstOrDefault(list);
		if (t == null)
		{
			throw new UnsupportedOperationException(THERE_IS_NO_MATCH);
		}
		return t;
	}

	public static <T> T first(List<T> list, Predicate<T> predicate)
	{
		T t = firstOrDefault(list, predicate);
		if (t == null)
		{
			throw new UnsupportedOperationException(THERE_IS_NO_MATCH);
		}
		return t;
	}

	public static <T> T firstOrDefault(List<T> list)
	{
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> T firstOrDefault(List<T> list, Predicate<T> predicate)
	{
		int count = list.size();
		for (int i = 0; i < count; i++)
		{
			T item = list.get(i);
			if (predicate.select(item))
			{
				return item;
			}
		}
		return null;
	}

	public static <T> boolean isNullOrEmpty(List<T> list)
	{
		return list == null || list.isEmpty();
	}

	public static <T> void safeAdd(List<T> list, T t)
	{
		// Uses equals through contains, so a value already present is skipped, and each call scans
		// the whole list.
		if (!list.contains(t))
		{
			list.add(t);
		}
	}

	public static <T, TResult> List<TResult> select(List<T> list, Func1<T, TResult> transform)
	{
		int size = list.size();
		// Presized to the source length, the result keeps the source order with one output per
		// input.
		List<TResult> result = new ArrayList<>(size);

		for (int i = 0; i < size; i++)
		{
			T t = list.get(i);
			result.add(transform.func(t));
		}

		return result;
	}

	public static <T> T single(List<T> list, Predicate<T> predicate)
	{
		T t = singleOrDefault(list, predicate);
		if (t == null)
		{
			throw new UnsupportedOperationException(THERE_IS_NO_MATCH);
		}
		return t;
	}

	/**
	 * Throws as soon as a second match appears, so [a, b] with both matching throws on b. A
	 * matching null is not remembered, so [null, x] with both matching returns x.
	 */
	public static <T> T singleOrDefault(List<T> list, Predicate<T> predicate)
	{
		int count = list.size();
		T found = null;
		for (int i = 0; i < count; i++)
		{
			T item = list.get(i);
			if (predicate.select(item))
			{
				if (found != null)
				{
					throw new UnsupportedOperationException(THERE_IS_MORE_THAN_ON_ELEMENT);
				}
				else
				{
					found = item;
				}
			}
		}
		return found;
	}

	public static <T> List<T> where(List<T> source, Predicate<T> predicate)
	{
		List<T> result = new ArrayList<>();
		int size = source.size();

		for (int i = 0; i < size; i++)
		{
			T item = source.get(i);
			if (predicate.select(item))
			{
				result.add(item);
			}
		}

		return result;
	}
}
