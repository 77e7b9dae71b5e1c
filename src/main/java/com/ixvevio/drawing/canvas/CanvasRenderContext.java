/*
 * Adapts the engine's 2D render-context interface to an Android Canvas. RenderSurface hands it the
 * frame's canvas through setCanvas, and disposeCanvas drops that canvas afterwards. In between,
 * each draw call turns into Canvas operations that use the Paint held by the pen, brush or font
 * passed in. Batch methods walk flat coordinate arrays and reuse one shared RectF. Lines and
 * triangle strips go through two reusable path contexts: begin, then moveTo calls that gather
 * geometry, then end, which draws everything at once. Any draw call made while no canvas is set
 * dereferences null.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPathDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ISprite2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.RenderContextBase;

final class CanvasRenderContext extends RenderContextBase implements IRenderContext2D {
    /**
     * Scratch rectangle shared by the ellipse, sprite, texture and fill calls; each call
     * overwrites it before use, so no RectF is allocated per shape.
     */
    private final RectF rect = new RectF();
    /**
     * Holds the current frame's canvas from setCanvas until disposeCanvas; it is null outside a
     * frame.
     */
    private Canvas canvas;
    /**
     * Cached from the canvas in setCanvas; drawRect compares against these for its early exits.
     */
    private int viewportWidth;
    private int viewportHeight;

    /**
     * begin stores the pen's paint and a start point. Each moveTo adds one segment from the
     * previous point, and end draws all segments in a single call. For example, begin at (0,0),
     * then moveTo(5,0) and moveTo(5,5), leaves eight floats: 0,0,5,0 and 5,0,5,5.
     */
    private IPathDrawingContext lineDrawingContext = new IPathDrawingContext() {
        private Paint linePaint;
        private IPen2D pen;

        private float lastX;
        private float lastY;

        private final FloatValues lines = new FloatValues();
        private final float[] line = new float[4];

        @Override
        public IPathDrawingContext begin(IPathColor colorCode, float startX, float startY) {
            // The colour code must be both a CanvasPathColorBase and an IPen2D, or these casts
            // throw ClassCastException.
            linePaint = ((CanvasPathColorBase) colorCode).getPaint();
            pen = (IPen2D) colorCode;

            lastX = startX;
            lastY = startY;

            return this;
        }

        @Override
        public IPathDrawingContext moveTo(float x, float y) {
            // line is a scratch array refilled on every call with the previous point and the new
            // one.
            line[0] = lastX;
            line[1] = lastY;
            line[2] = x;
            line[3] = y;

            lines.add(line);

            lastX = x;
            lastY = y;

            return this;
        }

        @Override
        public void end() {
            // Canvas.drawLines reads independent four-float segments and takes its count in
            // floats, so lines.size() draws size/4 segments. Clearing afterwards lets the shared
            // context start empty at the next begin.
            canvas.drawLines(lines.getItemsArray(), 0, lines.size(), linePaint);
            lines.clear();
        }

        @Override
        public IPathDrawingContext moveToPoints(float[] xyCoords, int offsetXY, int lengthXY) {
            // lengthXY counts floats, so it holds lengthXY/2 points; with lengthXY 5 only two
            // points are read and the odd value is ignored.
            for (int i = 0; i < lengthXY / 2; i++) {
                int index = offsetXY + i * 2;
                moveTo(xyCoords[index], xyCoords[index + 1]);
            }
            return this;
        }
    };

    /**
     * Keeps the last two vertices. Each moveTo appends a closed triangle made of them and the new
     * point, then slides the window along. end fills the whole path with the brush.
     */
    private final IPathDrawingContext triangleStripDrawingContext = new IPathDrawingContext() {
        private Path path = new Path();

        private CanvasBrushBase brush;

        private float x0, y0;
        private float x1, y1;

        @Override
        public IPathDrawingContext begin(IPathColor colorCode, float startX, float startY) {
            brush = (CanvasBrushBase) colorCode;
            // Both previous vertices start at the start point. After begin(A), moveTo(B) adds the
            // flat triangle A,A,B, and moveTo(C) then adds A,B,C.
            x0 = x1 = startX;
            y0 = y1 = startY;
            return this;
        }

        @Override
        public IPathDrawingContext moveTo(float x, float y) {
            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
            path.lineTo(x, y);
            path.lineTo(x0, y0);

            x0 = x1;
            y0 = y1;
            x1 = x;
            y1 = y;

            return this;
        }

        @Override
        public IPathDrawingContext moveToPoints(float[] xyCoords, int offsetXY, int lengthXY) {
            for (int i = 0; i < lengthXY / 2; i++) {
                int index = offsetXY + i * 2;
                moveTo(xyCoords[index], xyCoords[index + 1]);
            }
            return this;
        }

        @Override
        public void end() {
            brush.drawPath(canvas, path);
            // Resetting empties the path so the next begin does not redraw old triangles.
            path.reset();
        }
    };

    @Override
    public IPathDrawingContext beginLine(IPen2D pen, float startX, float startY) {
        return lineDrawingContext.begin(pen, startX, startY);
    }

    @Override
    public void clear() {
        // Color 0 is fully transparent; CLEAR mode replaces existing pixels with it.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    /**
     * Runs after every frame, so the viewport size reads 0 until the next setCanvas.
     */
    public void disposeCanvas() {
        canvas = null;
        viewportWidth = 0;
        viewportHeight = 0;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void drawCanvasTexture(ITexture2D texture, Action1<Canvas> action) {
        // The texture must be a CanvasTexture; a fresh Canvas wraps its bitmap, so the action
        // draws into the texture rather than the frame.
        CanvasTexture canvasTexture = (CanvasTexture) texture;

        Canvas texCanvas = new Canvas(canvasTexture.bitmapTexture);

        // clear the texture to transparent before drawing
        texCanvas.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);

        // Transforms or clips the action applies to texCanvas do not touch the frame canvas.
        action.execute(texCanvas);
    }

    @Override
    public void drawEllipse(float x, float y, float width, float height, IBrush2D brush) {
        // x and y are the centre; for example x=10 and width=4 give left 8 and right 12.
        rect.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        ((CanvasBrushBase) brush).drawEllipse(canvas, rect);
    }

    @Override
    public void drawEllipse(float x, float y, float width, float height, IPen2D pen) {
        rect.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        canvas.drawOval(rect, ((CanvasPathColorBase) pen).getPaint());
    }

    @Override
    public void drawEllipse(float x, float y, float width, float height, IPen2D pen, IBrush2D brush) {
        rect.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        ((CanvasBrushBase) brush).drawEllipse(canvas, rect);
        // The outline is drawn after the fill so it sits on top.
        canvas.drawOval(rect, ((CanvasPathColorBase) pen).getPaint());
    }

    @Override
    public void drawEllipses(float[] xyCoords, int offsetXY, int lengthXY, float width, float height, IBrush2D brush) {
        // Each pair of floats is one centre point; lengthXY/2 ellipses are drawn, all the same
        // size.
        for (int i = 0; i < lengthXY / 2; i++) {
            int index = offsetXY + i * 2;
            drawEllipse(xyCoords[index], xyCoords[index + 1], width, height, brush);
        }
    }

    @Override
    public void drawEllipses(float[] xyCoords, int offsetXY, int lengthXY, float width, float height, IPen2D pen) {
        for (int i = 0; i < lengthXY / 2; i++) {
            int index = offsetXY + i * 2;
            drawEllipse(xyCoords[index], xyCoords[index + 1], width, height, pen);
        }
    }

    @Override
    public void drawEllipses(float[] xyCoords, int offsetXY, int lengthXY, float width, float height, IPen2D pen, IBrush2D brush) {
        for (int i = 0; i < lengthXY / 2; i++) {
            int index = offsetXY + i * 2;
            drawEllipse(xyCoords[index], xyCoords[index + 1], width, height, pen, brush);
        }
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, IPen2D pen) {
        canvas.drawLine(x1, y1, x2, y2, ((CanvasPathColorBase) pen).getPaint());
    }

    @Override
    public void drawLines(float[] xyCoords, int offsetXY, int lengthXY, IPen2D pen) {
        // lengthXY counts floats, and every four floats form one independent segment.
        canvas.drawLines(xyCoords, offsetXY, lengthXY, ((CanvasPathColorBase) pen).getPaint());
    }

    @Override
    public void drawLinesStrip(float[] xyCoords, int offsetXY, int lengthXY, IPen2D pen) {
        // The two passes join every consecutive point. For four points p0..p3, the first pass
        // draws p0-p1 and p2-p3; the second starts one point later and draws p1-p2, and Canvas
        // ignores its leftover two floats.
        Paint paint = ((CanvasPathColorBase)pen).getPaint();
        canvas.drawLines(xyCoords, offsetXY, lengthXY, paint);
        canvas.drawLines(xyCoords, offsetXY + 2, lengthXY - 2, paint);
    }

    @Override
    public void drawRect(float left, float top, float width, float height, IPen2D pen) {
        // Returns early when left and width are both negative, when top and height are both
        // negative, or when both values exceed the viewport height or width.
        if (left < 0 && width < 0)
            return;

        if (top < 0 && height < 0)
            return;

        if (top > viewportHeight && height > viewportHeight)
            return;

        if (left > viewportWidth && width > viewportWidth)
            return;

        // Traces four segments through the line context; width and height serve as the x and y of
        // the corner opposite left, top.
        beginLine(pen, left, top)
                .moveTo(width, top)
                .moveTo(width, height)
                .moveTo(left, height)
                .moveTo(left, top)
                .end();
    }

    @Override
    public void drawRects(float[] xywhCoords, int offsetRects, int countRects, IPen2D pen) {
        // countRects counts floats, so countRects/4 rectangles are drawn, each read as left, top,
        // right, bottom; the pen must be a CanvasPen.
        for (int i = 0; i < countRects / 4; i++) {
            int index = offsetRects + i * 4;
            canvas.drawRect(xywhCoords[index], xywhCoords[index + 1], xywhCoords[index + 2], xywhCoords[index + 3], ((CanvasPen) pen).paint);
        }
    }

    @Override
    public void drawSprite(ISprite2D sprite, float left, float top) {
        CanvasSprite canvasSprite = (CanvasSprite) sprite;
        Bitmap spriteBitmap = canvasSprite.bitmap;
        Rect spriteRect = canvasSprite.bitmapRect;
        // The destination matches the sprite's pixel size, so its source region is drawn unscaled
        // at left, top.
        rect.set(left, top, left + sprite.getWidth(), top + sprite.getHeight());
        canvas.drawBitmap(spriteBitmap, spriteRect, rect, null);
    }

    @Override
    public void drawSprites(float[] xyCoords, int offsetXY, int lengthXY, ISprite2D sprite) {
        for (int i = 0; i < lengthXY / 2; i++) {
            int index = offsetXY + i * 2;
            drawSprite(sprite, xyCoords[index], xyCoords[index + 1]);
        }
    }

    @Override
    public void drawText(IFont font, float left, float top, int colorCode, String text) {
        Paint textPaint = ((CanvasFont) font).textPaint;

        // Canvas.drawText positions text by its baseline, so the text size is added to top; top 20
        // with size 12 gives baseline 32. setColor changes the font's shared paint, so later users
        // of that font see this colour.
        float textBottom = textPaint.getTextSize();
        textPaint.setColor(colorCode);

        canvas.drawText(text, left, top + textBottom, textPaint);
    }

    @Override
    public void drawTexture(ITexture2D texture, float left, float top, float right, float bottom) {
        final CanvasTexture canvasTexture = (CanvasTexture) texture;

        // Reversed edges ask for a mirrored image.
        boolean flipX = left > right, flipY = top > bottom;

        if (flipX || flipY) {
            canvas.save();

            // The image is mirrored about the rectangle's centre and the edges are swapped into
            // order. With left 100 and right 0: centerX is 50, the rect becomes 0..100, and the -1
            // scale maps 0 to 100 and 100 to 0.
            final float centerX = (left + right) / 2;
            final float centerY = (top + bottom) / 2;

            if (flipX) {
                canvas.scale(-1, 1, centerX, 0);

                float tempLeft = left;
                left = right;
                right = tempLeft;
            }

            if (flipY) {
                canvas.scale(1, -1, 0, centerY);

                float tempTop = top;
                top = bottom;
                bottom = tempTop;
            }

            rect.set(left, top, right, bottom);
            canvas.drawBitmap(canvasTexture.bitmapTexture, canvasTexture.textureRect, rect, null);

            // Undoes the mirror scales from the save above so later draws are not flipped.
            canvas.restore();

        } else {
            rect.set(left, top, right, bottom);
            canvas.drawBitmap(canvasTexture.bitmapTexture, canvasTexture.textureRect, rect, null);
        }
    }

    @Override
    public void drawTexture(ITexture2D texture, float[] xywhCoords, int offsetWH, int countXY) {
        // Every four floats are left, top, right, bottom, so each quad can be flipped on its own
        // by reversing a pair.
        for (int i = 0; i < countXY / 4; i++) {
            int index = offsetWH + i * 4;

            float left = xywhCoords[index];
            float top = xywhCoords[index + 1];
            float right = xywhCoords[index + 2];
            float bottom = xywhCoords[index + 3];

            drawTexture(texture, left, top, right, bottom);
        }
    }

    @Override
    public void drawTrianglesStrip(float[] xyCoords, int offsetXY, int lengthXY, IBrush2D brush) {
        // The first pair is read even when lengthXY is 0, so the array must hold it; the loop
        // starts at 1 so that point is not added twice.
        IPathDrawingContext drawingContext = beginTrianglesStrip(brush, xyCoords[offsetXY], xyCoords[offsetXY + 1]);

        for (int i = 1; i < lengthXY / 2; i++) {
            int index = offsetXY + i * 2;

            drawingContext.moveTo(xyCoords[index], xyCoords[index + 1]);
        }

        drawingContext.end();
    }

    @Override
    public void fillRect(float left, float top, float width, float height, IBrush2D brush) {
        // RectF.set takes left, top, right, bottom, so width and height are used here as the right
        // and bottom coordinates.
        rect.set(left, top, width, height);
        ((CanvasBrushBase) brush).fillRectangle(canvas, rect);
    }

    @Override
    public void fillRects(float[] xywhCoords, int offsetRects, int countRects, IBrush2D brush) {
        // countRects counts floats; each group of four is passed on unchanged to fillRect.
        for (int i = 0; i < countRects / 4; i++) {
            int index = offsetRects + i * 4;

            fillRect(xywhCoords[index], xywhCoords[index + 1], xywhCoords[index + 2], xywhCoords[index + 3], brush);
        }
    }

    @Override
    public int getViewportHeight() {
        return viewportHeight;
    }

    @Override
    public int getViewportWidth() {
        return viewportWidth;
    }

    @Override
    public void restore() {
        canvas.restore();
    }

    @Override
    public void rotate(float degrees) {
        canvas.rotate(degrees);
    }

    @Override
    public void save() {
        canvas.save();
    }

    @Override
    public void scale(float scaleX, float scaleY) {
        canvas.scale(scaleX, scaleY);
    }

    /**
     * Must run before any drawing in a frame; it also caches the canvas size for getViewport* and
     * drawRect.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        viewportWidth = canvas.getWidth();
        viewportHeight = canvas.getHeight();
    }

    @Override
    public void setClipRect(float left, float top, float right, float bottom) {
        // The clip stays in effect until restore pops a state saved earlier.
        canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int left, int top, int width, int height, int[] argbPixels, int offset) {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        // The stride is the full bitmap width, so argbPixels must be laid out in bitmap-width rows
        // even when only a sub-rectangle is written.
        canvasTexture.bitmapTexture.setPixels(argbPixels, offset, canvasTexture.bitmapTexture.getWidth(), left, top, width, height);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int[] argbPixels, int offset) {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        // Writes the whole bitmap, so argbPixels needs at least offset + width*height entries.
        canvasTexture.bitmapTexture.setPixels(argbPixels, offset, canvasTexture.bitmapTexture.getWidth(), 0, 0, canvasTexture.bitmapTexture.getWidth(), canvasTexture.bitmapTexture.getHeight());
    }

    @Override
    public IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float startX, float startY) {
        return triangleStripDrawingContext.begin(brush, startX, startY);
    }

    @Override
    public ITextDrawingContext beginTextDrawing(IFont font, int colorCode) {
        // Creates a new context per call; begin sets the font paint's colour, which stays set
        // after end.
        return new TextDrawingContext().begin(font, colorCode);
    }

    @Override
    public void translate(float offsetX, float offsetY) {
        canvas.translate(offsetX, offsetY);
    }

    /**
     * Caches the paint and text size at begin, so each drawText only shifts top to the baseline.
     */
    private class TextDrawingContext implements ITextDrawingContext {
        private Paint textPaint;
        private float textSize;

        @Override
        public ITextDrawingContext begin(IFont font, int colorCode) {
            this.textPaint = ((CanvasFont) font).textPaint;
            this.textPaint.setColor(colorCode);
            this.textSize = textPaint.getTextSize();
            return this;
        }

        @Override
        public ITextDrawingContext drawText(float left, float top, String text) {
            canvas.drawText(text, left, top + textSize, textPaint);
            return this;
        }

        @Override
        public void end() {
        }
    }
}
