/*
 * Holds the formatted tick labels shared by all label providers and rebuilds them from the axis's
 * major ticks.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.model.DoubleValues;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelProviderBase<T extends IAxisCore> extends AxisProviderBase<T> implements ILabelProvider<T> {
  /**
   * Returned directly by getFormattedTickLabels, so callers see the list cleared and refilled on
   * each rebuild.
   */
  protected final ArrayList<String> formattedTickLabels;

  protected LabelProviderBase() {
    formattedTickLabels = new ArrayList<String>();
  }

  @Override
  public final List<String> getFormattedTickLabels() {
    return formattedTickLabels;
  }

  /**
   * Clears the list first, then adds one label per major tick in tick order, each through the
   * provider's own formatLabel; with no major ticks the list ends up empty.
   */
  protected static void updateFormattedTickLabelsFor(LabelProviderBase<?> labelProviderBase) {
    labelProviderBase.formattedTickLabels.clear();

    final DoubleValues majorTicks = labelProviderBase.axis.getTickProvider().getTicks().getMajorTicks();
    final int count = majorTicks.size();
    final double[] rawMajorTicks = majorTicks.getItemsArray();
    for (int i = 0; i < count; i++) {
      final String label = labelProviderBase.formatLabel(rawMajorTicks[i]);
      labelProviderBase.formattedTickLabels.add(label);
    }
  }
}
