/*
 * A view container tied to a parent axis that stores the area handed to it in layoutArea and sizes
 * itself to the parent axis's layout size when measured. layoutArea records the rectangle and
 * posts a layout request to run later on the view's message queue instead of laying out at once.
 * init has to run before the first measure, since onMeasure reads the parent axis.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

public class AxisModifierSurface extends CanvasViewContainer implements IAxisModifierSurface {
    private final Rect layoutRect = new Rect();
    private final Runnable requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(this);
    private IAxis parentAxis;

    public AxisModifierSurface(Context context) {
        super(context);
    }

    public AxisModifierSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisModifierSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public void init(IAxis parentAxis) {
        this.parentAxis = parentAxis;
        // Lets children draw outside this surface's bounds.
        this.setClipChildren(false);
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        post(requestLayoutRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero specs mean UNSPECIFIED with size 0, so children measure to their own desired size,
        // while this view takes the axis size whatever specs it receives.
        measureChildren(0, 0);
        setMeasuredDimension(parentAxis.getLayoutWidth(), parentAxis.getLayoutHeight());
    }
}
