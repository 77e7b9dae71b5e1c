/*
 * Displays four fixed series slots, each with a title and a value, plus a SeriesPoints_img that
 * draws one marker per slot. A chart modifier fills a slot through setSeriesValue and setPoint by
 * index and then calls invalidatePoints to redraw the markers. Touches tint a slot grey while it
 * is pressed, and setChannelSelect_Click gives all four slots one shared click listener. As a
 * layout-change listener, it scales its children once, after the first layout with a nonzero size.
 */
package com.dradeto.smartlite.ixvevio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

/**
 * Custom IxveVio information view.
 */
public class Customer_Log_DashBoard extends LinearLayout implements View.OnLayoutChangeListener {

    private View contentView;

    /**
     * All three arrays hold exactly four entries, so every slot index passed in must be 0 to 3.
     */
    private TextView titleViews[] = new TextView[4];
    private TextView valueViews[] = new TextView[4];
    private LinearLayout[] itemLayouts = new LinearLayout[4];
    private SeriesPoints_img seriesPoints;

    public Customer_Log_DashBoard(Context context) {
        this(context, null);
    }

    public Customer_Log_DashBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this view itself, so contentView and this are
        // the same object.
        contentView = LayoutInflater.from(context).inflate(R.layout.ixvevio_information, this, true);

        // In the layout editor the slot lookups are skipped and the arrays stay empty.
        if (isInEditMode()) return;

        titleViews[0] = contentView.findViewById(R.id.scries0_txv);
        titleViews[1] = contentView.findViewById(R.id.scries1_txv);
        titleViews[2] = contentView.findViewById(R.id.scries2_txv);
        titleViews[3] = contentView.findViewById(R.id.scries3_txv);

        valueViews[0] = contentView.findViewById(R.id.scries0_value);
        valueViews[1] = contentView.findViewById(R.id.scries1_value);
        valueViews[2] = contentView.findViewById(R.id.scries2_value);
        valueViews[3] = contentView.findViewById(R.id.scries3_value);

        itemLayouts[0] = contentView.findViewById(R.id.infvg_0);
        itemLayouts[1] = contentView.findViewById(R.id.infvg_1);
        itemLayouts[2] = contentView.findViewById(R.id.infvg_2);
        itemLayouts[3] = contentView.findViewById(R.id.infvg_3);

        seriesPoints = contentView.findViewById(R.id.spoint_img);
        // The point count follows the number of slots, which keeps the markers and the text slots
        // in step.
        seriesPoints.setPointCount(itemLayouts.length);

        for (LinearLayout itemLayout : itemLayouts) {
            itemLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setBackgroundColor(ContextCompat.getColor(context, R.color.material_grey_600));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Returning false leaves the event unconsumed, so the slot's own click
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Trigger the view to redraw the cursor points.
     */
    public void invalidatePoints() {
        seriesPoints.invalidate();
    }

    /**
     * Set a single point coordinate at a specific index.
     */
    public void setPoint(int i, PointF point) {
        seriesPoints.setPointAt(i, point);
    }

    /**
     * Update the channel name and value for a specific series item.
     */
    public void setSeriesValue(int i, String title, Double value) {
        // A null title or value leaves the slot showing its previous text.
        if (title == null || value == null) return;

        titleViews[i].setText(title);
        valueViews[i].setText(CommonUtils.formatWithPattern(value.floatValue(), "##0.0##"));
    }

    /**
     * Apply the screen scaling factor to all child views after layout.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Skipping while the size is zero keeps the listener registered, so scaling waits for a
        // layout pass with a real size.
        if (contentView.getHeight() == 0 || contentView.getWidth() == 0) return;

        ViewGroup contentLayout = (ViewGroup) contentView;

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View childView = contentLayout.getChildAt(i);

            CommonUtils.scaleView(childView, Main_Activity.scale);
        }

        // Removing the listener makes the scaling run only once; without this, each later layout
        // would scale the children again.
        removeOnLayoutChangeListener(this);
    }

    /**
     * Register a click listener specific to every series option item.
     */
    public void setChannelSelect_Click(OnClickListener listener) {
        for (LinearLayout itemLayout : itemLayouts) {
            itemLayout.setOnClickListener(listener);
        }
    }
}
