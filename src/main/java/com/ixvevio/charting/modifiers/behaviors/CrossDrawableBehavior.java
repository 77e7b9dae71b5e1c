/*
 * Draws an X-shaped marker on the overlay at the last update point, using the tooltip modifier's
 * point-marker paint. Nothing is drawn while the point is unset (NaN).
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.TooltipModifier;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;

public class CrossDrawableBehavior<T extends TooltipModifier> extends DrawableBehavior<T> {
    /**
     * Half the width of the cross in device-independent pixels. attachTo converts it to pixels.
     */
    private static final float DEFAULT_SIZE = 5;
    private float dipSize;

    public CrossDrawableBehavior(final Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    public void attachTo(final IChartModifier parentModifier) {
        super.attachTo(parentModifier);

        IDisplayMetricsTransformer metricsTransformer = parentModifier.getServices().getService(IDisplayMetricsTransformer.class);
        // dipSize holds pixels and is only set once attachTo has run.
        dipSize = metricsTransformer.transformFromDeviceIndependentPixels(DEFAULT_SIZE);
    }

    @Override
    protected void onDrawOverlay(final Canvas canvas) {
        if (!isLastPointValid()) {
            return;
        }

        final float x = lastUpdatePoint.x;
        final float y = lastUpdatePoint.y;
        final Paint tooltipPointMarkerPaint = modifier.getTooltipPointMarkerPaint();

        // The two diagonals each span 2 × dipSize. At point (50, 50) with dipSize 10, they run
        // from (40, 40) to (60, 60) and from (40, 60) to (60, 40).
        canvas.drawLine(x - dipSize, y - dipSize, x + dipSize, y + dipSize, tooltipPointMarkerPaint);
        canvas.drawLine(x - dipSize, y + dipSize, x + dipSize, y - dipSize, tooltipPointMarkerPaint);
    }
}
