/*
 * Cursor tooltip behaviour: the tooltip layout draws a circle at the cursor point on top of its
 * normal drawing. Series are hit-tested with a vertical slice at the touch coordinates. The last
 * point is reset when the update sequence ends, so the circle stops being drawn.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.CursorModifier;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.core.common.Action2;

public class CursorTooltipBehavior<T extends CursorModifier> extends TooltipBehavior<T> {

    private final class CursorTooltipLayout extends TooltipLayout {
        public CursorTooltipLayout(Context context) {
            super(context);
            // setWillNotDraw(false) makes Android call onDraw for this layout, which the circle
            // depends on.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            if (isAttached() && isEnabled() && isLastPointValid()) {
                drawCursorPoint(canvas, lastUpdatePoint.x, lastUpdatePoint.y);
            }
        }
    }

    public CursorTooltipBehavior(final Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    protected TooltipLayout createTooltipLayout(final Context context) {
        return new CursorTooltipLayout(context);
    }

    protected void drawCursorPoint(final Canvas canvas, final float x, final float y) {
        // The radius is a fixed 100 pixels, with no conversion from device-independent units.
        canvas.drawCircle(x, y, 100, modifier.getCrosshairPaint());
    }

    @Override
    public void onEndUpdate(final PointF updatePoint) {
        super.onEndUpdate(updatePoint);
        // Resetting after super.onEndUpdate leaves the point NaN, so the next onDraw skips the
        // circle.
        resetLastUpdatePoint();
    }

    @Override
    protected void updateTooltip(final float x, final float y) {
        // Each series is hit-tested with a vertical slice at the touch x and y.
        updateTooltip(new Action2<IRenderableSeries, HitTestInfo>() {
            @Override
            public void execute(final IRenderableSeries series, final HitTestInfo hitTestInfo) {
                series.verticalSliceHitTest(hitTestInfo, x, y);
            }
        });
    }
}
