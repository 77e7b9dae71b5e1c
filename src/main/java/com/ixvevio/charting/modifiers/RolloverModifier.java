/*
 * Adds a vertical rollover line to the tooltip and axis-label modifier. Each master and slave
 * down, move and up handler first runs the base handling and then passes the touch point to the
 * line behavior's begin, update or end step. clearAll and detach also clear or detach the line
 * behavior. The drawVerticalLine flag decides whether the line behavior is enabled when attached
 * and can be changed later. The line paint is styled from the theme.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehaviorBase;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverVerticalLineDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * Shows rollover tooltips and axis labels at the touch point, optionally with a vertical line.
 */
public class RolloverModifier extends TooltipModifierWithAxisLabelsBase
{
    /**
     * Set once in the constructor; the public constructor uses a
     * RolloverVerticalLineDrawableBehavior.
     */
    private final DrawableBehavior<?> rolloverLineBehavior;

    /**
     * Filled from the theme's rollover line style in applyThemeProvider; the getter exposes this
     * same instance.
     */
    private final Paint verticalLinePaint = new Paint();
    private boolean drawVerticalLine = true;

    public RolloverModifier()
    {
        // Each default behavior is created with this class as its argument.
        this(
            new RolloverVerticalLineDrawableBehavior(RolloverModifier.class),
            new RolloverBehavior(RolloverModifier.class),
            new AxisTooltipsBehavior(RolloverModifier.class)
        );
    }

    protected RolloverModifier(
        DrawableBehavior<?> rolloverLineBehavior,
        TooltipBehaviorBase<?> tooltip,
        AxisTooltipsBehaviorBase<?> axisTooltips)
    {
        super(tooltip, axisTooltips);
        this.rolloverLineBehavior = rolloverLineBehavior;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        themeProvider.getRolloverLineStyle().initPaint(this.verticalLinePaint);
    }

    @Override
    public void attachTo(IIxveVioSurface scs)
    {
        super.attachTo(scs);
        // Runs after the base attach and passes the current drawVerticalLine value to the line
        // behavior.
        ModifierBehavior.attachTo(this.rolloverLineBehavior, this, this.drawVerticalLine);
    }

    @Override
    protected void clearAll()
    {
        super.clearAll();
        // The line is cleared together with the tooltips whenever the base class rejects a touch.
        this.rolloverLineBehavior.clear();
    }

    @Override
    public void detach()
    {
        // The line behavior is detached before the base detach, the reverse of the order used in
        // attachTo.
        this.rolloverLineBehavior.detach();
        super.detach();
    }

    public final boolean getDrawVerticalLine()
    {
        return this.drawVerticalLine;
    }

    public final Paint getVerticalLinePaint()
    {
        return this.verticalLinePaint;
    }

    @Override
    protected ObservableCollection<IAxis> getYAxesWithOverlays()
    {
        return null;
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF touchPoint)
    {
        // The base tooltip handling runs before the line is updated; every handler below keeps
        // this order.
        super.handleMasterTouchDownEvent(touchPoint);
        this.rolloverLineBehavior.onBeginUpdate(touchPoint);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF touchPoint)
    {
        super.handleMasterTouchMoveEvent(touchPoint);
        this.rolloverLineBehavior.onUpdate(touchPoint);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF touchPoint)
    {
        super.handleMasterTouchUpEvent(touchPoint);
        this.rolloverLineBehavior.onEndUpdate(touchPoint);
    }

    @Override
    protected void handleSlaveTouchDownEvent(PointF touchPoint)
    {
        // Slave events move the line as well, using the same begin, update and end steps as master
        // events.
        super.handleSlaveTouchDownEvent(touchPoint);
        this.rolloverLineBehavior.onBeginUpdate(touchPoint);
    }

    @Override
    protected void handleSlaveTouchMoveEvent(PointF touchPoint)
    {
        super.handleSlaveTouchMoveEvent(touchPoint);
        this.rolloverLineBehavior.onUpdate(touchPoint);
    }

    @Override
    protected void handleSlaveTouchUpEvent(PointF touchPoint)
    {
        super.handleSlaveTouchUpEvent(touchPoint);
        this.rolloverLineBehavior.onEndUpdate(touchPoint);
    }

    /**
     * While attached the line behavior is enabled or disabled at once; otherwise the next attachTo
     * passes the value on.
     */
    public final void setDrawVerticalLine(boolean value)
    {
        // Returning early on an unchanged value avoids calling setIsEnabled on the behavior again.
        if (this.drawVerticalLine == value)
        {
            return;
        }
        this.drawVerticalLine = value;

        if (isAttached())
        {
            this.rolloverLineBehavior.setIsEnabled(value);
        }
    }
}
