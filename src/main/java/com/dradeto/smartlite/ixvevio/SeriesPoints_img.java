/*
 * Draws ringed markers at positions set by the caller. setPointCount sizes the point list and
 * colour table, and setPointAt moves one marker. onDraw paints each point as a white round dot
 * with a smaller channel-coloured dot on top. Both dot sizes are scaled by Main_Activity.scale the
 * first time the view draws.
 */
package com.dradeto.smartlite.ixvevio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;

import java.util.ArrayList;

public class SeriesPoints_img extends AppCompatImageView {
    private int[] channelColors;
    private ArrayList<PointF> points;
    private Paint paint;

    /**
     * Outer and inner dot diameters before scaling; the difference leaves a white ring. For
     * example, scale 2 gives 40 and 30 pixels, a 5-pixel ring.
     */
    private float pointSize = 20f;
    private float innerPointSize = 15f;

    public SeriesPoints_img(Context context) {
        this(context, null);
    }

    public SeriesPoints_img(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        points = new ArrayList<>();
    }

    /**
     * Resets every point to (0,0). Colours are indexed by point: slots 0 to 3 get the four channel
     * colours, and any further slots stay 0.
     */
    public void setPointCount(int pointCount) {
        points.clear();
        for (int i = 0; i < pointCount; i++)
            points.add(new PointF());

        channelColors = null;
        channelColors = new int[pointCount];
        channelColors[0] = ContextCompat.getColor(getContext(), R.color.Channel_0_Color);
        channelColors[1] = ContextCompat.getColor(getContext(), R.color.Channel_1_Color);
        channelColors[2] = ContextCompat.getColor(getContext(), R.color.Channel_2_Color);
        channelColors[3] = ContextCompat.getColor(getContext(), R.color.Channel_3_Color);
    }

    /**
     * Copies the coordinates into the stored point without redrawing; the change shows the next
     * time the view draws.
     */
    public void setPointAt(int atPosition, PointF p) {
        points.get(atPosition).x = p.x;
        points.get(atPosition).y = p.y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Setup runs only on the first draw, so the sizes are multiplied by scale exactly once.
        if (paint == null) {
            paint = new Paint();
            paint. setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(20f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            pointSize *= Main_Activity.scale;
            innerPointSize *= Main_Activity.scale;
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        if (points == null) return;
        // With a round cap, drawPoint paints a disc whose diameter equals the stroke width.
        paint.setStrokeWidth(pointSize);
        paint.setColor(Color.WHITE); // #FFFFFFFF
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            canvas.drawPoint(p.x, p.y, paint);
        }

        paint.setStrokeWidth(innerPointSize);
        // The second pass draws every inner dot over all the outer ones, so where markers overlap,
        // their coloured centres stay visible.
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            paint.setColor(channelColors[i]);
            canvas.drawPoint(p.x, p.y, paint);
        }
    }
}
