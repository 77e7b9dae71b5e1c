/*
 * Exercises the chart data layer without any view. It covers FIFO buffers created with a capacity,
 * growable smart lists, the shared SciListUtil helpers for search, min/max and ring reads, nested
 * update suspenders, and the native MinMax resampler. Each test fills a small container with known
 * numbers and checks indices, order and extremes against values worked out by hand.
 */
package com.ixvevio.data.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.pointresamplers.NativePointResamplerFactory;

import org.junit.Test;

import java.util.Arrays;

/** The chart library's data layer as its series use it: lists, FIFO buffers, search, ranges, resampling. */
public class DataModelTest {

   /**
    * The helper's singleton, shared by the search, min/max and ring-read tests.
    */
   private static final SciListUtil UTIL = SciListUtil.instance();

   @Test
   public void fifoBufferKeepsTheNewestValuesInOrder() {
      ISmartList<Double> fifo = FifoBufferFactory.createSmart(Double.class, 5);
      // Adding 1 to 8 into a capacity of 5 pushes out 1, 2 and 3.
      for (int i = 1; i <= 8; i++) fifo.add((double) i);

      assertEquals(5, fifo.size());
      assertEquals(Arrays.asList(4.0, 5.0, 6.0, 7.0, 8.0), Arrays.asList(fifo.toArray(new Double[0])));
      IRange<Double> range = RangeFactory.newRange(Double.class);
      fifo.getMinMax(range);
      assertEquals(4.0, range.getMin(), 0);
      assertEquals(8.0, range.getMax(), 0);
      // Indices count from the oldest kept value, so 6.0 sits at index 2.
      assertEquals(2, fifo.findIndex(6.0, SearchMode.Exact));

      // The ring read the renderer does: data indices gathered through the ring's start.
      DoubleValues values = new DoubleValues();
      IntegerValues indices = new IntegerValues();
      for (int i = 0; i < 5; i++) indices.add(i);
      // Indices 0 to 4 are logical positions that the buffer maps through its ring start, so the
      // values come out oldest first.
      fifo.getDoubleValues(values, indices);
      assertArrayEquals(new double[] {4, 5, 6, 7, 8}, Arrays.copyOf(values.getItemsArray(), values.size()), 0);
   }

   @Test
   public void fifoBufferRemovalBeforeTheNewestSlotKeepsTheOrder() {
      ISciList<Double> fifo = FifoBufferFactory.create(Double.class, 5);
      for (int i = 1; i <= 7; i++) fifo.add((double) i);
      // After adding 1 to 7 the buffer holds 3 to 7; logical index 3 is 6.0, and removing it must
      // keep the rest in order.
      fifo.remove(3);
      assertEquals(Arrays.asList(3.0, 4.0, 5.0, 7.0), Arrays.asList(fifo.toArray(new Double[0])));
   }

   @Test
   public void smartListInsertsAtTheEndAndTracksOrderThroughSet() {
      ISmartList<Double> list = SciListFactory.createSmart(Double.class, 4);
      list.add(0, 1.0);
      list.addRange(1, new Double[] {2.0, 3.0, 4.0});
      // The list now reads 1, 2, 0.5, 4, so it must report itself unsorted, and an exact search
      // must still find 0.5.
      list.set(2, 0.5);
      assertFalse(list.isDataSortedAscending());
      assertEquals(2, list.findIndex(0.5, SearchMode.Exact));
      assertEquals(2, list.subList(1, 3).size());
   }

   @Test
   public void listAppendedInRangeIsSearchedAndMeasured() {
      ISmartList<Double> list = SciListFactory.createSmart(Double.class, 4);
      // Five values go into a list created with capacity 4, which checks that appending past the
      // initial capacity keeps them all.
      list.addRange(new Double[] {1.0, 3.0, 5.0, 7.0, 9.0});
      assertEquals(5, list.size());
      assertEquals(3, list.findIndex(7.0, SearchMode.Exact));
      IRange<Double> range = RangeFactory.newRange(Double.class);
      list.getMinMax(range);
      assertEquals(1.0, range.getMin(), 0);
      assertEquals(9.0, range.getMax(), 0);
   }

   @Test
   public void findIndexHonoursEverySearchModeAndClamps() {
      double[] sorted = {1, 3, 5, 7};
      assertEquals(2, UTIL.findIndex(sorted, 0, 4, true, 5.0, SearchMode.Exact));
      assertEquals(-1, UTIL.findIndex(sorted, 0, 4, true, 4.0, SearchMode.Exact));
      // 4.6 is 0.4 from 5 and 1.6 from 3, so Nearest picks index 2; from 4, RoundDown takes 3 at
      // index 1 and RoundUp takes 5 at index 2.
      assertEquals(2, UTIL.findIndex(sorted, 0, 4, true, 4.6, SearchMode.Nearest));
      assertEquals(1, UTIL.findIndex(sorted, 0, 4, true, 4.0, SearchMode.RoundDown));
      assertEquals(2, UTIL.findIndex(sorted, 0, 4, true, 4.0, SearchMode.RoundUp));
      // Values beyond either end clamp to the first or last index instead of returning -1.
      assertEquals(0, UTIL.findIndex(sorted, 0, 4, true, -10.0, SearchMode.RoundDown));
      assertEquals(3, UTIL.findIndex(sorted, 0, 4, true, 99.0, SearchMode.RoundUp));

      int[] unsorted = {9, 2, 7, 4};
      // Passing false for the sorted flag covers an unsorted array: 7 is found at index 2 and 5 is
      // absent.
      assertEquals(2, UTIL.findIndex(unsorted, 0, 4, false, 7, SearchMode.Exact));
      assertEquals(-1, UTIL.findIndex(unsorted, 0, 4, false, 5, SearchMode.Exact));
   }

   @Test
   public void minMaxSkipsNaNAndStopsBeforeTheEnd() {
      double[] values = {Double.NaN, 2, -1, 9, 100};
      DoubleRange range = new DoubleRange();
      // The count of 4 leaves out the 100 at index 4, and the NaN at index 0 is skipped, so the
      // range is -1 to 9.
      UTIL.minMax(values, 0, 4, range);
      assertEquals(-1.0, range.getMin(), 0);
      assertEquals(9.0, range.getMax(), 0);

      // The positive variant also drops -1, leaving 2 as the minimum.
      UTIL.minMaxPositive(values, 0, 4, range);
      assertEquals(2.0, range.getMin(), 0);
      assertEquals(9.0, range.getMax(), 0);
   }

   @Test
   public void ringReadStartsAfterTheRingIndex() {
      double[] dest = new double[4];
      // With ring index 1, logical index 0 reads slot 2, so indices 0 to 3 read 30, 40, 10, 20.
      UTIL.getValues(new long[] {10, 20, 30, 40}, 1, dest, new int[] {0, 1, 2, 3}, 4);
      assertArrayEquals(new double[] {30, 40, 10, 20}, dest, 0);
      // NORMALIZED_BASE_INDEX applies no offset, so index 3 reads 40 and index 0 reads 10.
      UTIL.getValues(new long[] {10, 20, 30, 40}, FifoBufferFactory.NORMALIZED_BASE_INDEX, dest, new int[] {3, 0}, 2);
      assertEquals(40, dest[0], 0);
      assertEquals(10, dest[1], 0);
   }

   @Test
   public void nestedSuspendersResumeOnceOnTheLastClose() {
      final int[] resumed = {0};
      // getIsSuspended asks UpdateSuspender about the target rather than keeping state here, and
      // resumeUpdates only counts its calls.
      ISuspendable target = new ISuspendable() {
         @Override public void decrementSuspend() { }
         @Override public boolean getIsSuspended() { return UpdateSuspender.getIsSuspended(this); }
         @Override public void resumeUpdates(IUpdateSuspender s) { resumed[0]++; }
         @Override public IUpdateSuspender suspendUpdates() { return new UpdateSuspender(this); }
      };
      // Closing the inner suspender leaves the target suspended; only the outer close resumes it,
      // and only once.
      try (IUpdateSuspender outer = target.suspendUpdates()) {
         try (IUpdateSuspender inner = target.suspendUpdates()) {
            assertTrue(target.getIsSuspended());
         }
         assertTrue(target.getIsSuspended());
         assertEquals(0, resumed[0]);
      }
      assertFalse(target.getIsSuspended());
      assertEquals(1, resumed[0]);

      // using suspends the target around the runnable and resumes it afterwards, adding one more
      // resume.
      UpdateSuspender.using(target, new Runnable() {
         @Override public void run() { assertTrue(UpdateSuspender.getIsSuspended(target)); }
      });
      assertEquals(2, resumed[0]);
   }

   @Test
   public void resamplerKeepsTheExtremesOfEachPixel() throws Exception {
      ISciList<Double> x = SciListFactory.create(Double.class, 1000);
      ISciList<Double> y = SciListFactory.create(Double.class, 1000);
      for (int i = 0; i < 1000; i++) {
         x.add((double) i);
         // Two spikes, +500 at 517 and -500 at 233, sit on a sine wave, so MinMax must keep them
         // as the extremes of their pixels.
         y.add(i == 517 ? 500.0 : i == 233 ? -500.0 : Math.sin(i / 10.0));
      }
      Point2DSeries dest = new Point2DSeries();
      NativePointResamplerFactory.instance().get(Double.class, Double.class).execute(dest, x, y,
            ResamplingMode.MinMax, new IndexRange(0, 999), false, true, true, 10, 0, 999);

      int n = dest.indices.size();
      // The limit of 20 is two points, a minimum and a maximum, for each of 10 pixels.
      assertTrue("reduced to at most two points a pixel, got " + n, n > 0 && n <= 20);
      int[] kept = Arrays.copyOf(dest.indices.getItemsArray(), n);
      for (int i = 1; i < n; i++) assertTrue(kept[i - 1] < kept[i]);
      assertTrue(Arrays.binarySearch(kept, 517) >= 0);
      assertTrue(Arrays.binarySearch(kept, 233) >= 0);
      for (int i = 0; i < n; i++) {
         // The x values equal their indices here, so each kept x must equal its index and each y
         // must equal its source value.
         assertEquals(kept[i], dest.xValues.get(i), 0);
         assertEquals(y.get(kept[i]), dest.yValues.get(i), 0);
      }

      NativePointResamplerFactory.instance().get(Double.class, Double.class).execute(dest, x, y,
            ResamplingMode.None, new IndexRange(0, 999), false, true, true, 10, 0, 999);
      // Resampling with None keeps all 1000 points; a size of exactly 1000 also shows dest was
      // cleared of the earlier result rather than appended to.
      assertEquals(1000, dest.indices.size());
   }
}
