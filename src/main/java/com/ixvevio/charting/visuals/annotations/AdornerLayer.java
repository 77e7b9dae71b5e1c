/*
 * Draws the adorners of registered providers and hands them drag gestures. A DOWN is offered to
 * each provider in turn, and the first to accept is stored in draggedProvider. Later MOVE events
 * send it the offset from the previous event, using lastX and lastY. UP or CANCEL ends the drag.
 * onTouchEvent returns true only while a provider holds the drag, so touches no adorner claims
 * fall through to the views below.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.ViewUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Topmost layer of the chart surface, covering all of it. It draws the adorners of the selected
 * annotations and routes drags to them; touches no adorner takes pass through.
 */
public class AdornerLayer extends View implements IAdornerLayer {
    /**
     * Adorners may be added or removed from any thread while the UI thread draws them.
     */
    private final CopyOnWriteArrayList<IAdornerProvider> adornerProviders = new CopyOnWriteArrayList<>();

    /**
     * Non-null only between a DOWN that a provider accepted and the UP or CANCEL that ends that
     * gesture.
     */
    private IAdornerProvider draggedProvider;
    /**
     * Position of the previous event, so each drag delta is measured from the last event, not from
     * the drag start: down at 10, move to 14 gives 4, then move to 15 gives 1.
     */
    private float lastX;
    private float lastY;

    public AdornerLayer(Context context) {
        super(context);
    }

    public AdornerLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdornerLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void safeAddAdorner(IAdornerProvider adornerProvider) {
        // addIfAbsent keeps a provider from being listed twice, which would draw it twice and
        // offer it the drag twice.
        adornerProviders.addIfAbsent(adornerProvider);
        // postInvalidate, unlike invalidate, can be called from any thread, which these methods
        // allow.
        postInvalidate();
    }

    @Override
    public void safeRemoveAdorner(IAdornerProvider adornerProvider) {
        adornerProviders.remove(adornerProvider);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Iterates a snapshot of the list, so an add or remove on another thread during drawing
        // throws nothing.
        for (IAdornerProvider adornerProvider : adornerProviders) {
            adornerProvider.onDrawAdorner(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first adorner that takes the drag keeps it until the gesture ends.
                for (IAdornerProvider adornerProvider : adornerProviders) {
                    if (adornerProvider.onDragStarted(x, y, this)) {
                        draggedProvider = adornerProvider;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedProvider != null) {
                    draggedProvider.onDragDelta(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedProvider != null) {
                    draggedProvider.onDragEnded();
                    draggedProvider = null;
                    // Returns true here directly, because draggedProvider is already cleared and
                    // the final return would report false.
                    return true;
                }
                break;
        }

        lastX = x;
        lastY = y;

        // Returning false on a DOWN means Android sends this view no further events of that
        // gesture.
        return draggedProvider != null;
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
        // The hit-test and bounds methods delegate to ViewUtil with this view as the subject.
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public final boolean translatePoint(PointF inOutPoint, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, inOutPoint, relativeTo);
    }
}
