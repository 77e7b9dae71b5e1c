/*
 * Keeps the left and right outer axis areas of several chart surfaces at the same width. Adding a
 * surface replaces its DefaultLayoutManager with a SynchronizedLayoutManager that reuses six of
 * the old manager's strategies but swaps in left and right outer strategies owned by this group.
 * When a strategy measures, it records its own natural size, recomputes the group maximum and
 * widens its layout state to that maximum. After each layout pass, every manager in the group
 * compares its last applied sizes with the current maxima and invalidates its surface if they
 * differ. Removing a surface restores the wrapped manager.
 */
package com.ixvevio.charting.visuals.synchronization;

import com.ixvevio.charting.layoutManagers.ChartLayoutState;
import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.VerticalAxisLayoutStrategy;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Links two or more IxveVioSurface panels together so that their left and right outer axis areas
 * are sized to the largest one in the group. Surfaces are added using {@link #addSurfaceToGroup}
 * and removed using {@link #removeSurfaceFromGroup}.
 */
public class IxveVioVerticalGroup
{
   /**
    * One wrapper per added surface, visited by synchronizeAxisSizes after any member finishes a
    * layout pass.
    */
   private final ArrayList<SynchronizedLayoutManager> layoutManagers = new ArrayList<SynchronizedLayoutManager>();
   /**
    * Maps each right strategy to the natural size it last measured, before the group maximum was
    * applied; the group right size is the maximum of these values.
    */
   private final HashMap<SynchronizedRightAlignedOuterLayoutStrategy, Integer> rightAlignedOuterLayoutStrategies = new HashMap<SynchronizedRightAlignedOuterLayoutStrategy, Integer>();
   private final HashMap<SynchronizedLeftAlignedOuterLayoutStrategy, Integer> leftAlignedOuterLayoutStrategies = new HashMap<SynchronizedLeftAlignedOuterLayoutStrategy, Integer>();

   /**
    * Returns the largest value, or 0 for an empty map, so negative sizes never lower the result
    * below 0. Example: values {40, 55, 0} give 55.
    */
   private static int calculateMaxGroupSize(final HashMap<?, Integer> strategies)
   {
      int maxSize=0;
      for (Integer v:strategies.values())
      {
         maxSize = Math.max(maxSize, v);
      }
      return maxSize;
   }

   /**
    * Cached maxima; each is recomputed only when a strategy on that side measures, so after a
    * removal it keeps its previous value until the next measure pass.
    */
   private int groupLeftSize;
   private int groupRightSize;

   private void onLeftSizeChanged(SynchronizedLeftAlignedOuterLayoutStrategy strategy, int size)
   {

      // Stores the natural size rather than the widened one; storing the widened size would keep
      // the maximum from ever shrinking when a surface's axes get narrower.
      leftAlignedOuterLayoutStrategies.put(strategy, size);
      groupLeftSize = calculateMaxGroupSize(leftAlignedOuterLayoutStrategies);

   }
   private void onRightSizeChanged(SynchronizedRightAlignedOuterLayoutStrategy strategy, int size)
   {
      rightAlignedOuterLayoutStrategies.put(strategy, size);
      groupRightSize = calculateMaxGroupSize(rightAlignedOuterLayoutStrategies);

   }
   /**
    * Also calls the manager that just finished its layout; for that manager the check normally
    * finds matching sizes and does nothing.
    */
   private void synchronizeAxisSizes()
   {
      for (SynchronizedLayoutManager manager : layoutManagers)
      {
         manager.trySynchronizeLayouts();
      }
   }

   /**
    * Adds the specified IxveVioSurface to the vertical group
    * 
    * @param surface the {@link IxveVioSurface} to add to the chart group
    */
   public void addSurfaceToGroup(IxveVioSurface surface)
   {
      SynchronizedLeftAlignedOuterLayoutStrategy strategy = new SynchronizedLeftAlignedOuterLayoutStrategy();
      SynchronizedRightAlignedOuterLayoutStrategy rightStrategy = new SynchronizedRightAlignedOuterLayoutStrategy();
      // The surface's current manager is taken as a DefaultLayoutManager so its other strategies
      // can be reused and it can be put back on removal.
      DefaultLayoutManager defaultManager = Guard.instanceOf(surface.getLayoutManager(),DefaultLayoutManager.class);
      SynchronizedLayoutManager synchronizedManager = new SynchronizedLayoutManager(defaultManager,strategy,rightStrategy);
      // Seeded with 0 so that a new surface does not change either maximum until it has measured.
      leftAlignedOuterLayoutStrategies.put(strategy,0);
      rightAlignedOuterLayoutStrategies.put(rightStrategy,0);
      layoutManagers.add(synchronizedManager);
      surface.setLayoutManager(synchronizedManager);
   }

   /**
    * Undoes addSurfaceToGroup: it drops both strategies from the size maps, drops the wrapper from
    * the list and gives the surface back its original manager.
    */
   public void removeSurfaceFromGroup(IxveVioSurface surface)
   {
      SynchronizedLayoutManager manager = Guard.instanceOf(surface.getLayoutManager(),SynchronizedLayoutManager.class);
      leftAlignedOuterLayoutStrategies.remove(manager.synchronizedLeftAlignedOuterLayoutStrategy);
      rightAlignedOuterLayoutStrategies.remove(manager.synchronizedRightAlignedOuterLayoutStrategy);
      layoutManagers.remove(manager);
      surface.setLayoutManager(manager.defaultLayoutManager);
   }


   /**
    * Left outer strategy: it measures as usual, reports the natural size to the group, then widens
    * the layout state to the group maximum.
    */
   private class SynchronizedLeftAlignedOuterLayoutStrategy extends VerticalAxisLayoutStrategy.LeftAlignmentOuterAxisLayoutStrategy
   {
      @Override
      public void measureAxes(int viewportWidth, int viewportHeight, ChartLayoutState layoutState)
      {
         super.measureAxes(viewportWidth, viewportHeight, layoutState);
         onLeftSizeChanged(this, layoutState.leftOuterAreaSize);
         // Example: natural width 40 and group maximum 55 give 55, which is written both to the
         // layout state and to lastLeftOuterAreaSize.
         lastLeftOuterAreaSize = layoutState.leftOuterAreaSize = Math.max(layoutState.leftOuterAreaSize, groupLeftSize);

      }

      /**
       * The width actually applied in the last measure, which trySynchronizeLayouts compares with
       * groupLeftSize.
       */
      private int lastLeftOuterAreaSize;
   }

   private class SynchronizedRightAlignedOuterLayoutStrategy extends VerticalAxisLayoutStrategy.RightAlignmentOuterAxisLayoutStrategy
   {

      @Override
      public void measureAxes(int viewportWidth, int viewportHeight, ChartLayoutState layoutState)
      {
         super.measureAxes(viewportWidth, viewportHeight, layoutState);
         onRightSizeChanged(this, layoutState.rightOuterAreaSize);
         lastRightOuterAreaSize = layoutState.rightOuterAreaSize = Math.max(layoutState.rightOuterAreaSize, groupRightSize);

      }
      private int lastRightOuterAreaSize;
   }

   /**
    * Wrapper manager that keeps the original DefaultLayoutManager for restoration and holds this
    * surface's two group strategies.
    */
   private class SynchronizedLayoutManager extends DefaultLayoutManager{
      private final DefaultLayoutManager defaultLayoutManager;
      private final SynchronizedLeftAlignedOuterLayoutStrategy synchronizedLeftAlignedOuterLayoutStrategy;
      private final SynchronizedRightAlignedOuterLayoutStrategy synchronizedRightAlignedOuterLayoutStrategy;

      public SynchronizedLayoutManager(DefaultLayoutManager defaultLayoutManager,SynchronizedLeftAlignedOuterLayoutStrategy synchronizedLeftAlignedOuterLayoutStrategy, SynchronizedRightAlignedOuterLayoutStrategy synchronizedRightAlignedOuterLayoutStrategy)
      {
         super(synchronizedLeftAlignedOuterLayoutStrategy, synchronizedRightAlignedOuterLayoutStrategy,
               defaultLayoutManager.topOuterAxesLayoutStrategy, defaultLayoutManager.bottomOuterAxesLayoutStrategy,
               defaultLayoutManager.leftInnerAxesLayoutStrategy, defaultLayoutManager.rightInnerAxesLayoutStrategy,
               defaultLayoutManager.topInnerAxesLayoutStrategy, defaultLayoutManager.bottomInnerLayoutStrategy);
         this.defaultLayoutManager = defaultLayoutManager;
         this.synchronizedLeftAlignedOuterLayoutStrategy = synchronizedLeftAlignedOuterLayoutStrategy;
         this.synchronizedRightAlignedOuterLayoutStrategy = synchronizedRightAlignedOuterLayoutStrategy;
      }

      @Override
      public Size onLayoutChart(int requestedWidth, int requestedHeight)
      {
         Size result = super.onLayoutChart(requestedWidth, requestedHeight);
         // Runs only after this surface's own layout has updated the group maxima, so the other
         // members compare against the newest values.
         synchronizeAxisSizes();
         return result;
         }
         public final void trySynchronizeLayouts() {
            // Example: surface A was laid out applying 40. B then measures 55, raising
            // groupLeftSize to 55. B's layout calls this check on A, and 40 ≠ 55 invalidates A's
            // surface so that it can be laid out again with 55.
            if ((synchronizedLeftAlignedOuterLayoutStrategy.lastLeftOuterAreaSize != groupLeftSize) || (synchronizedRightAlignedOuterLayoutStrategy.lastRightOuterAreaSize != groupRightSize))
            { 
               parentSurface.invalidateElement();
            }
         }
      }
}
