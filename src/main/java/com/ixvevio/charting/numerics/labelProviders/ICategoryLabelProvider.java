/*
 * Label provider for a category date axis that converts between bar indices and dates and reports
 * the time one bar spans.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Date;

public interface ICategoryLabelProvider extends ILabelProvider<ICategoryDateAxis> {
  double getBarTimeFrame();

  int transformDataToIndex(Date date);

  /**
   * searchMode decides how a date lying between stored values resolves to an index.
   */
  int transformDataToIndex(Date date, SearchMode searchMode);

  Date transformIndexToData(int index);
}
