/*
 * Presents a borrowed render context as if it were a smaller or rotated drawing surface. A drawing
 * pass starts with one of the onBeginDrawing overloads, which stores the real context, sets the
 * reported viewport size and pushes one save plus the needed transforms. Every IRenderContext2D
 * call in between is forwarded unchanged, so those transforms decide where output lands, and
 * onEndDrawing pops that save and drops the reference. Calls outside a begin/end pair dereference
 * a null context, and begin and end must pair one-to-one to keep the real context's save stack
 * balanced.
 */
package com.ixvevio.drawing.common;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.DisposableBase;

public final class RegionRenderContextWrapper extends DisposableBase implements IRenderContext2D {

    /**
     * Viewport size as seen by drawing code, which may differ from the real context's size; zero
     * outside a drawing pass.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Receives every forwarded call; set by onBeginDrawing and null after onEndDrawing.
     */
    private IRenderContext2D realRenderContext;

    @Override
    public int getViewportWidth() {
        return viewportWidth;
    }

    @Override
    public int getViewportHeight() {
        return viewportHeight;
    }

    @Override
    public IPathDrawingContext beginLine(IPen2D pen, float x1, float y1) {
        // Forwarded calls rely on the transforms set in onBeginDrawing, so callers pass
        // viewport-local coordinates.
        return realRenderContext.beginLine(pen, x1, y1);
    }

    @Override
    public IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float x1, float y1) {
        return realRenderContext.beginTrianglesStrip(brush, x1, y1);
    }

    @Override
    public ITextDrawingContext beginTextDrawing(IFont font, int capacity) {
        return realRenderContext.beginTextDrawing(font, capacity);
    }

    @Override
    public void restore() {
        realRenderContext.restore();
    }

    @Override
    public void save() {
        realRenderContext.save();
    }

    @Override
    public void translate(float offsetX, float offsetY) {
        realRenderContext.translate(offsetX, offsetY);
    }

    @Override
    public void rotate(float angle) {
        realRenderContext.rotate(angle);
    }

    @Override
    public void scale(float x, float y) {
        realRenderContext.scale(x, y);
    }

    @Override
    public void setClipRect(float x, float y, float w, float h) {
        realRenderContext.setClipRect(x, y, w, h);
    }

    @Override
    public void drawCanvasTexture(ITexture2D texture, Action1<Canvas> drawCall) {
        realRenderContext.drawCanvasTexture(texture, drawCall);
    }

    @Override
    public void clear() {
        realRenderContext.clear();
    }

    @Override
    public void drawTexture(ITexture2D dstTexture, float[] destTextureData, int pointsOffset, int pointsCount) {
        realRenderContext.drawTexture(dstTexture, destTextureData, pointsOffset, pointsCount);
    }

    @Override
    public void drawTexture(ITexture2D dstTexture, float dstX, float dstY, float dstWidth, float dstHeight) {
        realRenderContext.drawTexture(dstTexture, dstX, dstY, dstWidth, dstHeight);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int left, int top, int width, int height, int[] pixelsArray, int offset) {
        realRenderContext.setTexturePixels(texture, left, top, width, height, pixelsArray, offset);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int[] pixelsArray, int offset) {
        realRenderContext.setTexturePixels(texture, pixelsArray, offset);
    }

    @Override
    public void drawEllipse(float x, float y, float rx, float ry, IBrush2D brush) {
        realRenderContext.drawEllipse(x, y, rx, ry, brush);
    }

    @Override
    public void drawEllipse(float x, float y, float rx, float ry, IPen2D pen, IBrush2D brush) {
        realRenderContext.drawEllipse(x, y, rx, ry, pen, brush);
    }

    @Override
    public void drawEllipse(float x, float y, float rx, float ry, IPen2D pen) {
        realRenderContext.drawEllipse(x, y, rx, ry, pen);
    }

    @Override
    public void drawEllipses(float[] data, int offset, int count, float rx, float ry, IBrush2D brush) {
        realRenderContext.drawEllipses(data, offset, count, rx, ry, brush);
    }

    @Override
    public void drawEllipses(float[] data, int offset, int count, float rx, float ry, IPen2D pen) {
        realRenderContext.drawEllipses(data, offset, count, rx, ry, pen);
    }

    @Override
    public void drawEllipses(float[] data, int offset, int count, float rx, float ry, IPen2D pen, IBrush2D brush) {
        realRenderContext.drawEllipses(data, offset, count, rx, ry, pen, brush);
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, IPen2D pen) {
        realRenderContext.drawLine(x1, y1, x2, y2, pen);
    }

    @Override
    public void drawLines(float[] data, int offset, int count, IPen2D pen) {
        realRenderContext.drawLines(data, offset, count, pen);
    }

    @Override
    public void drawLinesStrip(float[] data, int offset, int count, IPen2D pen) {
        realRenderContext.drawLinesStrip(data, offset, count, pen);
    }

    @Override
    public void drawRect(float x, float y, float w, float h, IPen2D pen) {
        realRenderContext.drawRect(x, y, w, h, pen);
    }

    @Override
    public void drawRects(float[] data, int offset, int count, IPen2D pen) {
        realRenderContext.drawRects(data, offset, count, pen);
    }

    @Override
    public void drawSprite(ISprite2D sprite, float x, float y) {
        realRenderContext.drawSprite(sprite, x, y);
    }

    @Override
    public void drawSprites(float[] data, int offset, int count, ISprite2D sprite) {
        realRenderContext.drawSprites(data, offset, count, sprite);
    }

    @Override
    public void drawText(IFont font, float x, float y, int alphaColor, String text) {
        realRenderContext.drawText(font, x, y, alphaColor, text);
    }

    @Override
    public void drawTrianglesStrip(float[] data, int offset, int count, IBrush2D brush) {
        realRenderContext.drawTrianglesStrip(data, offset, count, brush);
    }

    @Override
    public void fillRect(float x, float y, float w, float h, IBrush2D brush) {
        realRenderContext.fillRect(x, y, w, h, brush);
    }

    @Override
    public void fillRects(float[] data, int offset, int count, IBrush2D brush) {
        realRenderContext.fillRects(data, offset, count, brush);
    }

    /**
     * Full-surface variant. When dimensionsRotated is true, width and height are swapped before
     * the transforms run, so the translations below use the swapped height, which equals the real
     * width. If rotate turns clockwise as Canvas.rotate does, the chain maps a logical point (px,
     * py) to real (py, px), mirroring across the diagonal; for a real 400x300 surface the caller
     * sees 300x400.
     */
    public void onBeginDrawing(IRenderContext2D renderContext, boolean dimensionsRotated) {
        realRenderContext = renderContext;

        if (dimensionsRotated) {
            viewportWidth = renderContext.getViewportHeight();
            viewportHeight = renderContext.getViewportWidth();

            realRenderContext.save();
            realRenderContext.translate(viewportHeight, 0);
            realRenderContext.rotate(90);
            realRenderContext.translate(0, viewportHeight);
            realRenderContext.scale(1f, -1f);
        } else {
            viewportWidth = renderContext.getViewportWidth();
            viewportHeight = renderContext.getViewportHeight();

            // The save keeps the restore in onEndDrawing balanced even though nothing is
            // transformed here.
            realRenderContext.save();
        }
    }

    /**
     * Region variant: drawing code works in coordinates local to rect. For rect (50, 20, 250, 120)
     * the viewport is 200x100 and (0, 0) lands at real (50, 20).
     */
    public void onBeginDrawing(IRenderContext2D renderContext, Rect rect, boolean clipToRegion) {
        realRenderContext = renderContext;

        viewportWidth = rect.width();
        viewportHeight = rect.height();

        realRenderContext.save();
        realRenderContext.translate(rect.left, rect.top);
        // The clip is set after the translation, so (0, 0, width, height) covers exactly the rect;
        // without clipToRegion drawing can spill outside it.
        if (clipToRegion) {
            realRenderContext.setClipRect(0, 0, viewportWidth, viewportHeight);
        }
    }

    /**
     * Pops the single save pushed by either onBeginDrawing overload, undoing its translation,
     * rotation, scale and clip, then clears the state so the wrapper does not keep the context.
     */
    public void onEndDrawing() {
        realRenderContext.restore();
        realRenderContext = null;

        viewportWidth = 0;
        viewportHeight = 0;
    }

    /**
     * Releases nothing: the wrapper holds only a reference handed in per pass, and onEndDrawing
     * already drops it.
     */
    @Override
    public void dispose() {
    }
}
