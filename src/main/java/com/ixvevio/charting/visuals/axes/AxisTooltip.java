/*
 * A text-view tooltip bound to a single AxisInfo. update pushes a hit value into that info, then
 * updateInternal writes the info's formatted cursor value as the text, and a true result triggers
 * a relayout and redraw. Padding comes from density-independent defaults at construction, while
 * the theme supplies the text style and background.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.core.common.Action1;

public class AxisTooltip extends TooltipBase implements IAxisTooltip {
    private static final int DEFAULT_HORIZONTAL_PADDING = 3;
    private static final int DEFAULT_VERTICAL_PADDING = 1;

    private final AxisInfo axisInfo;

    public AxisTooltip(Context context, AxisInfo axisInfo){
        super(context);
        this.axisInfo = axisInfo;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Converts 3 dp and 1 dp to pixels for the display density and rounds them; density 2
        // gives 6 px and 2 px.
        final int defaultHorizontalPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HORIZONTAL_PADDING, displayMetrics));
        final int defaultVerticalPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_VERTICAL_PADDING, displayMetrics));

        setPadding(defaultHorizontalPadding, defaultVerticalPadding, defaultHorizontalPadding, defaultVerticalPadding);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        themeProvider.getAxisTooltipTextStyle().initTextView(this);
        setBackgroundResource(themeProvider.getAxisTooltipBackground());
    }

    @Override
    public void clear() {
        // Clears only the shared info; the displayed text stays until the next update.
        axisInfo.clear();
    }

    @Override
    public final IAxis getAxis() {
        return axisInfo.getAxis();
    }

    @Override
    public final AxisInfo getAxisInfo() {
        return axisInfo;
    }

    @Override
    public void update(Comparable hitValue) {
        axisInfo.update(hitValue);

        // The default updateInternal always returns true, so every update relays out and redraws;
        // overrides that return false skip both.
        if (updateInternal(axisInfo)) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void updateTooltip(Action1<View> layoutAction) {
        // Hands this view to the caller's layout action.
        layoutAction.execute(this);
    }

    /**
     * Internal method to update the tooltip contents. Override this method to provide
     * a custom tooltip. Returns true if the tooltip contents changed
     *
     * @param axisInfo the axis info
     * @return true if contents changed; false otherwise
     */
    protected boolean updateInternal(AxisInfo axisInfo) {
        // The text is the info's cursorFormattedDataValue field.
        setText(axisInfo.cursorFormattedDataValue);
        return true;
    }
}
