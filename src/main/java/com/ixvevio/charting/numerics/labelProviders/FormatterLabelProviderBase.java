/*
 * Label provider that delegates formatting to an ILabelFormatter and guards it with a read-write
 * lock. Format calls share the read lock, while update() takes the write lock so the formatter can
 * reapply patterns from the axis, and then rebuilds the tick labels.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FormatterLabelProviderBase<T extends IAxis> extends LabelProviderBase<T> {
    private final ILabelFormatter<T> labelFormatter;
    private final ReadWriteLock labelFormatLock = new ReentrantReadWriteLock();

    protected FormatterLabelProviderBase(ILabelFormatter<T> labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        labelFormatLock.readLock().lock();
        try {
            return labelFormatter.formatCursorLabel(dataValue);
        } finally {
            labelFormatLock.readLock().unlock();
        }
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        labelFormatLock.readLock().lock();
        try {
            return labelFormatter.formatLabel(dataValue);
        } finally {
            labelFormatLock.readLock().unlock();
        }
    }

    @Override
    public void update() {
        labelFormatLock.writeLock().lock();
        try {
            labelFormatter.update(axis);
        } finally {
            labelFormatLock.writeLock().unlock();
        }
        // Runs after the write lock is released and calls formatLabel on this object, so a
        // subclass override, such as the index-to-date one in CategoryLabelProviderBase, also
        // shapes the tick labels.
        updateFormattedTickLabelsFor(this);
    }
}
