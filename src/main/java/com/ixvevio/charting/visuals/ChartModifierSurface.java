package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

/**
 * Overlay over the series area that hosts the views of chart modifiers. Its size and position
 * come from the layout manager through layoutArea.
 */
public class ChartModifierSurface extends CanvasViewContainer implements IChartModifierSurface {
    private final Rect layoutRect = new Rect();
    private final Runnable requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(this);

    public ChartModifierSurface(Context context) {
        super(context);
    }

    public ChartModifierSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartModifierSurface(Context context, AttributeSet attrs, int defStyle) {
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
    public void layoutArea(int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        // Called from the render pass; the layout request runs afterwards on the UI thread.
        post(requestLayoutRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(0, 0);
        setMeasuredDimension(layoutRect.width(), layoutRect.height());
    }
}
