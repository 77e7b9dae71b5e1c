/*
 * Android view that renders through OpenGL ES 2 and draws a frame only on request. A pluggable
 * surface renderer draws each frame into a GL render context and asset manager that are created
 * with the view. Invalidating the view requests one frame, and performRendering runs it. Attaching
 * to a window resumes GL rendering, and detaching disposes the context and assets before pausing.
 * Hit testing and bounds queries are delegated to ViewUtil.
 */
package com.ixvevio.drawing.opengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.utility.RenderedMessage;

public class RenderSurfaceGL extends GLSurfaceView implements IRenderSurface, IGlRenderable {

    private final RenderContextGL renderContext;
    private final MyGLRenderer mRenderer;
    private final RenderedMessage renderedMessage;
    private final GLAssetManager assetManager;

    /**
     * Current frame renderer, or null. It is changed only through setRenderer, which keeps the
     * attach and detach callbacks paired.
     */
    private IRenderSurfaceRenderer renderer;

    public RenderSurfaceGL(Context context) {
        super(context);

        // The GL renderer is built first because the render context wraps it, and the rendered
        // message in turn needs the context.
        this.mRenderer = new MyGLRenderer(this, context);
        this.renderContext = new RenderContextGL(mRenderer);
        this.assetManager = new GLAssetManager();
        this.renderedMessage = new RenderedMessage(this, renderContext);

        init();
    }

    public RenderSurfaceGL(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mRenderer = new MyGLRenderer(this, context);
        this.renderContext = new RenderContextGL(mRenderer);
        this.assetManager = new GLAssetManager();
        this.renderedMessage = new RenderedMessage(this, renderContext);

        init();
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF outRectF, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRectF);
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public void invalidateElement() {
        this.requestRender();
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resuming on attach and pausing on detach tie the GL rendering thread to the view's time
        // in a window.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The context and asset resources are released before onPause.
        renderContext.dispose();
        assetManager.dispose();

        onPause();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        if (renderer != null) {
            renderer.onSurfaceSizeChanged(width, height, oldw, oldh);
        }
    }

    @Override
    public final void performRendering() {
        // Reads the field once, so both calls below use the same renderer even if setRenderer
        // replaces it meanwhile. With no renderer, nothing is drawn.
        final IRenderSurfaceRenderer r = renderer;
        if(r != null) {
            try {
                // The blend mode is reset at the start of each frame, so a mode set during the
                // previous frame does not carry over.
                mRenderer.setBlendMode(GLBlendMode.Default);
                r.onDraw(renderContext, assetManager);

                r.onFrameDrawEnd(renderedMessage);
            } catch (Exception e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    @Override
    public void setRenderer(IRenderSurfaceRenderer renderer) {
        // Setting the same renderer again does nothing, so it is not detached and reattached.
        if (this.renderer == renderer) {
            return;
        }

        if (this.renderer != null) {
            this.renderer.onSurfaceDetached(this);
        }

        this.renderer = renderer;

        if (this.renderer != null) {
            this.renderer.onSurfaceAttached(this);
        }
    }

    @Override
    public final boolean supportsTransparency() {
        return false;
    }

    @Override
    public final boolean translatePoint(PointF outPoint, IHitTestable flipRelativeTo) {
        return ViewUtil.translatePoint(this, outPoint, flipRelativeTo);
    }

    private void init() {
        // The client version and config are set before the renderer is installed. The config asks
        // for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer.
        this.setEGLContextClientVersion(2);

        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        this.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.setRenderer(mRenderer);

        mRenderer.setClearColor(0, 0, 0, 0);

        // Frames are drawn only when requestRender is called, as invalidateElement does.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
