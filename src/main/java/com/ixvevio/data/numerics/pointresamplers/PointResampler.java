package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Writes the points of an inclusive index range into the destination, each with its data index,
 * its X value (the index itself on a category axis) and its Y value. When requiresReduction holds,
 * the range is split into one bucket of consecutive indices per viewport pixel and each bucket
 * keeps its point with the largest Y (Max), the smallest Y (Min) or both (every other mode), so the
 * indices stay ascending.
 */
final class PointResampler<TX extends Comparable<TX>, TY extends Comparable<TY>> extends PointResamplerBase<TX, TY> {

   @Override
   public void execute(Point2DSeries dest, ISciList<TX> xValues, ISciList<TY> yValues, ResamplingMode mode,
         IndexRange indexRange, boolean isCategoryAxis, boolean isSorted, boolean isEvenlySpaced,
         int viewportPixels, double xMin, double xMax) {
      final int min = indexRange.getMin();
      // The range is inclusive at both ends: min 3 and max 7 give a count of 5.
      final int count = indexRange.getMax() - min + 1;

      final IntegerValues indices = dest.indices;
      indices.setSize(count);
      final int[] indexArray = indices.getItemsArray();
      for (int i = 0; i < count; i++) {
         indexArray[i] = min + i;
      }
      // Y is read for the whole range first, because reduce chooses points by their Y.
      yValues.getDoubleValues(dest.yValues, indices);

      if (requiresReduction(mode, indexRange, viewportPixels)) {
         reduce(indices, dest.yValues, mode, viewportPixels);
      }

      // X is filled only after reduction, so it covers just the kept points. On a category axis it
      // is copied from the kept indices.
      if (isCategoryAxis) {
         final int size = indices.size();
         final DoubleValues x = dest.xValues;
         x.setSize(size);
         final double[] xArray = x.getItemsArray();
         final int[] keptIndices = indices.getItemsArray();
         for (int i = 0; i < size; i++) {
            xArray[i] = keptIndices[i];
         }
      } else {
         // Reads X only for the indices that reduce kept.
         xValues.getDoubleValues(dest.xValues, indices);
      }
   }

   /**
    * A NaN Y is kept only when its whole bucket is NaN.
    */
   private static void reduce(IntegerValues indices, DoubleValues yValues, ResamplingMode mode, int bucketCount) {
      final int count = indices.size();
      final int[] indexArray = indices.getItemsArray();
      final double[] yArray = yValues.getItemsArray();
      final boolean keepMax = mode != ResamplingMode.Min;
      final boolean keepMin = mode != ResamplingMode.Max;

      // Every bucket is read in full before at most two of its points are written back, at or
      // before its own start, so the arrays are compacted in place.
      int size = 0;
      int bucketStart = 0;
      for (int bucket = 1; bucket <= bucketCount; bucket++) {
         // Bucket ends spread count over bucketCount; count 10 with 4 buckets ends them at 2, 5, 7
         // and 10. The long product keeps count * bucket from overflowing int.
         final int bucketEnd = (int) ((long) count * bucket / bucketCount);
         int minIndex = bucketStart;
         int maxIndex = bucketStart;
         for (int i = bucketStart + 1; i < bucketEnd; i++) {
            final double y = yArray[i];
            // Comparisons with NaN are false, so a NaN y never wins, and a NaN incumbent gives way
            // to any later y.
            if (y < yArray[minIndex] || Double.isNaN(yArray[minIndex])) {
               minIndex = i;
            }
            if (y > yArray[maxIndex] || Double.isNaN(yArray[maxIndex])) {
               maxIndex = i;
            }
         }

         // With both kept, the earlier of the two is written first, so the indices stay ascending.
         final int first = keepMin && (!keepMax || minIndex < maxIndex) ? minIndex : maxIndex;
         // This equals first when one mode is kept, or when min and max are the same point; that
         // point is then written once.
         final int second = keepMin && keepMax ? Math.max(minIndex, maxIndex) : first;
         indexArray[size] = indexArray[first];
         yArray[size] = yArray[first];
         size++;
         if (second != first) {
            indexArray[size] = indexArray[second];
            yArray[size] = yArray[second];
            size++;
         }
         bucketStart = bucketEnd;
      }

      indices.setSize(size);
      yValues.setSize(size);
   }
}
