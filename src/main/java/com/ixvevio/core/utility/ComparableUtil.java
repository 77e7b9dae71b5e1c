package com.ixvevio.core.utility;

import java.util.Date;

/**
 * Conversions and comparisons for the Comparable values used as axis and range values: numbers
 * and dates, with dates taken as epoch milliseconds.
 */
public final class ComparableUtil
{
   public static boolean canConvertToByte(double value)
   {
      // NaN fails both comparisons, so every canConvertTo method returns false for it.
      return value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE;
   }

   public static boolean canConvertToShort(double value)
   {
      return value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
   }

   public static boolean canConvertToInteger(double value)
   {
      // Fractions within the range pass: 2.5 gives true though it is not a whole number.
      return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
   }

   public static boolean canConvertToLong(double value)
   {
      return value >= Long.MIN_VALUE && value <= Long.MAX_VALUE;
   }

   /**
    * Infinities are rejected along with values beyond the float range.
    */
   public static boolean canConvertToFloat(double value)
   {
      // The bound is -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float.
      return value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE;
   }

   @SuppressWarnings("unchecked")
   public static int compare(Comparable a, Comparable b)
   {
      // These are raw types. Operands of different classes, such as a Double and a Date, throw
      // ClassCastException, and a null a throws NullPointerException.
      return a.compareTo(b);
   }

   /**
    * Non-null; for Double and Float neither NaN nor infinite; for Date not the maximum date.
    */
   public static boolean isDefined(Comparable value)
   {
      if (value instanceof Double || value instanceof Float)
      {
         // Float widens to double exactly, so NaN and infinities carry over.
         return isDefined(((Number) value).doubleValue());
      }
      if (value instanceof Date)
      {
         // The maximum date stands for NaN in date ranges (DateRange.setMinMaxDouble).
         return !DateUtil.DATE_MAX_VALUE.equals(value);
      }
      // Every other non-null value counts as defined, including the integer extremes.
      return value != null;
   }

   public static boolean isDefined(double value)
   {
      return !Double.isNaN(value) && !Double.isInfinite(value);
   }

   /**
    * Returns a when the two are equal.
    */
   public static <T extends Comparable<T>> T max(T a, T b)
   {
      return a.compareTo(b) >= 0 ? a : b;
   }

   /**
    * Returns a when the two are equal.
    */
   public static <T extends Comparable<T>> T min(T a, T b)
   {
      return a.compareTo(b) <= 0 ? a : b;
   }

   /**
    * A Date is returned as it is; a Number is taken as epoch milliseconds.
    */
   public static Date toDate(Comparable value)
   {
      if (value instanceof Date)
      {
         return (Date) value;
      }
      if (value instanceof Number)
      {
         // longValue truncates toward zero: 1.9 gives 1 ms and -1.9 gives -1 ms.
         return new Date(((Number) value).longValue());
      }
      // A null value reaches here as well, since instanceof is false for null.
      throw new IllegalArgumentException("Cannot convert " + value + " to Date");
   }

   /**
    * A Number gives its double value and a Date its epoch milliseconds.
    */
   public static double toDouble(Comparable value)
   {
      if (value instanceof Number)
      {
         return ((Number) value).doubleValue();
      }
      if (value instanceof Date)
      {
         // Milliseconds beyond 2^53 lose precision as a double.
         return ((Date) value).getTime();
      }
      throw new IllegalArgumentException("Cannot convert " + value + " to double");
   }
}
