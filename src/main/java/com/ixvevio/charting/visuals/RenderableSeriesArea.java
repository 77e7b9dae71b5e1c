package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.layout.FrameViewContainer;
import com.ixvevio.core.utility.Dispatcher;

/**
 * The area of the surface in which the series are drawn. Its size and position come from the
 * layout manager through layoutArea, not from the parent's measure specs.
 */
public class RenderableSeriesArea extends FrameViewContainer implements IRenderableSeriesArea {
    /**
     * Bounds last given by layoutArea; empty until the first call, so the area measures 0 by 0
     * before that. getLayoutRect hands out this same instance.
     */
    private final Rect layoutRect = new Rect();
    private final Runnable requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(this);

    public RenderableSeriesArea(Context context) {
        super(context);
    }

    public RenderableSeriesArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderableSeriesArea(Context context, AttributeSet attrs, int defStyle) {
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
        // The parent's specs are ignored: the area is always measured exactly to the layout rect,
        // which is how a size from layoutArea reaches the view.
        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutRect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutRect.height(), MeasureSpec.EXACTLY));
    }
}
