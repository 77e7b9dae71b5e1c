package com.ixvevio.charting.visuals;

import android.content.Context;
import android.widget.TextView;

import com.ixvevio.core.framework.IViewContainer;

/**
 * Base of the tooltip views: a TextView that adds itself to and removes itself from a container.
 */
public abstract class TooltipBase extends TextView implements ITooltip {
    protected TooltipBase(Context context) {
        super(context);
    }

    /**
     * The tooltip asks the container it is given to add or remove it, so the container decides how
     * that is done.
     */
    @Override
    public void placeInto(IViewContainer parent) {
        parent.safeAdd(this);
    }

    @Override
    public void removeFrom(IViewContainer parent) {
        parent.safeRemove(this);
    }
}
