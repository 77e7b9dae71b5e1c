/*
 * Measures and draws an axis title by painting its text into an off-screen canvas texture and then
 * drawing that texture into the title's area. measure reads the title and font style, decides
 * whether anything is shown, and sizes the component from the text bounds. arrange places a
 * rectangle of that size inside the given bounds using the axis gravity. onDraw creates or reuses
 * the texture, paints the text into it through one of two commands, and draws it at that
 * rectangle. The nested subclasses center the text either flat or turned 90 degrees, reusing the
 * text bounds stored by internalMeasure, so measure must come first.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;

import com.ixvevio.core.common.Action1;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

abstract class AxisTitleRendererComponent extends AxisRendererComponent {
    /**
     * Implementations store the text bounds that drawTitle later uses for centering.
     */
    protected abstract void internalMeasure(String title, Paint paint);

    protected abstract void drawTitle(Canvas canvas, String title, TextPaint paint);

    public static class HorizontalAxisTitleRendererComponent extends AxisTitleRendererComponent {
        private final Rect textBounds = new Rect();

        @Override
        protected void internalMeasure(String title, Paint paint) {
            paint.getTextBounds(title, 0, title.length(), textBounds);
            setMeasuredDimensions(textBounds.width(), textBounds.height());
        }

        @Override
        protected void drawTitle(Canvas canvas, String title, TextPaint paint) {
            final int canvasWidth = canvas.getWidth();
            final int canvasHeight = canvas.getHeight();
            // Text bounds are relative to the baseline origin, so subtracting their center from
            // the canvas center centers the text box; canvas width 100 and bounds centerX 40 give
            // left 10.
            final int left = (int) (canvasWidth / 2 - textBounds.exactCenterX());
            final int bottom = (int) (canvasHeight / 2 - textBounds.exactCenterY());

            canvas.drawText(title, left, bottom, paint);
        }
    }

    public static class VerticalAxisTitleRendererComponent extends AxisTitleRendererComponent {
        private final Rect textBounds = new Rect();

        @Override
        protected void internalMeasure(String title, Paint paint) {
            paint.getTextBounds(title, 0, title.length(), textBounds);
            // Width and height are swapped because the text is drawn rotated 90 degrees.
            setMeasuredDimensions(textBounds.height(), textBounds.width());
        }

        @Override
        protected void drawTitle(Canvas canvas, String title, TextPaint paint) {
            final int canvasWidth = canvas.getWidth();
            final int canvasHeight = canvas.getHeight();

            canvas.save();
            // Moves the origin to the canvas center and rotates 90 degrees clockwise, then draws
            // at minus the bounds center so the text box is centered on that origin; save and
            // restore keep the transform from affecting later drawing on the canvas.
            canvas.translate(canvasWidth / 2, canvasHeight / 2);
            canvas.rotate(90);
            canvas.drawText(title, (int) -textBounds.exactCenterX(), (int) -textBounds.exactCenterY(), paint);
            canvas.restore();
        }
    }

    private final TextPaint titlePaint = new TextPaint();

    private final Rect titleArea = new Rect();

    private ITexture2D titleCanvasTexture;

    private String axisTitle;

    private boolean needToDraw;

    /**
     * Used on a freshly created texture, which needs no clearing.
     */
    private final Action1<Canvas> drawTitleCommand = new Action1<Canvas>() {
        @Override
        public void execute(Canvas parameter) {
            drawTitle(parameter, axisTitle, titlePaint);
        }
    };

    private final Action1<Canvas> clearAndDrawTitleCommand = new Action1<Canvas>() {
        @Override
        public void execute(Canvas canvas) {
            // A reused texture still holds the previous pixels, so CLEAR mode wipes it to
            // transparent before the title is redrawn.
            canvas.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);
            drawTitle(canvas, axisTitle, titlePaint);
        }
    };

    public void arrange(Rect finalBounds, IAxis axis) {
        if (!needToDraw) {
            return;
        }

        final int axisTitlePlacement = axis.getAxisTitleGravity();
        final int desiredWidth = getMeasuredWidth();
        final int desiredHeight = getMeasuredHeight();

        // Gravity.apply fits a rectangle of the measured size inside finalBounds according to the
        // axis gravity flags and writes the result into titleArea.
        Gravity.apply(axisTitlePlacement, desiredWidth, desiredHeight, finalBounds, titleArea);
    }

    @Override
    public void dispose() {
        tryDispose(titleCanvasTexture);
        titleCanvasTexture = null;
        axisTitle = null;
    }

    public void measure(IAxis axis) {
        final FontStyle titleStyle = axis.getTitleStyle();
        final String title = axis.getAxisTitle();

        // The title is shown only when it is non-null and its style is visible; otherwise the
        // component measures 0 by 0.
        needToDraw = title != null && titleStyle.isVisible();

        if (needToDraw) {
            titleStyle.initPaint(titlePaint);
            axisTitle = title;
            internalMeasure(title, titlePaint);
        } else {
            axisTitle = null;
            setMeasuredDimensions(0, 0);
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (!needToDraw) {
            return;
        }

        final int width = titleArea.width();
        final int height = titleArea.height();

        ITexture2D textureToDraw;
        Action1<Canvas> drawFunc;

        // The texture is recreated whenever it is missing or its size differs from titleArea, and
        // the old one is disposed first.
        if (titleCanvasTexture == null || titleCanvasTexture.getWidth() != width || titleCanvasTexture.getHeight() != height) {
            tryDispose(titleCanvasTexture);
            titleCanvasTexture = assetManager.createCanvasTexture(width, height);
            textureToDraw = titleCanvasTexture;
            drawFunc = drawTitleCommand;
        } else{
            textureToDraw = titleCanvasTexture;
            drawFunc = clearAndDrawTitleCommand;
        }

        renderContext.drawCanvasTexture(textureToDraw, drawFunc);

        // The texture is drawn at titleArea's corners, and both have the same size.
        renderContext.drawTexture(titleCanvasTexture, titleArea.left, titleArea.top, titleArea.right, titleArea.bottom);
    }
}
