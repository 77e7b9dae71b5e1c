/*
 * Read view of a heatmap placed on a grid described by a start and a step per axis, with lookups
 * between indexes, axis values and Z values.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IUniformHeatmapDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>,
   TZ extends Comparable<TZ>>
   extends IDataSeries<TX, TY> {
   TX getStartX();

   TY getStartY();

   TX getStepX();

   TY getStepY();

   /**
    * getXIndex and getYIndex take an int rather than TX or TY, so lookups by value must pass an
    * integer.
    */
   int getXIndex(int xValue);

   int getXSize();

   TX getXValueAt(int xIndex);

   int getYIndex(int yValue);

   int getYSize();

   TY getYValueAt(int yIndex);

   int getZIndex(int xIndex, int yIndex);

   TZ getZValueAt(int xIndex, int yIndex);

   ISciList<TZ> getZValues();
}
