package com.ixvevio.core.utility;

public final class DoubleUtil
{
   private static final double EPSILON = 1e-10;
   private static final double RELATIVE_EPSILON = 1e-12;

   /**
    * True when value / divisor is within an epsilon of a whole number. The test is relative to the
    * divisor, so rounding error counts the same for millisecond steps of about 3e10 as for steps
    * of 0.1 (0.1 + 0.2 is divisible by 0.1); for quotients above 100 the tolerance also grows with
    * the quotient. A zero divisor gives false.
    */
   public static boolean isDivisibleBy(double value, double divisor)
   {
      final double quotient = value / divisor;
      // A quotient of 1e6 allows an error of 1e-6. A NaN difference fails the test; this is how a
      // zero divisor (0 / 0, or infinity minus its own rint) and NaN input give false.
      return Math.abs(quotient - Math.rint(quotient)) <= Math.max(EPSILON, RELATIVE_EPSILON * Math.abs(quotient));
   }

   /**
    * True when value is a whole power of power; logarithms are taken in logBase.
    */
   public static boolean isPowerOf(double value, double power, double logBase)
   {
      // The ratio of logarithms does not depend on logBase beyond rounding, so isPowerOf(8, 2, 10)
      // is true. A value of 0 or below has an infinite or NaN log and gives false.
      return isDivisibleBy(log(value, logBase) / log(power, logBase), 1d);
   }

   public static boolean isRealNumber(double value)
   {
      return !Double.isNaN(value) && !Double.isInfinite(value);
   }

   /**
    * Uses an absolute epsilon of 1e-10.
    */
   public static boolean isZero(double value)
   {
      // Absolute, so 1e-11 counts as zero whatever the scale of the numbers it came from.
      return Math.abs(value) < EPSILON;
   }

   public static double log(double value, double base)
   {
      // A base of 1 has a log of 0, giving an infinite or NaN result.
      return Math.log(value) / Math.log(base);
   }

   /**
    * Rounds half away from zero to the given number of decimal digits.
    */
   public static double round(double value, int digits)
   {
      final double scale = Math.pow(10, digits);
      // Negative digits round to tens and above: round(1234, -2) gives 1200. Binary rounding can
      // tip a half: 1.005 * 100 is 100.49999999999999, so round(1.005, 2) gives 1.0.
      return roundOff(value * scale) / scale;
   }

   /**
    * The largest whole power of power at or below value; logarithms are taken in logBase.
    */
   public static double roundDownPower(double value, double power, double logBase)
   {
      // roundDownPower(50, 10, 10) is 10^floor(1.69) = 10. A value below 1 gives a negative
      // exponent, so 0.05 gives 0.01.
      return Math.pow(power, Math.floor(log(value, logBase) / log(power, logBase)));
   }

   /**
    * Rounds half away from zero to a whole number, so 2.5 gives 3 and -2.5 gives -3.
    */
   public static double roundOff(double value)
   {
      final double magnitude = Math.abs(value);
      final double whole = Math.floor(magnitude);
      // copySign keeps the sign of a zero result, so -0.3 gives -0.0.
      return Math.copySign(magnitude - whole >= 0.5 ? whole + 1 : whole, value);
   }

   /**
    * The smallest multiple of nearest that is at or above value.
    */
   public static double roundUp(double value, double nearest)
   {
      // roundUp(7, 5) is 10 and roundUp(-7, 5) is -5, since ceil goes toward positive infinity. A
      // zero nearest gives NaN.
      return Math.ceil(value / nearest) * nearest;
   }
}
