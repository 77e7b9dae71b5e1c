package com.ixvevio.drawing.common;

import android.graphics.Canvas;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IDisposable;

/**
 * Drawing operations for one frame. Coordinate arrays are read from offset for count floats:
 * x,y pairs for points, x1,y1,x2,y2 quadruples for lines and left,top,right,bottom quadruples for
 * rectangles and textures.
 */
public interface IRenderContext2D extends IDisposable {
    int getViewportWidth();

    int getViewportHeight();

    void save();

    void restore();

    void translate(float offsetX, float offsetY);

    void rotate(float degrees);

    void scale(float scaleX, float scaleY);

    void setClipRect(float left, float top, float right, float bottom);

    void clear();

    /**
     * Call end on the returned context to finish the line.
     */
    IPathDrawingContext beginLine(IPen2D pen, float startX, float startY);

    IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float startX, float startY);

    /**
     * Call end on the returned context to finish the run of text.
     */
    ITextDrawingContext beginTextDrawing(IFont font, int colorCode);

    /**
     * Clears the texture, then lets drawCall draw into it through a Canvas.
     */
    void drawCanvasTexture(ITexture2D texture, Action1<Canvas> drawCall);

    /**
     * A right below left or a bottom above top mirrors the texture.
     */
    void drawTexture(ITexture2D texture, float left, float top, float right, float bottom);

    /**
     * count counts floats, four per rectangle: 8 draws the texture twice.
     */
    void drawTexture(ITexture2D texture, float[] ltrbCoords, int offset, int count);

    /**
     * For textures made by createTexture. Reads width * height ARGB values from argbPixels,
     * starting at offset.
     */
    void setTexturePixels(ITexture2D texture, int left, int top, int width, int height, int[] argbPixels, int offset);

    void setTexturePixels(ITexture2D texture, int[] argbPixels, int offset);

    /**
     * The ellipse is centred on x,y.
     */
    void drawEllipse(float x, float y, float width, float height, IBrush2D brush);

    void drawEllipse(float x, float y, float width, float height, IPen2D pen);

    void drawEllipse(float x, float y, float width, float height, IPen2D pen, IBrush2D brush);

    /**
     * count counts floats of x,y centres: 6 draws three ellipses.
     */
    void drawEllipses(float[] xyCoords, int offset, int count, float width, float height, IBrush2D brush);

    void drawEllipses(float[] xyCoords, int offset, int count, float width, float height, IPen2D pen);

    void drawEllipses(float[] xyCoords, int offset, int count, float width, float height, IPen2D pen, IBrush2D brush);

    void drawLine(float x1, float y1, float x2, float y2, IPen2D pen);

    /**
     * count counts floats, four per segment: 8 draws two separate lines.
     */
    void drawLines(float[] lineCoords, int offset, int count, IPen2D pen);

    /**
     * Joins consecutive x,y points into one polyline.
     */
    void drawLinesStrip(float[] xyCoords, int offset, int count, IPen2D pen);

    void drawRect(float left, float top, float right, float bottom, IPen2D pen);

    void drawRects(float[] ltrbCoords, int offset, int count, IPen2D pen);

    void drawSprite(ISprite2D sprite, float left, float top);

    void drawSprites(float[] xyCoords, int offset, int count, ISprite2D sprite);

    /**
     * left,top is the top-left corner of the text, not its baseline.
     */
    void drawText(IFont font, float left, float top, int colorCode, String text);

    /**
     * count counts floats of x,y points: 8 gives four points and so two triangles.
     */
    void drawTrianglesStrip(float[] xyCoords, int offset, int count, IBrush2D brush);

    void fillRect(float left, float top, float right, float bottom, IBrush2D brush);

    /**
     * count counts floats, four per rectangle.
     */
    void fillRects(float[] ltrbCoords, int offset, int count, IBrush2D brush);
}
