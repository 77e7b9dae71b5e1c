/*
 * Axis provider that formats values for tick and cursor labels and exposes the formatted labels of
 * the current major ticks.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.numerics.IAxisProviderBase;
import com.ixvevio.charting.visuals.axes.IAxisCore;

import java.util.List;

public interface ILabelProvider<T extends IAxisCore> extends IAxisProviderBase<T> {
  List<String> getFormattedTickLabels();

  String formatLabel(Comparable dataValue);

  String formatCursorLabel(Comparable dataValue);
}
