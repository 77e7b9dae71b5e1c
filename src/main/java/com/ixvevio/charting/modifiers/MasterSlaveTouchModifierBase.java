/*
 * Routes touch down, move and up events to separate master and slave handlers that subclasses
 * supply. Each of onTouchDown, onTouchMove and onTouchUp goes through handleTouchEvent with a
 * callback. It checks that a modifier surface exists, that the modifier is enabled and that the
 * event is master or inside the source bounds. It then writes the touch position into the shared
 * currentPoint and tests it with isEnabledAt. Only if every check passes does the callback pick
 * the master or slave handler; otherwise clearAll runs.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class MasterSlaveTouchModifierBase extends TouchModifierBase
{
    /**
     * One point object is rewritten on every event and handed to the handlers, so a handler that
     * keeps the reference will see it overwritten by the next event.
     */
    private final PointF currentPoint = new PointF(Float.NaN, Float.NaN);

    /**
     * The isMaster flag from the event args picks which handler runs; the down and up callbacks
     * below follow the same pattern.
     */
    private final Action2<PointF, Boolean> onTouchMoveEvent = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(PointF sender, Boolean isMaster)
        {
            if (isMaster)
            {
                MasterSlaveTouchModifierBase.this.handleMasterTouchMoveEvent(sender);
            }
            else
            {
                MasterSlaveTouchModifierBase.this.handleSlaveTouchMoveEvent(sender);
            }
        }
    };

    private final Action2<PointF, Boolean> onTouchDownEvent = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(PointF sender, Boolean isMaster)
        {
            if (isMaster)
            {
                MasterSlaveTouchModifierBase.this.handleMasterTouchDownEvent(sender);
            }
            else
            {
                MasterSlaveTouchModifierBase.this.handleSlaveTouchDownEvent(sender);
            }
        }
    };

    private final Action2<PointF, Boolean> onTouchUpEvent = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(PointF sender, Boolean isMaster)
        {
            if (isMaster)
            {
                MasterSlaveTouchModifierBase.this.handleMasterTouchUpEvent(sender);
            }
            else
            {
                MasterSlaveTouchModifierBase.this.handleSlaveTouchUpEvent(sender);
            }
        }
    };

    /**
     * Returns true only when the handler actually ran. Every failed check, whether interaction is
     * disabled or the point is outside the allowed area, ends in clearAll, so subclass state is
     * reset when a touch becomes invalid.
     */
    private boolean handleTouchEvent(ModifierTouchEventArgs args, Action2<PointF, Boolean> touchMotionEventType)
    {
        boolean isMaster = args.isMaster;
        boolean isValid = isInteractionEnabled(args);
        if (isValid)
        {
            // The point must be refreshed before isEnabledAt, which tests currentPoint rather than
            // the raw event.
            this.updateCurrentPoint(this.currentPoint, args);
            isValid = this.isEnabledAt(this.currentPoint, isMaster);
            if (isValid)
            {
                touchMotionEventType.execute(this.currentPoint, isMaster);
            }
        }
        if (!isValid)
        {
            this.clearAll();
        }
        return isValid;
    }

    private boolean isInteractionEnabled(ModifierTouchEventArgs args)
    {
        // Master events pass whenever a surface exists and the modifier is enabled; slave events
        // also need isInSourceBounds. The null-surface check guards isEnabledAt and
        // updateCurrentPoint, which both use the surface.
        return this.getModifierSurface() != null && this.getIsEnabled() && (args.isMaster || args.isInSourceBounds);
    }

    protected abstract void clearAll();

    protected abstract void handleMasterTouchDownEvent(PointF touchPoint);

    protected abstract void handleMasterTouchMoveEvent(PointF touchPoint);

    protected abstract void handleMasterTouchUpEvent(PointF touchPoint);

    protected abstract void handleSlaveTouchDownEvent(PointF touchPoint);

    protected abstract void handleSlaveTouchMoveEvent(PointF touchPoint);

    protected abstract void handleSlaveTouchUpEvent(PointF touchPoint);

    /**
     * Master points must lie inside the surface's layout box; slave points only need a defined
     * position within the horizontal range. For example, on a 400x300 surface the point (100, 350)
     * fails for a master but passes for a slave.
     */
    protected boolean isEnabledAt(PointF touchPoint, boolean isMaster)
    {
        IChartModifierSurface modifierSurface = getModifierSurface();
        boolean isXValid = ComparableUtil.isDefined(touchPoint.x) && ComparableUtil.isDefined(touchPoint.y) && touchPoint.x >= 0 && touchPoint.x <= modifierSurface.getLayoutWidth();
        boolean isYValid = touchPoint.y >= 0 && touchPoint.y <= modifierSurface.getLayoutHeight();
        return isMaster ? isXValid & isYValid : isXValid;
    }

    @Override
    protected boolean onTouchDown(ModifierTouchEventArgs args)
    {
        return handleTouchEvent(args, onTouchDownEvent);
    }

    @Override
    protected boolean onTouchMove(ModifierTouchEventArgs args)
    {
        return handleTouchEvent(args, onTouchMoveEvent);
    }

    @Override
    protected boolean onTouchUp(ModifierTouchEventArgs args)
    {
        return handleTouchEvent(args, onTouchUpEvent);
    }

    protected void updateCurrentPoint(PointF outPoint, ModifierTouchEventArgs args)
    {
        // The raw event coordinates are passed to getPointRelativeTo together with the modifier
        // surface before isEnabledAt compares the point with that surface's layout size.
        outPoint.set(args.e.getX(), args.e.getY());
        getPointRelativeTo(outPoint, getModifierSurface());
    }
}
