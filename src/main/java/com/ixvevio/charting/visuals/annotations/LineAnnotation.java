/*
 * Draws a straight line between the annotation's two points, using a paint set up from its stroke
 * style. On each draw the points are copied into reusable fields, the copy is clipped to the
 * canvas rectangle with a Cohen-Sutherland clipper, and the clipped segment is drawn. The
 * annotation's own coordinates are therefore never changed. A null stroke leaves the paint fully
 * transparent.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.CohenSutherlandLineClipper;

public class LineAnnotation extends LineAnnotationBase {
    /**
     * These fields are reused on every draw, so internalDraw creates no new objects.
     */
    private final Paint linePaint = new Paint();
    private final PointF lineStartPt = new PointF();
    private final PointF lineEndPt = new PointF();
    private final CohenSutherlandLineClipper lineClipper = new CohenSutherlandLineClipper(new RectF());

    public LineAnnotation(final Context context) {
        super(context);
    }

    public LineAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LineAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineAnnotation(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void internalDraw(final Canvas canvas, final PointF pt1, final PointF pt2) {
        // Copies are clipped rather than pt1 and pt2 themselves, because hit testing and grips
        // still need the unclipped points.
        lineStartPt.set(pt1);
        lineEndPt.set(pt2);

        // The clip rectangle is reset to the current canvas size on each draw, so an endpoint
        // outside the canvas is cut to its edge before drawing.
        lineClipper.clipBounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        lineClipper.clip(lineStartPt, lineEndPt);
        canvas.drawLine(lineStartPt.x, lineStartPt.y, lineEndPt.x, lineEndPt.y, linePaint);
    }

    @Override
    protected void onStrokeChanged(final PenStyle newValue) {
        if (newValue != null) {
            newValue.initPaint(linePaint);
        } else {
            // fully transparent white
            linePaint.setColor(0x00FFFFFF);
        }
    }
}
