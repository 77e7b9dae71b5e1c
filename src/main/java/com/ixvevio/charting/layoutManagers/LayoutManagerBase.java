/*
 * Base for layout managers that bind to one parent surface. attachTo caches the surface and its
 * service container, and detach clears both. Subclasses call layoutChartCenter to give one
 * rectangle to the series, annotation and modifier layers, and notifyOnAxisAlignmentChanged to
 * tell annotations that use an axis about its new alignment. Both helpers dereference
 * parentSurface, so they work only between attachTo and detach.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;

import java.util.Objects;

public abstract class LayoutManagerBase implements ILayoutManager
{
    // fields
    private boolean isAttached;

    protected IServiceContainer services;
    protected IIxveVioSurface parentSurface;

    // ILayoutManager

    @Override
    public void attachTo(IIxveVioSurface parentSurface)
    {
        this.parentSurface = parentSurface;
        this.services = parentSurface.getServices();
        this.isAttached = true;
    }

    @Override
    public void detach()
    {
        this.parentSurface = null;
        this.services = null;
        this.isAttached = false;
    }

    @Override
    public final boolean isAttached()
    {
        return this.isAttached;
    }

    // methods
    protected final void layoutChartCenter(int left, int top, int right, int bottom)
    {
        // All three layers receive identical bounds, so series, annotations and modifiers share
        // one coordinate area.
        this.parentSurface.getRenderableSeriesArea().layoutArea(left, top, right, bottom);
        this.parentSurface.getAnnotationSurface().layoutArea(left, top, right, bottom);
        this.parentSurface.getModifierSurface().layoutArea(left, top, right, bottom);
    }

    protected final void notifyOnAxisAlignmentChanged(IAxis axis, AxisAlignment oldAlignment, AxisAlignment newAlignment)
    {
        AnnotationCollection annotations = this.parentSurface.getAnnotations();

        for (int i = 0; i < annotations.size(); i++)
        {
            IAnnotation annotation = annotations.get(i);

            String axisId = axis.getAxisId();

            // An annotation is notified when either its X or its Y axis id matches; Objects.equals
            // lets a null axis id match an annotation whose axis id is also null.
            if (Objects.equals(axisId, annotation.getXAxisId()) || Objects.equals(axisId, annotation.getYAxisId()))
                annotation.onAxisAlignmentChanged(axis, oldAlignment, newAlignment);
        }
    }
}
