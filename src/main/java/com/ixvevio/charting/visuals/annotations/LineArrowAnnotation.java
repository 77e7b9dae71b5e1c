/*
 * Draws a straight line from pt1 to pt2 with a filled triangular head whose tip sits at pt2, and
 * treats touches inside that triangle as hits on the annotation. updateAnnotationCoordinates clips
 * a copy of the line to the surface. It then computes the head's two base corners and the point
 * where the shaft meets the base, and stores them in fields. internalDraw draws the shaft only up
 * to that point and fills the head, and isPointWithinBounds tests against the stored corners, so
 * both read what the last coordinate update left. Changing head length or width calls refresh.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.CohenSutherlandLineClipper;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Represents custom view draws line with arrow on the end, added to AnnotationsLayer rendering pass.
 * */
public class LineArrowAnnotation extends LineAnnotationBase {
    /**
     * Shared by headLength and headWidth, so changing either one calls refresh on this annotation.
     */
    private final SmartPropertyFloat.IPropertyChangeListener headPropertyListener = new SmartPropertyFloat.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(float oldValue, float newValue) {
            LineArrowAnnotation.this.refresh();
        }
    };

    /**
     * Represents the length of the arrow head.
     */
    protected final SmartPropertyFloat headLength = new SmartPropertyFloat(headPropertyListener, 8);
    /**
     * Represents the width of the arrow head.
     */
    protected final SmartPropertyFloat headWidth = new SmartPropertyFloat(headPropertyListener, 16);

    /**
     * Reused for every frame; internalDraw rewinds it after drawing so the next frame starts from
     * an empty path.
     */
    private final Path arrowHead = new Path();
    private final Paint arrowHeadPaint = new Paint();

    private final Paint linePaint = new Paint();
    /**
     * Copies of pt1 and pt2 that are clipped to the surface, so clipping does not touch the
     * coordinates object itself.
     */
    private final PointF lineStartPt = new PointF();
    private final PointF lineEndPt = new PointF();

    /**
     * arrowPt1 and arrowPt2 are the base corners of the head, and arrowPt3 is where the shaft
     * crosses that base; all three are set in updateAnnotationCoordinates.
     */
    private final PointF arrowPt1 = new PointF();
    private final PointF arrowPt2 = new PointF();
    private final PointF arrowPt3 = new PointF();

    private final CohenSutherlandLineClipper lineClipper = new CohenSutherlandLineClipper(new RectF());

    public LineArrowAnnotation(final Context context) {
        super(context);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Gets the length of the arrow head.
     */
    public final float getHeadLength() {
        return headLength.getValue();
    }

    /**
     * Gets the width of the arrow head.
     */
    public final float getHeadWidth() {
        return headWidth.getValue();
    }

    @Override
    protected void internalDraw(Canvas canvas, PointF pt1, PointF pt2) {
        // The angle points from the tip pt2 back toward pt1, so (cos, sin) runs back along the
        // shaft and (sin, -cos) is perpendicular to it. The corners sit headWidth back along the
        // shaft and headLength to each side: for pt1=(0,0), pt2=(100,0) the angle is pi, giving
        // corners (84,8) and (84,-8) with the defaults 16 and 8.
        final double angle = Math.atan2(pt1.y - pt2.y, pt1.x - pt2.x);
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        float headLength = getHeadLength();
        float headWidth = getHeadWidth();
        float x1 = pt2.x + (headWidth*cos + headLength*sin);
        float y1 = pt2.y + (headWidth*sin - headLength*cos);
        float x2 = pt2.x + (headWidth*cos - headLength*sin);
        float y2 = pt2.y + (headWidth*sin + headLength*cos);

        arrowHead.moveTo(pt2.x, pt2.y);
        arrowHead.lineTo(x2,y2);
        arrowHead.lineTo(x1,y1);
        arrowHead.close();

        // The shaft ends at arrowPt3 on the head's base rather than at the tip, so the stroke does
        // not run through the filled head.
        canvas.drawLine(lineStartPt.x, lineStartPt.y, arrowPt3.x, arrowPt3.y, linePaint);
        canvas.drawPath(arrowHead, arrowHeadPaint);
        arrowHead.rewind();
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        // A point hits if the base test passes or it lies in the triangle between pt2 and the two
        // corners stored by the last coordinate update.
        return super.isPointWithinBounds(x, y)
                || PointUtil.isPointInTriangle(new PointF(x, y), annotationCoordinates.pt2, arrowPt1, arrowPt2);
    }

    /** {@inheritDoc}*/
    @Override
    protected void onStrokeChanged(PenStyle newValue) {

        if(newValue != null){
            newValue.initPaint(arrowHeadPaint);
            newValue.initPaint(linePaint);

            // Only the head is switched to FILL; the shaft keeps whatever style the pen set.
            arrowHeadPaint.setStyle(Paint.Style.FILL);
        } else {
            // fully transparent white
            linePaint.setColor(0x00FFFFFF);
            arrowHeadPaint.setColor(0x00FFFFFF);
        }
    }

    /**
     * Sets the length of the arrow head.
     * @param length the length of the arrow head
     */
    public final void setHeadLength(float length) {
        headLength.setStrongValue(length);
    }

    /**
     * Sets the width of the arrow head.
     * @param width the width of the arrow head
     */
    public final void setHeadWidth(float width) {
        headWidth.setStrongValue(width);
    }

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates coords, IAnnotationSurface canvas, ICoordinateCalculator xCalc, ICoordinateCalculator yCalc) {
        super.updateAnnotationCoordinates(coords, canvas, xCalc, yCalc);
        final PointF pt1 = coords.pt1;
        final PointF pt2 = coords.pt2;

        // The line is copied before clipping, so the head below is still computed from the
        // unclipped pt1 and pt2 and stays at pt2.
        lineStartPt.set(pt1);
        lineEndPt.set(pt2);

        // The clip rectangle is the whole surface, from (0,0) to its layout width and height.
        lineClipper.clipBounds.set(0, 0, canvas.getLayoutWidth(), canvas.getLayoutHeight());
        lineClipper.clip(lineStartPt, lineEndPt);

        final double angle = Math.atan2(pt1.y - pt2.y, pt1.x - pt2.x);
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        float headLength = getHeadLength();
        float headWidth = getHeadWidth();
        float x1 = pt2.x + (headWidth*cos + headLength*sin);
        float y1 = pt2.y + (headWidth*sin - headLength*cos);
        float x2 = pt2.x + (headWidth*cos - headLength*sin);
        float y2 = pt2.y + (headWidth*sin + headLength*cos);

        arrowPt1.set(x2,y2);
        arrowPt2.set(x1,y1);

        // Stores in arrowPt3 where the clipped shaft crosses the head's base; in the example above
        // that is (84,0).
        PointUtil.lineIntersection2D(arrowPt3, lineStartPt, lineEndPt, arrowPt1, arrowPt2);
    }
}
