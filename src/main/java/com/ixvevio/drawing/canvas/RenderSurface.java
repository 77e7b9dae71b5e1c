/*
 * An Android View that hosts a renderer and drives it on each draw. onDraw gives the system canvas
 * to the shared render context, lets the renderer draw with that context and the asset manager,
 * and reports the end of the frame. The canvas is then always detached, even if drawing threw.
 * Size changes and renderer swaps are passed to the renderer as callbacks, and leaving the window
 * disposes the context and the asset manager. Hit-testing and point translation delegate to
 * ViewUtil.
 */
package com.ixvevio.drawing.canvas;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.utility.RenderedMessage;

public class RenderSurface extends View implements IRenderSurface {
    private final CanvasRenderContext renderContext = new CanvasRenderContext();
    private final CanvasAssetManager assetManager = new CanvasAssetManager();
    /**
     * Bound to this view and to the same render context, and passed to the renderer at the end of
     * each frame.
     */
    private final RenderedMessage renderedMessage = new RenderedMessage(this, renderContext);

    private IRenderSurfaceRenderer renderer;

    public RenderSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RenderSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RenderSurface(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RenderSurface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A software layer makes onDraw receive a software canvas; setLayerType only exists from
        // API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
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
    public void invalidateElement() {
        // postInvalidate can be called off the UI thread; the redraw happens later on the UI
        // thread.
        postInvalidate();
    }

    @Override
    public final boolean isPointWithinBounds(float xPos, float yPos) {
        return ViewUtil.isPointWithinBounds(this, xPos, yPos);
    }

    @Override
    public final boolean isPointWithinBounds(float xPos, float yPos, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, xPos, yPos, relativeTo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderContext.dispose();
        assetManager.dispose();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // With no renderer set, the view draws nothing.
        if (renderer != null) {
            try {
                renderContext.setCanvas(canvas);
                renderer.onDraw(renderContext, assetManager);
                renderer.onFrameDrawEnd(renderedMessage);
            } catch (Exception e) {
                IxveVioDebugLogger.instance().handleException(e);
            } finally {
                // This runs even after an exception, so the frame canvas is never kept past this
                // call.
                renderContext.disposeCanvas();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) {
            renderer.onSurfaceSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setRenderer(IRenderSurfaceRenderer renderer) {
        // Passing the same renderer again does nothing. The old renderer is notified of detachment
        // before the new one is attached, and passing null just detaches the current one.
        if (this.renderer != renderer) {
            if (this.renderer != null) {
                this.renderer.onSurfaceDetached(this);
            }

            this.renderer = renderer;

            if (this.renderer != null) {
                this.renderer.onSurfaceAttached(this);
            }
        }
    }

    @Override
    public final boolean supportsTransparency() {
        return true;
    }

    @Override
    public final boolean translatePoint(PointF inOutPointF, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, inOutPointF, relativeTo);
    }
}
