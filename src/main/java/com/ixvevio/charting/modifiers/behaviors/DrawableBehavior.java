/*
 * Gives a modifier behaviour its own view on the modifier surface to draw on. attachTo creates the
 * view from the parent surface's context and adds it with full-size params. detach removes the
 * view and drops the reference. Each clear and each begin, update and end of an update asks the
 * view to redraw. The view's onDraw hands its canvas to onDrawOverlay only while the behaviour is
 * enabled, so a disabled behaviour leaves the overlay blank.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Base class for behaviours that draw on a full-size overlay view added to the modifier surface.
 * The overlay is redrawn on every update and calls {@link #onDrawOverlay(Canvas)} while the
 * behaviour is enabled.
 */
public abstract class DrawableBehavior<T extends IChartModifier> extends ModifierBehavior<T> {
    /**
     * One params object is reused on every attach; MATCH_PARENT in both directions makes the
     * overlay cover the whole modifier surface.
     */
    private final CanvasLayout.LayoutParams overlayLayoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.MATCH_PARENT, CanvasLayout.LayoutParams.MATCH_PARENT);
    private OverlayView overlayView;

    protected DrawableBehavior(Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    public void attachTo(IChartModifier parentModifier) {
        super.attachTo(parentModifier);

        // The view needs a Context, which it takes from the chart surface that the modifier
        // belongs to.
        overlayView = new OverlayView(parentModifier.getParentSurface().getContext());
        parentModifier.getModifierSurface().safeAdd(overlayView, overlayLayoutParams);
    }

    @Override
    public void detach() {
        // The view is removed from the modifier surface before super.detach runs.
        modifier.getModifierSurface().safeRemove(overlayView);
        super.detach();
        // Once the view is null, invalidateOverlay does nothing until the next attach.
        overlayView = null;
    }

    @Override
    public void clear() {
        super.clear();
        invalidateOverlay();
    }

    @Override
    public void onBeginUpdate(PointF updatePoint) {
        super.onBeginUpdate(updatePoint);
        invalidateOverlay();
    }

    @Override
    public void onUpdate(PointF updatePoint) {
        super.onUpdate(updatePoint);
        invalidateOverlay();
    }

    @Override
    public void onEndUpdate(PointF updatePoint) {
        super.onEndUpdate(updatePoint);
        invalidateOverlay();
    }

    private void invalidateOverlay() {
        // clear() also runs before attach, when enabling or disabling a detached behaviour.
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    /**
     * Called only from the overlay's onDraw and only while the behaviour is enabled; the canvas
     * belongs to the full-size overlay view.
     */
    protected abstract void onDrawOverlay(Canvas canvas);

    private final class OverlayView extends View {
        public OverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The enabled flag is checked at draw time, so a disabled behaviour keeps its overlay
            // attached but draws nothing on it.
            if (getIsEnabled()) {
                onDrawOverlay(canvas);
            }
        }
    }
}
