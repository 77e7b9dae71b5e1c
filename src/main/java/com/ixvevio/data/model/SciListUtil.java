/*
 * Stateless scans over a slice of a primitive array, shared through one instance. Every method
 * reads only its arguments and writes only to destValues or to the given range. Each element type
 * repeats the same set of methods: the integer overloads compare exactly, and the float and double
 * ones add NaN handling through their comparison forms. findIndex rejects an empty slice, then
 * hands a half-open range to a bisection helper or a linear helper, chosen by the caller's
 * isSorted flag; isSortedAscending can supply that flag. The bisection trusts the flag and does
 * not check the order.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

/**
 * Scans and searches over a slice of a primitive array, one overload per element type.
 * <p>
 * calculateIsEvenlySpaced returns the gap between the first two items when every later gap is
 * within epsilon of it, and -1 otherwise, so a result of zero or less means "not evenly spaced";
 * fewer than two items give 1.
 * <p>
 * getValues reads values[indices[i]] into destValues[i] for i below count. A ringStartIndex other
 * than FifoBufferFactory.NORMALIZED_BASE_INDEX is the slot of the newest item of a full ring
 * buffer, and the indices then count from the oldest item, the slot after it.
 * <p>
 * findIndex returns -1 for an Exact miss or when count is 0. RoundDown and RoundUp give the nearest
 * item at or below, or at or above, value, and the nearest item overall when no item lies on that
 * side. Sorted data is searched by bisection, other data by a scan that skips NaN items.
 * <p>
 * minimum, maximum, minMax and minMaxPositive skip NaN items. With no item left, minimum and
 * maximum return NaN for float and double and MAX_VALUE and MIN_VALUE for the integer types, while
 * minMax and minMaxPositive, whose third argument is an exclusive end, leave the range unchanged.
 */
public final class SciListUtil implements ISciListUtilProviderHolder, ISciListUtilProviderHolder.ISciListUtilProvider {
   /**
    * The one shared instance; the class has no other fields, so every call depends only on its
    * arguments.
    */
   private static final SciListUtil INSTANCE = new SciListUtil();

   /**
    * Private, so instance() is the only way to obtain the object.
    */
   private SciListUtil() {
   }

   public static SciListUtil instance() {
      return INSTANCE;
   }

   // -- byte --------------------------------------------------------------------------------------

   public double calculateIsEvenlySpaced(byte[] values, int startIndex, int count, double epsilon) {
      // With zero or one item there is no gap to measure; the positive 1 keeps short slices on the
      // evenly spaced side.
      if (count < 2) {
         return 1;
      }

      // The first gap is the reference. For {1, 3, 5, 8} with epsilon 0.5 the spacing is 2: the
      // gap 5-3 passes, and 8-5 is 1 off, so -1 is returned.
      final double spacing = (double) values[startIndex + 1] - values[startIndex];
      for (int i = startIndex + 2, end = startIndex + count; i < end; i++) {
         // Each later gap is compared with the first gap, not with its neighbour, so a slow drift
         // is caught once it exceeds epsilon.
         if (Math.abs((double) values[i] - values[i - 1] - spacing) > epsilon) {
            return -1;
         }
      }

      return spacing;
   }

   public int findIndex(byte[] values, int startIndex, int count, boolean isSorted, byte value, SearchMode searchMode) {
      // A zero or negative count returns -1 in every mode, before either helper reads
      // values[startIndex].
      if (count <= 0) {
         return -1;
      }

      // The helpers work on the half-open range from startIndex up to, but not including,
      // endIndex.
      final int endIndex = startIndex + count;
      return isSorted
            ? findIndexSorted(values, startIndex, endIndex, value, searchMode)
            : findIndexUnsorted(values, startIndex, endIndex, value, searchMode);
   }

   /**
    * With duplicates, the lower-bound search lands on the first equal item, so Exact, RoundDown
    * and RoundUp all return the lowest index that holds value.
    */
   private static int findIndexSorted(byte[] values, int startIndex, int endIndex, byte value, SearchMode searchMode) {
      // Binary search for the first item not below value; endIndex when every item is below it.
      int low = startIndex;
      int high = endIndex;
      while (low < high) {
         // The unsigned shift halves the sum without a sign error, even if low + high passes
         // Integer.MAX_VALUE.
         final int middle = (low + high) >>> 1;
         if (values[middle] < value) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // low can equal endIndex, so it is bounds-checked before the item is read.
      final boolean isFound = low < endIndex && values[low] == value;
      switch (searchMode) {
         case Exact:
            return isFound ? low : -1;
         case RoundDown:
            // In {10, 20, 30}, value 25 stops at low 2, so RoundDown gives index 1. Value 5 stops
            // at startIndex, and the max clamps the result there, because no item lies below.
            return isFound ? low : Math.max(low - 1, startIndex);
         case RoundUp:
            // RoundUp with value 25 gives index 2. Value 35 leaves low one past the end, which is
            // clamped to the last item.
            return Math.min(low, endIndex - 1);
         default:
            // Any other mode picks the closer of the two neighbours around low; at either end of
            // the slice only one neighbour exists.
            if (low == startIndex) {
               return low;
            }
            if (low == endIndex) {
               // Value 35 in {10, 20, 30} leaves low at endIndex, so the last item is nearest.
               // Value 25 is 5 from both 20 and 30, and the tie gives index 1.
               return endIndex - 1;
            }
            // A tie goes to the lower index.
            return (double) value - values[low - 1] <= (double) values[low] - value ? low - 1 : low;
      }
   }

   /**
    * Items are visited in index order with strict comparisons, so among equally close items the
    * first index wins.
    */
   private static int findIndexUnsorted(byte[] values, int startIndex, int endIndex, byte value, SearchMode searchMode) {
      // Exact returns the first equal item in index order, and -1 on a miss.
      if (searchMode == SearchMode.Exact) {
         for (int i = startIndex; i < endIndex; i++) {
            if (values[i] == value) {
               return i;
            }
         }
         return -1;
      }

      // The nearest item overall, at or below value and at or above value.
      int nearest = -1;
      int below = -1;
      int above = -1;
      double nearestDistance = Double.POSITIVE_INFINITY;
      double belowDistance = Double.POSITIVE_INFINITY;
      double aboveDistance = Double.POSITIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         // A difference of zero counts as both below and above, so an exact match becomes all
         // three candidates.
         final double difference = (double) values[i] - value;
         final double distance = Math.abs(difference);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearest = i;
         }
         if (difference <= 0 && distance < belowDistance) {
            belowDistance = distance;
            below = i;
         }
         if (difference >= 0 && distance < aboveDistance) {
            aboveDistance = distance;
            above = i;
         }
      }

      // For {5, 1, 9} and value 4: nearest is index 0, below is index 1 and above is index 0.
      // Value 0 has no item at or below it, so RoundDown falls back to nearest, index 1.
      switch (searchMode) {
         case RoundDown:
            return below != -1 ? below : nearest;
         case RoundUp:
            return above != -1 ? above : nearest;
         default:
            return nearest;
      }
   }

   public void getValues(byte[] values, int ringStartIndex, double[] destValues, int[] indices, int count) {
      // Without a ring offset the indices address the array directly.
      if (ringStartIndex == FifoBufferFactory.NORMALIZED_BASE_INDEX) {
         for (int i = 0; i < count; i++) {
            destValues[i] = values[indices[i]];
         }
      } else {
         // With length 5 and ringStartIndex 2, the oldest item is in slot 3, so indices 0 to 4
         // read slots 3, 4, 0, 1 and 2.
         final int offset = ringStartIndex + 1;
         final int length = values.length;
         for (int i = 0; i < count; i++) {
            destValues[i] = values[(offset + indices[i]) % length];
         }
      }
   }

   /**
    * Equal neighbours count as sorted; a slice of zero or one item runs no comparison and is
    * sorted.
    */
   public boolean isSortedAscending(byte[] values, int startIndex, int count) {
      for (int i = startIndex + 1, end = startIndex + count; i < end; i++) {
         if (values[i] < values[i - 1]) {
            return false;
         }
      }

      return true;
   }

   public byte maximum(byte[] values, int startIndex, int count) {
      // An empty slice returns Byte.MIN_VALUE, the same result as a slice whose largest item is
      // -128.
      byte result = Byte.MIN_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] > result) {
            result = values[i];
         }
      }

      return result;
   }

   public void minMax(byte[] values, int startIndex, int endIndex, IRange<Byte> range) {
      // The start values lie beyond every item in the wrong direction, so the first item replaces
      // both.
      byte min = Byte.MAX_VALUE;
      byte max = Byte.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final byte value = values[i];
         if (value < min) {
            min = value;
         }
         if (value > max) {
            max = value;
         }
      }

      // After any item v, min <= v <= max holds, so this test is true exactly when the range had
      // at least one item.
      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public void minMaxPositive(byte[] values, int startIndex, int endIndex, IRange<Byte> range) {
      byte min = Byte.MAX_VALUE;
      byte max = Byte.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final byte value = values[i];
         // Zero and negative items are skipped, so {-2, 0, 3, 7} sets the range to 3 and 7, and an
         // all-nonpositive slice leaves it as it was.
         if (value > 0) {
            if (value < min) {
               min = value;
            }
            if (value > max) {
               max = value;
            }
         }
      }

      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public byte minimum(byte[] values, int startIndex, int count) {
      // An empty slice returns Byte.MAX_VALUE, the same result as a slice whose smallest item is
      // 127.
      byte result = Byte.MAX_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] < result) {
            result = values[i];
         }
      }

      return result;
   }

   // -- short -------------------------------------------------------------------------------------

   public double calculateIsEvenlySpaced(short[] values, int startIndex, int count, double epsilon) {
      // Fewer than two items return the positive 1, which counts as evenly spaced.
      if (count < 2) {
         return 1;
      }

      // A descending slice such as {100, 90, 80} gives spacing -10, and that non-positive result
      // reads as not evenly spaced.
      final double spacing = (double) values[startIndex + 1] - values[startIndex];
      for (int i = startIndex + 2, end = startIndex + count; i < end; i++) {
         if (Math.abs((double) values[i] - values[i - 1] - spacing) > epsilon) {
            return -1;
         }
      }

      return spacing;
   }

   public int findIndex(short[] values, int startIndex, int count, boolean isSorted, short value, SearchMode searchMode) {
      // An empty slice gives -1 whatever the mode.
      if (count <= 0) {
         return -1;
      }

      final int endIndex = startIndex + count;
      return isSorted
            ? findIndexSorted(values, startIndex, endIndex, value, searchMode)
            : findIndexUnsorted(values, startIndex, endIndex, value, searchMode);
   }

   /**
    * Lower-bound bisection: afterwards every item before low is below value, and every item from
    * low on is at or above it.
    */
   private static int findIndexSorted(short[] values, int startIndex, int endIndex, short value, SearchMode searchMode) {
      // Binary search for the first item not below value; endIndex when every item is below it.
      int low = startIndex;
      int high = endIndex;
      while (low < high) {
         // Halving with the unsigned shift avoids a negative index if the sum overflows.
         final int middle = (low + high) >>> 1;
         if (values[middle] < value) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // Only an item equal to value counts as found; low may be endIndex when every item is
      // smaller.
      final boolean isFound = low < endIndex && values[low] == value;
      switch (searchMode) {
         case Exact:
            return isFound ? low : -1;
         case RoundDown:
            // A miss steps back to the item below, clamped to startIndex when value is smaller
            // than every item.
            return isFound ? low : Math.max(low - 1, startIndex);
         case RoundUp:
            // The first item at or above value, or the last item when none is.
            return Math.min(low, endIndex - 1);
         default:
            // The nearest mode compares both neighbours unless low sits at an edge.
            if (low == startIndex) {
               return low;
            }
            if (low == endIndex) {
               return endIndex - 1;
            }
            // A tie goes to the lower index.
            return (double) value - values[low - 1] <= (double) values[low] - value ? low - 1 : low;
      }
   }

   /**
    * Strict comparisons keep the earliest index among equally close items.
    */
   private static int findIndexUnsorted(short[] values, int startIndex, int endIndex, short value, SearchMode searchMode) {
      if (searchMode == SearchMode.Exact) {
         for (int i = startIndex; i < endIndex; i++) {
            if (values[i] == value) {
               return i;
            }
         }
         return -1;
      }

      // The nearest item overall, at or below value and at or above value.
      int nearest = -1;
      int below = -1;
      int above = -1;
      double nearestDistance = Double.POSITIVE_INFINITY;
      double belowDistance = Double.POSITIVE_INFINITY;
      double aboveDistance = Double.POSITIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         // A zero difference makes an exact match the candidate for all three roles.
         final double difference = (double) values[i] - value;
         final double distance = Math.abs(difference);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearest = i;
         }
         if (difference <= 0 && distance < belowDistance) {
            belowDistance = distance;
            below = i;
         }
         if (difference >= 0 && distance < aboveDistance) {
            aboveDistance = distance;
            above = i;
         }
      }

      // A one-sided mode with no item on its side falls back to the nearest item overall.
      switch (searchMode) {
         case RoundDown:
            return below != -1 ? below : nearest;
         case RoundUp:
            return above != -1 ? above : nearest;
         default:
            return nearest;
      }
   }

   public void getValues(short[] values, int ringStartIndex, double[] destValues, int[] indices, int count) {
      // Direct indexing when the data is not a wrapped ring.
      if (ringStartIndex == FifoBufferFactory.NORMALIZED_BASE_INDEX) {
         for (int i = 0; i < count; i++) {
            destValues[i] = values[indices[i]];
         }
      } else {
         // The oldest item is in the slot after ringStartIndex, and the modulo wraps reads past
         // the array end back to slot 0.
         final int offset = ringStartIndex + 1;
         final int length = values.length;
         for (int i = 0; i < count; i++) {
            destValues[i] = values[(offset + indices[i]) % length];
         }
      }
   }

   /**
    * Only a strict descent between neighbours makes the slice unsorted.
    */
   public boolean isSortedAscending(short[] values, int startIndex, int count) {
      for (int i = startIndex + 1, end = startIndex + count; i < end; i++) {
         if (values[i] < values[i - 1]) {
            return false;
         }
      }

      return true;
   }

   public short maximum(short[] values, int startIndex, int count) {
      // Starting from Short.MIN_VALUE, any real item replaces the result unless it equals that
      // value.
      short result = Short.MIN_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] > result) {
            result = values[i];
         }
      }

      return result;
   }

   public void minMax(short[] values, int startIndex, int endIndex, IRange<Short> range) {
      // Both bounds start on the far side, so a single item sets min and max to itself.
      short min = Short.MAX_VALUE;
      short max = Short.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final short value = values[i];
         if (value < min) {
            min = value;
         }
         if (value > max) {
            max = value;
         }
      }

      // True only if at least one item was read, so an empty range leaves the range unchanged.
      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public void minMaxPositive(short[] values, int startIndex, int endIndex, IRange<Short> range) {
      short min = Short.MAX_VALUE;
      short max = Short.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final short value = values[i];
         // Only strictly positive items count; zero is excluded.
         if (value > 0) {
            if (value < min) {
               min = value;
            }
            if (value > max) {
               max = value;
            }
         }
      }

      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public short minimum(short[] values, int startIndex, int count) {
      // Starting from Short.MAX_VALUE, an empty slice returns that value.
      short result = Short.MAX_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] < result) {
            result = values[i];
         }
      }

      return result;
   }

   // -- int ---------------------------------------------------------------------------------------

   public double calculateIsEvenlySpaced(int[] values, int startIndex, int count, double epsilon) {
      // A slice too short to have a gap returns 1.
      if (count < 2) {
         return 1;
      }

      // Casting before subtracting matters for int. Integer.MAX_VALUE minus Integer.MIN_VALUE
      // wraps to -1 in int arithmetic, but gives 4294967295 in double.
      final double spacing = (double) values[startIndex + 1] - values[startIndex];
      for (int i = startIndex + 2, end = startIndex + count; i < end; i++) {
         // The gap difference is also taken in double, so it cannot wrap for any pair of ints.
         if (Math.abs((double) values[i] - values[i - 1] - spacing) > epsilon) {
            return -1;
         }
      }

      return spacing;
   }

   public int findIndex(int[] values, int startIndex, int count, boolean isSorted, int value, SearchMode searchMode) {
      // Count zero or below returns -1.
      if (count <= 0) {
         return -1;
      }

      final int endIndex = startIndex + count;
      return isSorted
            ? findIndexSorted(values, startIndex, endIndex, value, searchMode)
            : findIndexUnsorted(values, startIndex, endIndex, value, searchMode);
   }

   /**
    * Bisection that needs ascending order; equal items resolve to the first one.
    */
   private static int findIndexSorted(int[] values, int startIndex, int endIndex, int value, SearchMode searchMode) {
      // Binary search for the first item not below value; endIndex when every item is below it.
      int low = startIndex;
      int high = endIndex;
      while (low < high) {
         // (low + high) >>> 1 reads the sum as unsigned, so a sum past Integer.MAX_VALUE still
         // halves correctly.
         final int middle = (low + high) >>> 1;
         if (values[middle] < value) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // Checking low < endIndex first keeps the read inside the slice.
      final boolean isFound = low < endIndex && values[low] == value;
      switch (searchMode) {
         case Exact:
            return isFound ? low : -1;
         case RoundDown:
            // RoundDown returns the matching item, or else the one just below, never below
            // startIndex.
            return isFound ? low : Math.max(low - 1, startIndex);
         case RoundUp:
            // RoundUp never returns past the last item of the slice.
            return Math.min(low, endIndex - 1);
         default:
            if (low == startIndex) {
               return low;
            }
            // In the tie test that follows, the double casts stop value - values[low - 1] from
            // wrapping when the two are far apart.
            if (low == endIndex) {
               return endIndex - 1;
            }
            // A tie goes to the lower index.
            return (double) value - values[low - 1] <= (double) values[low] - value ? low - 1 : low;
      }
   }

   /**
    * A linear scan that works for any order.
    */
   private static int findIndexUnsorted(int[] values, int startIndex, int endIndex, int value, SearchMode searchMode) {
      if (searchMode == SearchMode.Exact) {
         for (int i = startIndex; i < endIndex; i++) {
            if (values[i] == value) {
               return i;
            }
         }
         return -1;
      }

      // The nearest item overall, at or below value and at or above value.
      int nearest = -1;
      int below = -1;
      int above = -1;
      double nearestDistance = Double.POSITIVE_INFINITY;
      double belowDistance = Double.POSITIVE_INFINITY;
      double aboveDistance = Double.POSITIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         // In double, values[i] - value cannot wrap: an item of Integer.MIN_VALUE searched with
         // Integer.MAX_VALUE gets a negative difference and a large positive distance.
         final double difference = (double) values[i] - value;
         final double distance = Math.abs(difference);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearest = i;
         }
         if (difference <= 0 && distance < belowDistance) {
            belowDistance = distance;
            below = i;
         }
         if (difference >= 0 && distance < aboveDistance) {
            aboveDistance = distance;
            above = i;
         }
      }

      // below and above stay -1 only if no item lies on that side, and then nearest is used.
      switch (searchMode) {
         case RoundDown:
            return below != -1 ? below : nearest;
         case RoundUp:
            return above != -1 ? above : nearest;
         default:
            return nearest;
      }
   }

   public void getValues(int[] values, int ringStartIndex, double[] destValues, int[] indices, int count) {
      // The plain path reads values[indices[i]] for each of the count indices.
      if (ringStartIndex == FifoBufferFactory.NORMALIZED_BASE_INDEX) {
         for (int i = 0; i < count; i++) {
            destValues[i] = values[indices[i]];
         }
      } else {
         // Adding one to ringStartIndex skips from the newest slot to the oldest; the modulo wraps
         // that position around the array.
         final int offset = ringStartIndex + 1;
         final int length = values.length;
         for (int i = 0; i < count; i++) {
            destValues[i] = values[(offset + indices[i]) % length];
         }
      }
   }

   /**
    * Slices of zero or one item return true.
    */
   public boolean isSortedAscending(int[] values, int startIndex, int count) {
      for (int i = startIndex + 1, end = startIndex + count; i < end; i++) {
         if (values[i] < values[i - 1]) {
            return false;
         }
      }

      return true;
   }

   public int maximum(int[] values, int startIndex, int count) {
      // An empty slice returns Integer.MIN_VALUE.
      int result = Integer.MIN_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] > result) {
            result = values[i];
         }
      }

      return result;
   }

   public void minMax(int[] values, int startIndex, int endIndex, IRange<Integer> range) {
      // The extreme start values guarantee that the first item moves both bounds.
      int min = Integer.MAX_VALUE;
      int max = Integer.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final int value = values[i];
         if (value < min) {
            min = value;
         }
         if (value > max) {
            max = value;
         }
      }

      // min <= max exactly when at least one item was read.
      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public void minMaxPositive(int[] values, int startIndex, int endIndex, IRange<Integer> range) {
      int min = Integer.MAX_VALUE;
      int max = Integer.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final int value = values[i];
         // Zero and negative ints are excluded, so {-5, 0} leaves the range untouched.
         if (value > 0) {
            if (value < min) {
               min = value;
            }
            if (value > max) {
               max = value;
            }
         }
      }

      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public int minimum(int[] values, int startIndex, int count) {
      // An empty slice returns Integer.MAX_VALUE.
      int result = Integer.MAX_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] < result) {
            result = values[i];
         }
      }

      return result;
   }

   // -- long --------------------------------------------------------------------------------------

   public double calculateIsEvenlySpaced(long[] values, int startIndex, int count, double epsilon) {
      // Zero or one item returns 1.
      if (count < 2) {
         return 1;
      }

      // Long items are converted to double before subtracting. Beyond 2^53 the conversion rounds,
      // so gaps between very large longs are measured only approximately.
      final double spacing = (double) values[startIndex + 1] - values[startIndex];
      for (int i = startIndex + 2, end = startIndex + count; i < end; i++) {
         if (Math.abs((double) values[i] - values[i - 1] - spacing) > epsilon) {
            return -1;
         }
      }

      return spacing;
   }

   public int findIndex(long[] values, int startIndex, int count, boolean isSorted, long value, SearchMode searchMode) {
      // A non-positive count returns -1.
      if (count <= 0) {
         return -1;
      }

      final int endIndex = startIndex + count;
      return isSorted
            ? findIndexSorted(values, startIndex, endIndex, value, searchMode)
            : findIndexUnsorted(values, startIndex, endIndex, value, searchMode);
   }

   /**
    * Bisection on the exact long values; rounding enters only in the nearest-mode tie test.
    */
   private static int findIndexSorted(long[] values, int startIndex, int endIndex, long value, SearchMode searchMode) {
      // Binary search for the first item not below value; endIndex when every item is below it.
      int low = startIndex;
      int high = endIndex;
      while (low < high) {
         // The unsigned shift keeps the midpoint non-negative.
         final int middle = (low + high) >>> 1;
         if (values[middle] < value) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // The comparison here is exact long equality.
      final boolean isFound = low < endIndex && values[low] == value;
      switch (searchMode) {
         case Exact:
            return isFound ? low : -1;
         case RoundDown:
            // RoundDown steps back one slot on a miss, but never before startIndex.
            return isFound ? low : Math.max(low - 1, startIndex);
         case RoundUp:
            // A value above every item clamps to the last index.
            return Math.min(low, endIndex - 1);
         default:
            // Nearest ties resolve to the lower index, as the tie test shows.
            if (low == startIndex) {
               return low;
            }
            if (low == endIndex) {
               return endIndex - 1;
            }
            // A tie goes to the lower index.
            return (double) value - values[low - 1] <= (double) values[low] - value ? low - 1 : low;
      }
   }

   /**
    * A linear scan that does not need sorted data.
    */
   private static int findIndexUnsorted(long[] values, int startIndex, int endIndex, long value, SearchMode searchMode) {
      if (searchMode == SearchMode.Exact) {
         for (int i = startIndex; i < endIndex; i++) {
            if (values[i] == value) {
               return i;
            }
         }
         return -1;
      }

      // The nearest item overall, at or below value and at or above value.
      int nearest = -1;
      int below = -1;
      int above = -1;
      double nearestDistance = Double.POSITIVE_INFINITY;
      double belowDistance = Double.POSITIVE_INFINITY;
      double aboveDistance = Double.POSITIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         // Above 2^53 two different longs can convert to the same double, so their distances can
         // tie and the earlier index wins.
         final double difference = (double) values[i] - value;
         final double distance = Math.abs(difference);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearest = i;
         }
         if (difference <= 0 && distance < belowDistance) {
            belowDistance = distance;
            below = i;
         }
         if (difference >= 0 && distance < aboveDistance) {
            aboveDistance = distance;
            above = i;
         }
      }

      // One-sided modes fall back to the nearest item when their side is empty.
      switch (searchMode) {
         case RoundDown:
            return below != -1 ? below : nearest;
         case RoundUp:
            return above != -1 ? above : nearest;
         default:
            return nearest;
      }
   }

   public void getValues(long[] values, int ringStartIndex, double[] destValues, int[] indices, int count) {
      // Direct indexing; each long is widened to double, which rounds values beyond 2^53.
      if (ringStartIndex == FifoBufferFactory.NORMALIZED_BASE_INDEX) {
         for (int i = 0; i < count; i++) {
            destValues[i] = values[indices[i]];
         }
      } else {
         // The oldest slot follows ringStartIndex, and the modulo wraps positions past the end
         // back to the start.
         final int offset = ringStartIndex + 1;
         final int length = values.length;
         for (int i = 0; i < count; i++) {
            destValues[i] = values[(offset + indices[i]) % length];
         }
      }
   }

   /**
    * Strict descent only; equal longs are sorted.
    */
   public boolean isSortedAscending(long[] values, int startIndex, int count) {
      for (int i = startIndex + 1, end = startIndex + count; i < end; i++) {
         if (values[i] < values[i - 1]) {
            return false;
         }
      }

      return true;
   }

   public long maximum(long[] values, int startIndex, int count) {
      // An empty slice returns Long.MIN_VALUE.
      long result = Long.MIN_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] > result) {
            result = values[i];
         }
      }

      return result;
   }

   public void minMax(long[] values, int startIndex, int endIndex, IRange<Long> range) {
      // Long.MAX_VALUE and Long.MIN_VALUE as starts, so any item updates both bounds.
      long min = Long.MAX_VALUE;
      long max = Long.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final long value = values[i];
         if (value < min) {
            min = value;
         }
         if (value > max) {
            max = value;
         }
      }

      // The range changes only when the slice had items.
      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public void minMaxPositive(long[] values, int startIndex, int endIndex, IRange<Long> range) {
      long min = Long.MAX_VALUE;
      long max = Long.MIN_VALUE;
      for (int i = startIndex; i < endIndex; i++) {
         final long value = values[i];
         // Only positive longs take part.
         if (value > 0) {
            if (value < min) {
               min = value;
            }
            if (value > max) {
               max = value;
            }
         }
      }

      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public long minimum(long[] values, int startIndex, int count) {
      // An empty slice returns Long.MAX_VALUE.
      long result = Long.MAX_VALUE;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] < result) {
            result = values[i];
         }
      }

      return result;
   }

   // -- float -------------------------------------------------------------------------------------

   public double calculateIsEvenlySpaced(float[] values, int startIndex, int count, double epsilon) {
      // Too few items for a gap returns 1.
      if (count < 2) {
         return 1;
      }

      // Gaps are computed in double from float items, so rounding in the stored floats shows up in
      // the gaps, and epsilon has to cover it.
      final double spacing = (double) values[startIndex + 1] - values[startIndex];
      for (int i = startIndex + 2, end = startIndex + count; i < end; i++) {
         // The !(... <= epsilon) form also returns -1 for a NaN gap, because every comparison with
         // NaN is false.
         if (!(Math.abs((double) values[i] - values[i - 1] - spacing) <= epsilon)) {
            return -1;
         }
      }

      return spacing;
   }

   /**
    * This overload alone implements the provider interface.
    */
   @Override
   public int findIndex(float[] values, int startIndex, int count, boolean isSorted, float value, SearchMode searchMode) {
      // An empty slice returns -1.
      if (count <= 0) {
         return -1;
      }

      final int endIndex = startIndex + count;
      return isSorted
            ? findIndexSorted(values, startIndex, endIndex, value, searchMode)
            : findIndexUnsorted(values, startIndex, endIndex, value, searchMode);
   }

   /**
    * A NaN value compares below nothing, so low stays at startIndex: Exact misses, and every other
    * mode returns startIndex.
    */
   private static int findIndexSorted(float[] values, int startIndex, int endIndex, float value, SearchMode searchMode) {
      // Binary search for the first item not below value; endIndex when every item is below it.
      int low = startIndex;
      int high = endIndex;
      while (low < high) {
         final int middle = (low + high) >>> 1;
         // A NaN item is never below value, so the bisection treats it as at or above value.
         if (values[middle] < value) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // Float equality treats -0f and 0f as equal, and NaN as equal to nothing.
      final boolean isFound = low < endIndex && values[low] == value;
      switch (searchMode) {
         case Exact:
            return isFound ? low : -1;
         case RoundDown:
            // RoundDown falls back one item on a miss, clamped to startIndex.
            return isFound ? low : Math.max(low - 1, startIndex);
         case RoundUp:
            // RoundUp clamps to the last item when value exceeds them all.
            return Math.min(low, endIndex - 1);
         default:
            // The nearest mode has a single neighbour at either end.
            if (low == startIndex) {
               return low;
            }
            if (low == endIndex) {
               return endIndex - 1;
            }
            // A tie goes to the lower index.
            return (double) value - values[low - 1] <= (double) values[low] - value ? low - 1 : low;
      }
   }

   /**
    * A linear scan for float data in any order.
    */
   private static int findIndexUnsorted(float[] values, int startIndex, int endIndex, float value, SearchMode searchMode) {
      if (searchMode == SearchMode.Exact) {
         for (int i = startIndex; i < endIndex; i++) {
            // A NaN value never matches with ==, so Exact returns -1 for it.
            if (values[i] == value) {
               return i;
            }
         }
         return -1;
      }

      // The nearest item overall, at or below value and at or above value.
      int nearest = -1;
      int below = -1;
      int above = -1;
      double nearestDistance = Double.POSITIVE_INFINITY;
      double belowDistance = Double.POSITIVE_INFINITY;
      double aboveDistance = Double.POSITIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         // A NaN item gives a NaN distance, whose comparisons fail, so it never becomes a
         // candidate; if every item is NaN, -1 is returned in every mode.
         final double difference = (double) values[i] - value;
         final double distance = Math.abs(difference);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearest = i;
         }
         if (difference <= 0 && distance < belowDistance) {
            belowDistance = distance;
            below = i;
         }
         if (difference >= 0 && distance < aboveDistance) {
            aboveDistance = distance;
            above = i;
         }
      }

      // A side with no candidate falls back to nearest.
      switch (searchMode) {
         case RoundDown:
            return below != -1 ? below : nearest;
         case RoundUp:
            return above != -1 ? above : nearest;
         default:
            return nearest;
      }
   }

   public void getValues(float[] values, int ringStartIndex, double[] destValues, int[] indices, int count) {
      // Direct indexing; widening float to double is exact.
      if (ringStartIndex == FifoBufferFactory.NORMALIZED_BASE_INDEX) {
         for (int i = 0; i < count; i++) {
            destValues[i] = values[indices[i]];
         }
      } else {
         // Slot ringStartIndex + 1 holds the oldest item, and the modulo wraps later positions.
         final int offset = ringStartIndex + 1;
         final int length = values.length;
         for (int i = 0; i < count; i++) {
            destValues[i] = values[(offset + indices[i]) % length];
         }
      }
   }

   public boolean isSortedAscending(float[] values, int startIndex, int count) {
      for (int i = startIndex + 1, end = startIndex + count; i < end; i++) {
         // Written as !(a <= b) rather than b < a, so a NaN on either side marks the slice
         // unsorted.
         if (!(values[i - 1] <= values[i])) {
            return false;
         }
      }

      return true;
   }

   public float maximum(float[] values, int startIndex, int count) {
      // Starting from NaN, the isNaN test lets the first item seed the result. A NaN seed is
      // replaced by the next item, while later NaN items fail the > test.
      float result = Float.NaN;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] > result || Float.isNaN(result)) {
            result = values[i];
         }
      }

      return result;
   }

   public void minMax(float[] values, int startIndex, int endIndex, IRange<Float> range) {
      // Starting at the infinities, any non-NaN item leaves min <= max; NaN items fail both tests.
      float min = Float.POSITIVE_INFINITY;
      float max = Float.NEGATIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         final float value = values[i];
         if (value < min) {
            min = value;
         }
         if (value > max) {
            max = value;
         }
      }

      // False when every item was NaN or the slice was empty.
      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public void minMaxPositive(float[] values, int startIndex, int endIndex, IRange<Float> range) {
      float min = Float.POSITIVE_INFINITY;
      float max = Float.NEGATIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         final float value = values[i];
         // value > 0 is false for NaN, zero and negatives, so all three are skipped.
         if (value > 0) {
            if (value < min) {
               min = value;
            }
            if (value > max) {
               max = value;
            }
         }
      }

      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public float minimum(float[] values, int startIndex, int count) {
      // Mirrors maximum: the first item seeds the result, and NaN items after a real one are
      // ignored.
      float result = Float.NaN;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] < result || Float.isNaN(result)) {
            result = values[i];
         }
      }

      return result;
   }

   // -- double ------------------------------------------------------------------------------------

   public double calculateIsEvenlySpaced(double[] values, int startIndex, int count, double epsilon) {
      // Fewer than two items return 1.
      if (count < 2) {
         return 1;
      }

      // Decimals such as 0.1 are not exact in binary, so gaps between evenly stepped values can
      // differ by rounding, and epsilon absorbs that.
      final double spacing = values[startIndex + 1] - values[startIndex];
      for (int i = startIndex + 2, end = startIndex + count; i < end; i++) {
         // The negated <= also rejects NaN gaps, which a plain > test would let through.
         if (!(Math.abs(values[i] - values[i - 1] - spacing) <= epsilon)) {
            return -1;
         }
      }

      return spacing;
   }

   public int findIndex(double[] values, int startIndex, int count, boolean isSorted, double value, SearchMode searchMode) {
      // A count of zero or less returns -1.
      if (count <= 0) {
         return -1;
      }

      final int endIndex = startIndex + count;
      return isSorted
            ? findIndexSorted(values, startIndex, endIndex, value, searchMode)
            : findIndexUnsorted(values, startIndex, endIndex, value, searchMode);
   }

   /**
    * The same lower-bound bisection; no cast is needed, since the items are already double.
    */
   private static int findIndexSorted(double[] values, int startIndex, int endIndex, double value, SearchMode searchMode) {
      // Binary search for the first item not below value; endIndex when every item is below it.
      int low = startIndex;
      int high = endIndex;
      while (low < high) {
         final int middle = (low + high) >>> 1;
         // A NaN item never compares below value and is treated as at or above it.
         if (values[middle] < value) {
            low = middle + 1;
         } else {
            high = middle;
         }
      }

      // Exact matching uses ==, so NaN is never found.
      final boolean isFound = low < endIndex && values[low] == value;
      switch (searchMode) {
         case Exact:
            return isFound ? low : -1;
         case RoundDown:
            // RoundDown returns the match, or the item before low, clamped to startIndex.
            return isFound ? low : Math.max(low - 1, startIndex);
         case RoundUp:
            // RoundUp clamps to endIndex - 1 when value is above every item.
            return Math.min(low, endIndex - 1);
         default:
            // The nearest mode picks the closer neighbour, and a tie goes to the lower index.
            if (low == startIndex) {
               return low;
            }
            if (low == endIndex) {
               return endIndex - 1;
            }
            // A tie goes to the lower index.
            return value - values[low - 1] <= values[low] - value ? low - 1 : low;
      }
   }

   /**
    * A linear scan for unsorted double data.
    */
   private static int findIndexUnsorted(double[] values, int startIndex, int endIndex, double value, SearchMode searchMode) {
      if (searchMode == SearchMode.Exact) {
         for (int i = startIndex; i < endIndex; i++) {
            if (values[i] == value) {
               return i;
            }
         }
         return -1;
      }

      // The nearest item overall, at or below value and at or above value.
      int nearest = -1;
      int below = -1;
      int above = -1;
      double nearestDistance = Double.POSITIVE_INFINITY;
      double belowDistance = Double.POSITIVE_INFINITY;
      double aboveDistance = Double.POSITIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         // A NaN or infinite mismatch gives a NaN difference that fails every test, so such items
         // are skipped.
         final double difference = values[i] - value;
         final double distance = Math.abs(difference);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearest = i;
         }
         if (difference <= 0 && distance < belowDistance) {
            belowDistance = distance;
            below = i;
         }
         if (difference >= 0 && distance < aboveDistance) {
            aboveDistance = distance;
            above = i;
         }
      }

      // RoundDown and RoundUp fall back to nearest when their side has no item.
      switch (searchMode) {
         case RoundDown:
            return below != -1 ? below : nearest;
         case RoundUp:
            return above != -1 ? above : nearest;
         default:
            return nearest;
      }
   }

   public void getValues(double[] values, int ringStartIndex, double[] destValues, int[] indices, int count) {
      // Indices map directly to array slots.
      if (ringStartIndex == FifoBufferFactory.NORMALIZED_BASE_INDEX) {
         for (int i = 0; i < count; i++) {
            destValues[i] = values[indices[i]];
         }
      } else {
         // Offsetting by ringStartIndex + 1 starts at the oldest item; the modulo wraps around the
         // ring.
         final int offset = ringStartIndex + 1;
         final int length = values.length;
         for (int i = 0; i < count; i++) {
            destValues[i] = values[(offset + indices[i]) % length];
         }
      }
   }

   public boolean isSortedAscending(double[] values, int startIndex, int count) {
      for (int i = startIndex + 1, end = startIndex + count; i < end; i++) {
         // Any NaN neighbour fails <=, so the slice reads as unsorted.
         if (!(values[i - 1] <= values[i])) {
            return false;
         }
      }

      return true;
   }

   public double maximum(double[] values, int startIndex, int count) {
      // An empty or all-NaN slice returns NaN; otherwise NaN items after the first real one are
      // ignored.
      double result = Double.NaN;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] > result || Double.isNaN(result)) {
            result = values[i];
         }
      }

      return result;
   }

   public void minMax(double[] values, int startIndex, int endIndex, IRange<Double> range) {
      // NaN items fail both comparisons and leave the bounds as they were.
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         final double value = values[i];
         if (value < min) {
            min = value;
         }
         if (value > max) {
            max = value;
         }
      }

      // min <= max only after at least one non-NaN item.
      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public void minMaxPositive(double[] values, int startIndex, int endIndex, IRange<Double> range) {
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      for (int i = startIndex; i < endIndex; i++) {
         final double value = values[i];
         // Positive items only: NaN, zero and negatives fail value > 0.
         if (value > 0) {
            if (value < min) {
               min = value;
            }
            if (value > max) {
               max = value;
            }
         }
      }

      if (min <= max) {
         range.setMinMax(min, max);
      }
   }

   public double minimum(double[] values, int startIndex, int count) {
      // An empty or all-NaN slice returns NaN; the first real item replaces a NaN seed.
      double result = Double.NaN;
      for (int i = startIndex, end = startIndex + count; i < end; i++) {
         if (values[i] < result || Double.isNaN(result)) {
            result = values[i];
         }
      }

      return result;
   }
}
