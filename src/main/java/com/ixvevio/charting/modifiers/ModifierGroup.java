/*
 * Acts as a single modifier that holds a collection of child modifiers and forwards its work to
 * them. Theme changes, attach and detach, resize and render messages, and axis, series and
 * annotation collection changes are passed on to the ChartModifierCollection or to each child in
 * turn. Touch and generic motion events go to each child in collection order, but only to children
 * that are enabled and either accept handled events or receive an event that is not yet handled.
 * The group's enabled state is copied onto every child.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.Arrays;

public class ModifierGroup extends ChartModifierBase implements IModifierGroup
{
    /**
     * Replaced only through setChildModifiers, which detaches the previous collection. Both
     * constructors set it to a non-null collection.
     */
    private ChartModifierCollection childModifiers;
    /**
     * Defaults to the empty string until setMotionEventGroup is called.
     */
    private String motionEventGroup = "";

    public ModifierGroup()
    {
        // Builds a group with an empty child collection.
        this(new IChartModifier[0]);
    }

    public ModifierGroup(IChartModifier ...childModifiers)
    {
        // Both the array and each element are checked; the element message names its index, for
        // example "childModifiers[2]".
        Guard.notNull(childModifiers, "childModifiers");
        for (int i = 0; i < childModifiers.length; i++)
        {
            Guard.notNull(childModifiers[i], String.format("childModifiers[%d]", i));
        }

        setChildModifiers(new ChartModifierCollection(Arrays.asList(childModifiers)));
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        for (IChartModifier modifier : childModifiers)
        {
            modifier.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(IIxveVioSurface scs)
    {
        super.attachTo(scs);
        // Children are attached only when the base attach succeeded, and always to the same
        // surface as the group.
        if (isAttached())
        {
            childModifiers.attachTo(scs, false);
        }
    }

    @Override
    public void detach()
    {
        // Children are detached before the group itself, the reverse of the order used in
        // attachTo.
        if (isAttached())
        {
            childModifiers.detach();
        }
        super.detach();
    }

    @Override
    public final IChartModifier getChildModifierByTag(String tag)
    {
        // Returns the first child whose events group tag equals the given tag, or null when none
        // matches.
        IChartModifier result = null;
        for (IChartModifier modifier : childModifiers)
        {
            if (modifier.getEventsGroupTag().compareTo(tag) == 0)
            {
                result = modifier;
                break;
            }
        }
        return result;
    }

    @Override
    public final ChartModifierCollection getChildModifiers()
    {
        return childModifiers;
    }

    @Override
    public IHitTestable getEventsSource()
    {
        return this.getModifierSurface();
    }

    @Override
    public final String getMotionEventGroup()
    {
        return this.motionEventGroup;
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args)
    {
        childModifiers.onAnnotationsCollectionChanged(args);
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface scs)
    {
        childModifiers.onAnnotationsDrasticallyChanged(scs);
    }

    @Override
    public void onGenericMotion(ModifierTouchEventArgs args)
    {
        // The same args object is passed to every child, so a handled flag set by one child is
        // seen by the children after it. A child that does not receive handled events is then
        // skipped.
        for (IChartModifier mod : childModifiers)
        {
            if (mod.getIsEnabled() && (mod.getReceiveHandledEvents() || !args.isHandled))
            {
                mod.onGenericMotion(args);
            }
        }
    }

    @Override
    protected void onIsEnabledChanged(boolean isEnabled)
    {
        // Overwrites each child's own enabled setting, so enabling the group re-enables every
        // child.
        for (IChartModifier modifier : childModifiers)
        {
            modifier.setIsEnabled(isEnabled);
        }
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage message)
    {
        childModifiers.onParentSurfaceResized(message);
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message)
    {
        childModifiers.onRenderSurfaceRendered(message);
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        childModifiers.onRenderableSeriesCollectionChanged(args);
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface scs)
    {
        childModifiers.onRenderableSeriesDrasticallyChanged(scs);
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        childModifiers.onSelectedSeriesCollectionChanged(args);
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args)
    {
        for (IChartModifier mod : childModifiers)
        {
            if (mod.getIsEnabled() && (mod.getReceiveHandledEvents() || !args.isHandled))
            {
                mod.onTouch(args);
            }
        }
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args)
    {
        childModifiers.onXAxesCollectionChanged(args);
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface scs)
    {
        childModifiers.onXAxesDrasticallyChanged(scs);
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args)
    {
        childModifiers.onYAxesCollectionChanged(args);
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface scs)
    {
        childModifiers.onYAxesDrasticallyChanged(scs);
    }

    @Override
    public final void setChildModifiers(ChartModifierCollection value)
    {
        // Passing the current instance does nothing. The old collection is detached even when the
        // group is not attached, and the new one is attached only if the group is attached.
        if (this.childModifiers != value)
        {
            if (this.childModifiers != null)
            {
                this.childModifiers.detach();
            }
            this.childModifiers = value;
            if (this.childModifiers != null && this.isAttached())
            {
                value.attachTo(this.getParentSurface(), false);
            }
        }
    }

    @Override
    public final String setMotionEventGroup(String modifierMouseEventGroup)
    {
        // Returns the value just stored.
        return this.motionEventGroup = modifierMouseEventGroup;
    }
}
