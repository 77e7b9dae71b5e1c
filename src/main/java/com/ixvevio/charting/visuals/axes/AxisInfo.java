/*
 * Captures a snapshot of one axis: its id, title, alignment, orientation flags and a data value
 * with two texts formatted by the axis itself. obtain creates one and fills it at once through
 * update(value), which first refreshes the axis properties and then stores and formats the value.
 * update() alone refreshes only the properties.
 */
package com.ixvevio.charting.visuals.axes;

public class AxisInfo implements IAxisInfoUpdatable {
    private final IAxis axis;

    public String axisId;
    public String axisTitle;
    public Comparable<?> dataValue;
    public String axisFormattedDataValue;
    public String cursorFormattedDataValue;
    public AxisAlignment axisAlignment;
    public boolean isHorizontal;
    public boolean isXAxis;

    public AxisInfo(IAxis axis) {
        this.axis = axis;
    }

    public static AxisInfo obtain(IAxis axis, Comparable<?> dataValue) {
        AxisInfo axisInfo = new AxisInfo(axis);
        axisInfo.update(dataValue);
        return axisInfo;
    }

    @Override
    public void clear() {
        axisId = null;
        axisTitle = null;
        dataValue = null;
        axisFormattedDataValue = null;
        cursorFormattedDataValue = null;
    }

    @Override
    public final IAxis getAxis() {
        return axis;
    }

    public void update() {
        axisId = axis.getAxisId();
        axisTitle = axis.getAxisTitle();
        axisAlignment = axis.getAxisAlignment();
        isHorizontal = axis.isHorizontalAxis();
        isXAxis = axis.isXAxis();
    }

    @Override
    public void update(Comparable dataValue) {
        update();
        this.dataValue = dataValue;
        this.axisFormattedDataValue = axis.formatText(dataValue);
        this.cursorFormattedDataValue = axis.formatCursorText(dataValue);
    }
}
