package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;

/**
 * Holds the modifier surface of every axis on the chart. It covers the whole chart surface, so
 * each axis modifier surface is placed at its axis layout rect as it is.
 */
public class AxisModifierSurfaceArea extends CanvasViewContainer {
    public AxisModifierSurfaceArea(Context context) {
        super(context);
    }

    public AxisModifierSurfaceArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisModifierSurfaceArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only axis modifier surfaces are added here.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            // Every child must implement ILayoutable or this cast throws. The rects are used in
            // this view's coordinates, which holds only because the area covers the whole chart
            // surface; the bounds passed in are not used.
            final Rect layoutRect = ((ILayoutable) child).getLayoutRect();
            child.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
        }
    }
}
