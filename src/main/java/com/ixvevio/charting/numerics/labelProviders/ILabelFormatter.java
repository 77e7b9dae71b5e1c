/*
 * Strategy that reads its settings from an axis in update and then formats tick and cursor labels.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

public interface ILabelFormatter<T extends IAxis> {

    void update(T axis);

    String formatLabel(Comparable axisValue);

    String formatCursorLabel(Comparable axisValue);
}
