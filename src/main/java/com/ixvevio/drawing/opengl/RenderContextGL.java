/*
 * Implements the 2D render context on top of the OpenGL renderer passed to the constructor. Each
 * drawing call either forwards its vertex array to a matching renderer method, or first copies its
 * scalar arguments into a small scratch buffer and then forwards. Checks on the brush, pen and
 * texture types pick among textured, OES, solid, dashed and antialiased renderer routines. Two
 * nested builders collect path points or text items in one shared vertex cache and hand them to
 * the renderer when end is called, so a path or text drawing must be ended before another one
 * begins. Transform, save/restore and clip calls go straight to the renderer's matrix and clip
 * state.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.Canvas;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.DrawingContextFactory;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPathDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ISprite2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.RenderContextBase;

import java.util.Arrays;

final class RenderContextGL extends RenderContextBase implements IRenderContext2D {
    private final MyGLRenderer mRenderer;
    private final PathDrawingContext pathDrawingContext = new PathDrawingContext();
    private final TextDrawingContext textDrawingContext = new TextDrawingContext();
    /**
     * Scratch array for one primitive: a point uses indices 0 and 1, while a line, rectangle or
     * texture uses all four as x1, y1, x2, y2. Every single-primitive call and both builders
     * overwrite it, so its contents only hold until the next such call.
     */
    private final float[] singlePrimitiveBuffer = new float[4];
    /**
     * Points of the open path or text drawing, stored as x,y pairs. It is shared by both builders
     * and cleared by each of their end calls.
     */
    private final FloatValues verticesCache = new FloatValues();

    public RenderContextGL(MyGLRenderer mRenderer) {
        this.mRenderer = mRenderer;
    }

    @Override
    public IPathDrawingContext beginLine(IPen2D pen, float x, float y) {
        // The strip kind is stored before begin so that end knows how to draw the collected
        // points. end resets it to null, so every path must be started with beginLine or
        // beginTrianglesStrip.
        pathDrawingContext.drawingContext = DrawingContextFactory.LINES_STRIP_DRAWING_CONTEXT;
        return pathDrawingContext.begin(pen, x, y);
    }

    @Override
    public ITextDrawingContext beginTextDrawing(IFont font, int color) {
        return textDrawingContext.begin(font, color);
    }

    @Override
    public IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float x, float y) {
        pathDrawingContext.drawingContext = DrawingContextFactory.TRIANGLES_STRIP_DRAWING_CONTEXT;
        return pathDrawingContext.begin(brush, x, y);
    }

    @Override
    public void clear() {
        // NOP
    }

    @Override
    public void dispose() {
        // Empties the shared vertex cache and gives the text builder a fresh 64-slot string array
        // with size zero.
        verticesCache.disposeItems();
        textDrawingContext.dispose();
    }

    @Override
    public void drawCanvasTexture(ITexture2D texture, Action1<Canvas> canvasAction) {
        final GLTextureOES gltexture = (GLTextureOES) texture;
        // The texture must be a GLTextureOES. The finally block unlocks and posts the canvas even
        // if the action throws, so the surface is not left locked.
        final Canvas surfaceCanvas = gltexture.surface.lockCanvas(null);
        try {
            canvasAction.execute(surfaceCanvas);
        } finally {
            gltexture.surface.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    @Override
    public final void drawEllipse(final float cx, final float cy, float radiusX, float radiusY, IBrush2D brush) {
        singlePrimitiveBuffer[0] = cx;
        singlePrimitiveBuffer[1] = cy;

        drawEllipses(singlePrimitiveBuffer, 0, 2, radiusX, radiusY, brush);
    }

    @Override
    public final void drawEllipse(final float cx, final float cy, final float radiusX, final float radiusY, IPen2D pen) {
        int segmentCount = 4;
        // The angle step makes each segment about segmentCount units of arc long, taking (radiusX
        // + radiusY) * pi as the circumference. Example: both radii 10 give a circumference of
        // about 62.8, so stepDeg is about 22.9 and the loop adds 15 points, from about 22.9 up to
        // about 343.8 degrees.
        float stepDeg = (float) segmentCount / ((radiusX + radiusY) * 3.1415927F) * 360F;

        // The radii are used as given, so this outline matches the size of the filled overloads.
        float rx = radiusX;
        float ry = radiusY;

        // The start point lies at angle zero; the loop stops below 360 degrees, so the start
        // point is added again after the loop to close the outline.
        IPathDrawingContext lineDC = beginLine(pen, cx + rx , cy);

        // With both radii zero, stepDeg is infinite, so the loop body never runs and only the
        // start and closing points are drawn.
        for(float deg = stepDeg; deg < 360F; deg += stepDeg){
            double radians = (float) (deg * Math.PI / 180.0);

            float stepX = (float) Math.cos(radians) * rx;
            float stepY = (float) Math.sin(radians) * ry;

           lineDC.moveTo(stepX + cx, stepY + cy);
        }

        lineDC.moveTo(cx + rx, cy);

        lineDC.end();
    }

    @Override
    public final void drawEllipse(final float cx, final float cy, float radiusX, float radiusY, IPen2D pen, IBrush2D brush) {
        singlePrimitiveBuffer[0] = cx;
        singlePrimitiveBuffer[1] = cy;

        drawEllipses(singlePrimitiveBuffer, 0, 2, radiusX, radiusY, pen, brush);
    }

    @Override
    public final void drawEllipses(float[] vertices, int index, int count, float radiusX, float radiusY, IBrush2D brush) {
        // A texture brush fills with its texture and any other brush with its flat color code.
        // Both paths are followed by bindDefaultProgram, so later calls start from the default
        // program.
        if (brush instanceof GLTextureBrush) {
            mRenderer.drawTexturedEllipses(vertices, index, count, radiusX, radiusY, (GLTextureBrush) brush, 0f);
        } else {
            mRenderer.drawEllipses(vertices, index, count, radiusX, radiusY, brush.getColorCode());
        }

        mRenderer.bindDefaultProgram();
    }

    @Override
    public final void drawEllipses(float[] vertices, int start, int count, float radiusX, float radiusY, IPen2D pen) {
        // Vertices are x,y centre pairs and count is in floats, so a count of 6 outlines 3
        // ellipses and an odd trailing float is ignored. Each centre goes through the
        // single-ellipse pen overload.
        int elipCount = count / 2;
        for(int i = 0; i < elipCount; i++){
            int index = i * 2 + start;
            drawEllipse(vertices[index], vertices[index + 1], radiusX, radiusY, pen);
        }
    }

    @Override
    public final void drawEllipses(float[] vertices, int index, int count, float radiusX, float radiusY, IPen2D pen, IBrush2D brush) {
        // The outline is a solid ellipse in the pen color, grown by the pen thickness; the fill,
        // shrunk by the same thickness, is then painted over its middle, so this order matters.
        // Example: radius 10 and thickness 2 give an outer radius of 12 and a fill radius of 8,
        // leaving a ring 4 units wide.
        mRenderer.drawEllipses(vertices, index, count, radiusX + pen.getThickness(), radiusY + pen.getThickness(), pen.getColorCode());

        if (brush instanceof GLTextureBrush) {
            mRenderer.drawTexturedEllipses(vertices, index, count, radiusX - pen.getThickness(), radiusY - pen.getThickness(), (GLTextureBrush) brush, 0f);
        } else {
            mRenderer.drawEllipses(vertices, index, count, radiusX - pen.getThickness(), radiusY - pen.getThickness(), brush.getColorCode());
        }

        mRenderer.bindDefaultProgram();
    }

    @Override
    public final void drawLine(final float x1, final float y1, final float x2, final float y2, IPen2D pen) {
        // Packs the two end points as one four-float segment, so the batched drawLines path draws
        // it.
        singlePrimitiveBuffer[0] = x1;
        singlePrimitiveBuffer[1] = y1;
        singlePrimitiveBuffer[2] = x2;
        singlePrimitiveBuffer[3] = y2;

        drawLines(singlePrimitiveBuffer, 0, 4, pen);
    }

    @Override
    public final void drawLines(float[] vertices, int index, int count, IPen2D pen) {
        // Whether the pen has dashes and whether it is antialiased pick one of four renderer
        // routines; drawLinesStrip below uses the same split.
        if (pen.hasDashes()) {
            if (pen.getAntialised()) {
                mRenderer.drawAADashLines(vertices, index, count, pen);
            } else {
                mRenderer.drawDashLines(vertices, index, count, pen);
            }
        } else {
            if (pen.getAntialised()) {
                mRenderer.drawAALines(vertices, index, count, pen);
            } else {
                mRenderer.drawLines(vertices, index, count, pen);
            }
        }
    }

    @Override
    public void drawLinesStrip(float[] vertices, int index, int count, IPen2D pen) {
        if (pen.hasDashes()) {
            if (pen.getAntialised()) {
                mRenderer.drawDashAALinesStrip(vertices, index, count, pen);
            } else {
                mRenderer.drawDashLinesStrip(vertices, index, count, pen);
            }
        } else {
            if (pen.getAntialised()) {
                mRenderer.drawAALinesStrip(vertices, index, count, pen);
            } else {
                mRenderer.drawLinesStrip(vertices, index, count, pen);
            }
        }
    }

    @Override
    public final void drawRect(final float x1, final float y1, final float x2, final float y2, IPen2D pen) {
        singlePrimitiveBuffer[0] = x1;
        singlePrimitiveBuffer[1] = y1;
        singlePrimitiveBuffer[2] = x2;
        singlePrimitiveBuffer[3] = y2;

        // The four floats are two opposite corners, sent to the renderer as one rectangle.
        mRenderer.drawRects(singlePrimitiveBuffer, 0, 4, pen);

    }

    @Override
    public final void drawRects(float[] vertices, int index, int count, IPen2D pen) {
        mRenderer.drawRects(vertices, index, count, pen);
    }

    @Override
    public final void drawSprite(final ISprite2D sprite, final float cx, final float cy) {
        singlePrimitiveBuffer[0] = cx;
        singlePrimitiveBuffer[1] = cy;

        // The sprite must be a GLSprite; its centre is passed as a single x,y pair, so the count
        // is 2.
        mRenderer.drawSprites((GLSprite) sprite, singlePrimitiveBuffer, 0, 2);
    }

    @Override
    public final void drawSprites(float[] vertices, int index, int count, ISprite2D sprite) {
        mRenderer.drawSprites((GLSprite) sprite, vertices, index, count);
    }

    @Override
    public final void drawText(IFont font, float x, float y, int color, String text) {
        // Goes through the shared text builder. If a text drawing is already open, the strings
        // pending in it would be drawn with this font and color and then cleared.
        beginTextDrawing(font, color).drawText(x, y, text).end();
    }

    @Override
    public final void drawTexture(ITexture2D texture, final float x1, final float y1, final float x2, final float y2) {
        singlePrimitiveBuffer[0] = x1;
        singlePrimitiveBuffer[1] = y1;
        singlePrimitiveBuffer[2] = x2;
        singlePrimitiveBuffer[3] = y2;

        drawTexture(texture, singlePrimitiveBuffer, 0, 4);
    }

    @Override
    public final void drawTexture(ITexture2D texture, float[] vertices, int index, int count) {
        // OES textures need their own renderer routine; any other texture is cast to GLTexture.
        if(texture instanceof GLTextureOES) {
            mRenderer.drawTextureOES(vertices, index, count, (GLTextureOES) texture);
        } else {
            mRenderer.drawTexture(vertices, index, count, (GLTexture) texture);
        }
    }

    @Override
    public void drawTrianglesStrip(float[] vertices, int index, int count, IBrush2D brush) {
        if (brush instanceof GLTextureBrush) {
            mRenderer.drawTexturedTrianglesStrip(vertices, index, count, (GLTextureBrush) brush);
        } else {
            mRenderer.drawTrianglesStrip(vertices, index, count, brush);
        }

    }

    @Override
    public final void fillRect(final float x1, final float y1, final float x2, final float y2, IBrush2D brush) {
        singlePrimitiveBuffer[0] = x1;
        singlePrimitiveBuffer[1] = y1;
        singlePrimitiveBuffer[2] = x2;
        singlePrimitiveBuffer[3] = y2;

        if (brush instanceof GLTextureBrush) {
            mRenderer.fillRectsTextured(singlePrimitiveBuffer, 0, 4, (GLTextureBrush) brush);
        } else {
            mRenderer.fillRects(singlePrimitiveBuffer, 0, 4, brush);
        }
    }

    @Override
    public final void fillRects(float[] vertices, int index, int count, IBrush2D brush) {
        if (brush instanceof GLTextureBrush) {
            mRenderer.fillRectsTextured(vertices, index, count, (GLTextureBrush) brush);
        } else {
            mRenderer.fillRects(vertices, index, count, brush);
        }
    }

    @Override
    public int getViewportHeight() {
        // The renderer's height is truncated to an int.
        return (int) mRenderer.mHeight;
    }

    @Override
    public int getViewportWidth() {
        return (int) mRenderer.mWidth;
    }

    @Override
    public void restore() {
        mRenderer.popMatrix();
    }

    @Override
    public void rotate(float angle) {
        mRenderer.setRotation(angle);
    }

    @Override
    public void save() {
        // save pushes and restore pops the renderer's matrix stack, so the two calls must be
        // paired.
        mRenderer.pushMatrix();
    }

    @Override
    public void scale(float x, float y) {
        mRenderer.scale(x, y);
    }

    @Override
    public final void setClipRect(float x1, float y1, float x2, float y2) {
        // Converts a rectangle given from the top-left into window coordinates for the renderer.
        // Example: a height of 800 with y1 100 and y2 300 gives newHeight 200 and newY 800 - 200 -
        // 100 = 500.
        int newHeight = (int) (y2 - y1);
        // GL clip coordinates have their origin at the bottom-left corner
        int newY = (int) (mRenderer.mHeight - newHeight - (int) y1);

        final float[] translation = mRenderer.getCurrentTranslation();

        // x adds the current translation, while y subtracts it because the y axis is flipped. Each
        // term is truncated to an int separately.
        int newX = (int) x1 + (int) translation[0];
        newY -= (int) translation[1];

        int newWidth = (int) (x2 - x1);

        mRenderer.setClipRect(newX, newY, newWidth, newHeight);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int x1, int y1, int x2, int y2, int[] pixels, int pixelsIndex) {
        // The texture must be a GLTexture; the rectangle bounds and the pixel offset go to the
        // renderer unchanged.
        mRenderer.setTexturePixelsRect((GLTexture) texture, x1, y1, x2, y2, pixels, pixelsIndex);
    }

    @Override
    public void setTexturePixels(ITexture2D texture, int[] pixels, int pixelsIndex) {
        // Replaces the whole texture, using the texture's own width and height as the region.
        mRenderer.setTexturePixels((GLTexture) texture, texture.getWidth(), texture.getHeight(), pixels, pixelsIndex);
    }

    @Override
    public void translate(float x, float y) {
        mRenderer.translate(x, y);
    }

    /**
     * Queues strings and draws them all in one renderer call on end. Strings are kept in a
     * growable array and their positions in the shared vertex cache, so when the cache is empty at
     * begin, string i sits at indices 2i and 2i+1.
     */
    private final class TextDrawingContext extends DisposableBase implements ITextDrawingContext {

        private static final int DEFAULT_STRING_COUNT = 64;

        private GLFont glFont;
        private int size;
        private String[] strings;
        private int textColor;

        public TextDrawingContext() {
            initToDefault();
        }

        @Override
        public ITextDrawingContext begin(IFont font, int color) {
            glFont = (GLFont) font;
            textColor = color;
            return this;
        }

        @Override
        public void dispose() {
            initToDefault();
        }

        @Override
        public ITextDrawingContext drawText(float x, float y, String text) {
            // Grows the array first so that index size is valid for the store.
            ensureCapacity(size + 1);
            strings[size++] = text;

            singlePrimitiveBuffer[0] = x;
            singlePrimitiveBuffer[1] = y;
            verticesCache.add(singlePrimitiveBuffer, 0, 2);

            return this;
        }

        @Override
        public void end() {
            mRenderer.drawText(glFont, textColor, strings, verticesCache.getItemsArray(), size);
            // The font and the string slots are cleared so the queued objects are not held after
            // drawing. Setting size to zero lets the next begin reuse the array.
            glFont = null;
            verticesCache.clear();
            Arrays.fill(strings, 0, size, null);
            size = 0;
        }

        private void changeCapacity(int capacity) {
            final String[] newStrings = new String[capacity];
            // Only the first size slots hold strings, so only they are copied.
            if (size > 0) {
                System.arraycopy(strings, 0, newStrings, 0, size);
            }
            strings = newStrings;
        }

        private void ensureCapacity(int capacity) {
            if (strings.length < capacity) {
                // Capacity doubles, or jumps straight to the request when doubling is not enough:
                // with 64 slots, a request for 65 gives 128.
                int newCapacity = strings.length * 2;
                if (newCapacity < capacity) {
                    newCapacity = capacity;
                }
                changeCapacity(newCapacity);
            }
        }

        private void initToDefault() {
            strings = new String[DEFAULT_STRING_COUNT];
            size = 0;
        }
    }

    /**
     * Collects the points of one line strip or triangle strip in the shared cache. begin adds the
     * start point, moveTo and moveToPoints append more, and end passes all of them, with this
     * render context and the path color, to the chosen drawing context.
     */
    private final class PathDrawingContext implements IPathDrawingContext {
        private IPathColor color;
        public IDrawingContext drawingContext;
        private IPen2D pen;

        @Override
        public IPathDrawingContext begin(IPathColor color, float x, float y) {
            this.color = color;
            // The path color is also kept as IPen2D when it implements it; otherwise pen is null.
            this.pen = color instanceof IPen2D ? (IPen2D) color : null;

            singlePrimitiveBuffer[0] = x;
            singlePrimitiveBuffer[1] = y;
            verticesCache.add(singlePrimitiveBuffer, 0, 2);

            return this;
        }

        @Override
        public void end() {
            drawingContext.draw(RenderContextGL.this, color, verticesCache.getItemsArray(), 0, verticesCache.size());
            // Clearing the cache and the context afterwards readies the builder for the next
            // begin.
            verticesCache.clear();
            drawingContext = null;
        }

        @Override
        public IPathDrawingContext moveTo(float x, float y) {
            singlePrimitiveBuffer[0] = x;
            singlePrimitiveBuffer[1] = y;
            verticesCache.add(singlePrimitiveBuffer, 0, 2);

            return this;
        }

        @Override
        public IPathDrawingContext moveToPoints(float[] vertices, int index, int count) {
            // count is in floats, so each point takes two.
            verticesCache.add(vertices, index, count);

            return this;
        }
    }
}
