/*
 * Base for axis renderers whose components live only while attached: attachTo stores the axis,
 * sets the attached flag and has the subclass rebuild its components, and detach disposes them and
 * clears both. dispose only frees components, leaving the axis and flag as they were.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IDisposable;

abstract class AxisRendererBase extends DisposableBase implements IRenderSurfaceChangedListener, IAttachable<IAxis>, IDisposable {

    protected IAxis axis;

    private boolean isAttached;

    @Override
    public void attachTo(IAxis axis) {
        this.axis = axis;
        this.isAttached = true;

        recreateRendererComponents(axis);
    }

    @Override
    public void detach() {
        // Components are disposed before the axis field is cleared, so subclass cleanup can still
        // read it.
        disposeRendererComponents();

        this.axis = null;
        this.isAttached = false;
    }

    @Override
    public void dispose() {
        disposeRendererComponents();
    }

    protected abstract void recreateRendererComponents(IAxis axis);

    protected abstract void disposeRendererComponents();

    @Override
    public final boolean isAttached() {
        return isAttached;
    }
}
