/*
 * Declares writes to a heatmap whose axes are defined by a start value and a step for X and for Y.
 * It adds whole or partial replacement of Z values in IValues, List and array forms.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

import java.util.List;

public interface IUniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>,
   TZ extends Comparable<TZ>>
   extends IUniformHeatmapDataSeriesValues<TX, TY, TZ> {
   void setStartX(final TX startX);

   void setStartY(final TY startY);

   void setStepX(final TX stepX);

   void setStepY(final TY stepY);

   void updateZValues(final IValues<TZ> values);

   void updateZValues(final List<TZ> values);

   void updateZValues(final TZ[] zValues);

   /**
    * updateZAt writes one cell addressed by an X index and a Y index. The updateRangeZAt overloads
    * pass several Z values that start at that same cell.
    */
   void updateZAt(int xIndex, int yIndex, final TZ zValue);

   void updateRangeZAt(int xIndex, int yIndex, final IValues<TZ> zValues);

   void updateRangeZAt(int xIndex, int yIndex, final List<TZ> zValues);

   void updateRangeZAt(int xIndex, int yIndex, final TZ[] zValues);
}
