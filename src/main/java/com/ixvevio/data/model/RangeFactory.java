/*
 * Maps the boxed comparable types Double, Float, Integer, Short, Long and Date to factories that
 * build the matching IRange implementation. The newRange methods look the requested class up in a
 * static map filled once at class load and return null for any class not in it. Lookup is by exact
 * Class key, so a subclass of Date gets null rather than a DateRange. clone delegates to the
 * range's own clone and returns null after logging a CloneNotSupportedException.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.common.Factory;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RangeFactory {

	public static final Factory<IRange> DOUBLE_RANGE_FACTORY = new Factory<IRange>() {

		@Override
		public IRange create() {
			return new DoubleRange();
		}

		// The array is created with the concrete element type, so storing a different IRange
		// implementation in it throws ArrayStoreException.
		@Override
		public IRange[] createArray(int length) {
			return new DoubleRange[length];
		}
	};

	public static final Factory<IRange> FLOAT_RANGE_FACTORY = new Factory<IRange>() {

		@Override
		public IRange create() {
			return new FloatRange();
		}

		@Override
		public IRange[] createArray(int length) {
			return new FloatRange[length];
		}
	};

	public static final Factory<IRange> INTEGER_RANGE_FACTORY = new Factory<IRange>() {

		@Override
		public IRange create() {
			return new IntegerRange();
		}

		@Override
		public IRange[] createArray(int length) {
			return new IntegerRange[length];
		}
	};

	public static final Factory<IRange> SHORT_RANGE_FACTORY = new Factory<IRange>() {

		@Override
		public IRange create() {
			return new ShortRange();
		}

		@Override
		public IRange[] createArray(int length) {
			return new ShortRange[length];
		}
	};

	public static final Factory<IRange> LONG_RANGE_FACTORY = new Factory<IRange>() {

		@Override
		public IRange create() {
			return new LongRange();
		}

		@Override
		public IRange[] createArray(int length) {
			return new LongRange[length];
		}
	};

	public static final Factory<IRange> DATE_RANGE_FACTORY = new Factory<IRange>() {

		@Override
		public IRange create() {
			return new DateRange();
		}

		@Override
		public IRange[] createArray(int length) {
			return new DateRange[length];
		}
	};


	@SuppressWarnings("rawtypes")
	private static final Map<Class<? extends Comparable>, Factory<IRange>> rangeMap;

	static {
		// Only this block writes to the map; nothing in the class adds or removes keys later.
		rangeMap = new HashMap<Class<? extends Comparable>, Factory<IRange>>();
		rangeMap.put(Double.class, DOUBLE_RANGE_FACTORY);
		rangeMap.put(Float.class, FLOAT_RANGE_FACTORY);
		rangeMap.put(Integer.class, INTEGER_RANGE_FACTORY);
		rangeMap.put(Short.class, SHORT_RANGE_FACTORY);
		rangeMap.put(Long.class, LONG_RANGE_FACTORY);
		rangeMap.put(Date.class, DATE_RANGE_FACTORY);
	}

	/**
	 * On CloneNotSupportedException the exception goes to the debug logger and the method returns
	 * null, so callers must check the result.
	 */
	public static <T extends Comparable<T>> IRange<T> clone(IRange<T> range) {
		IRange<T> clonedRange = null;
		
		try {
			clonedRange = range.clone();			
		} catch (CloneNotSupportedException e) {
			IxveVioDebugLogger.instance().handleException(e);
		} 

		return clonedRange;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> IRange<T> newRange(Class<T> clazz) {
		IRange range = null;

		Factory<IRange> factory = rangeMap.get(clazz);
		if (factory != null) {
			range = factory.create();
		}

		return range;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> IRange<T> newRange(Class<T> clazz, T min, T max) {
		IRange range = null;

		Factory<IRange> factory = rangeMap.get(clazz);
		if (factory != null) {
			range = factory.create();
			range.setMinMax(min, max);
		}

		return range;
	}
}
