/*
 * Keeps every chart modifier in the list attached to the surface the collection is attached to. A
 * collection observer detaches removed modifiers and, only while the collection is attached,
 * attaches added ones; attachTo and detach do the same for the whole list. When subscription is
 * requested, each modifier is also registered with the surface's motion event manager. Rendered
 * and resized messages from the event aggregator then reach every modifier through two small
 * action objects. The other listener methods relay each surface change notification to every
 * modifier in list order.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceChangeListener;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.messaging.MessageSubscriptionToken;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A collection of {@link IChartModifier} instances which can be attached to a {@link IIxveVioSurface}.
 * <p>
 *     Modifiers added to or removed from the collection are attached to or detached from the parent surface,
 *     and surface change notifications are forwarded to every modifier in the collection.
 * </p>
 * @see IChartModifier
 */
public class ChartModifierCollection extends ObservableCollection<IChartModifier>
        implements IIxveVioSurfaceChangeListener, IAttachable<IIxveVioSurface>
{
    private IIxveVioSurface parentSurface;
    /**
     * Tokens returned by the event aggregator, kept so that unsubscribing removes exactly these
     * two handlers.
     */
    private MessageSubscriptionToken modifierRenderedTocken;
    private MessageSubscriptionToken modifierResizedTocken;

    /**
     * Created once; their chartModifiers link is set on subscribe and cleared on unsubscribe.
     */
    private final ModifierRenderedAction modifierRenderedAction = new ModifierRenderedAction();
    private final ModifierResizedAction modifierResizedAction = new ModifierResizedAction();

    private boolean isAttached = false;
    private boolean isSubscribedToEvents = false;

    public ChartModifierCollection(Collection<? extends IChartModifier> c)
    {
        super(c);
        // Field initializers run after super(c) and before this line, so childModifiersObserver is
        // already set here. Modifiers passed to the constructor raise no attach and are attached
        // later by attachTo.
        addObserver(childModifiersObserver);
    }

    public ChartModifierCollection()
    {
        this(Collections.<IChartModifier>emptyList());
    }

    private ICollectionObserver<IChartModifier> childModifiersObserver = new ICollectionObserver<IChartModifier>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IChartModifier> sender, CollectionChangedEventArgs<IChartModifier> e)
        {
            List<IChartModifier> oldItems = e.getOldItems();
            List<IChartModifier> newItems = e.getNewItems();

            // Removed modifiers are detached even while the collection is not attached, and added
            // ones are attached only while it is; otherwise attachTo picks them up later. When
            // both lists are present, the old modifiers are detached before the new ones are
            // attached.
            if (oldItems != null)
                detachModifiers(oldItems);
            if (newItems != null && isAttached)
                attachModifiers(newItems);
        }
    };


    private void attachModifiers(Collection<IChartModifier> modifiers)
    {
        for (IChartModifier m : modifiers)
        {
            m.attachTo(parentSurface);

            // Motion events are routed to a modifier only when the collection was attached with
            // subscription enabled, and the manager is looked up from the surface services on each
            // call.
            if (isSubscribedToEvents)
            {
                IMotionEventManager motionEventManager = parentSurface.getServices().getService(IMotionEventManager.class);
                motionEventManager.subscribe(parentSurface, m);
            }
        }
    }

    private void detachModifiers(Collection<IChartModifier> modifiers)
    {
        for (IChartModifier m : modifiers)
        {
            // Unsubscribes from motion events before detaching, which is the reverse of the attach
            // order.
            if (isSubscribedToEvents)
            {
                IMotionEventManager motionEventManager = parentSurface.getServices().getService(IMotionEventManager.class);
                motionEventManager.unsubscribe(m);
            }
            m.detach();
        }
    }

    private void subscribeToParentSurfaceEvents()
    {
        IEventAggregator eventAggregator = parentSurface.getServices().getService(IEventAggregator.class);

        // Links are set before subscribing, so a message delivered right after subscribe finds a
        // target.
        modifierRenderedAction.chartModifiers = this;
        modifierResizedAction.chartModifiers = this;

        modifierRenderedTocken = eventAggregator.subscribe(RenderedMessage.class, modifierRenderedAction);
        modifierResizedTocken = eventAggregator.subscribe(ResizedMessage.class, modifierResizedAction);
    }

    private void unsubscribeFromParentSurfaceEvents()
    {
        IEventAggregator eventAggregator = parentSurface.getServices().getService(IEventAggregator.class);
        eventAggregator.unsubscribe(modifierRenderedTocken);
        eventAggregator.unsubscribe(modifierResizedTocken);

        modifierRenderedAction.chartModifiers = null;
        modifierResizedAction.chartModifiers = null;
    }

    /** @inheritDoc */
    @Override
    public void attachTo(IIxveVioSurface parentSurface)
    {
        attachTo(parentSurface, true);
    }

    /**
     * A null surface is ignored and leaves the current state as it is. With
     * isSubscribedToParentEvents false, modifiers are attached but get neither motion events nor
     * forwarded rendered or resized messages; the single-argument attachTo passes true.
     */
    public void attachTo(IIxveVioSurface parentSurface, boolean isSubscribedToParentEvents)
    {
        if (parentSurface == null)
            return;

        this.parentSurface = parentSurface;
        isAttached = true;
        this.isSubscribedToEvents = isSubscribedToParentEvents;

        // Modifiers are attached before the aggregator subscription, so they are ready when the
        // first forwarded message arrives.
        attachModifiers(this);

        if (isSubscribedToParentEvents)
            subscribeToParentSurfaceEvents();
    }

    /** @inheritDoc */
    @Override
    public void detach()
    {
        // Unsubscribing reads services through parentSurface, so it has to run before
        // parentSurface is cleared below.
        if (isSubscribedToEvents)
            unsubscribeFromParentSurfaceEvents();

        // Runs while isSubscribedToEvents still holds its attached value, so each modifier is also
        // removed from the motion event manager.
        detachModifiers(this);

        parentSurface = null;
        isAttached = false;
        isSubscribedToEvents = false;
    }

    final MessageSubscriptionToken getRenderedSubscriptionToken()
    {
        return modifierRenderedTocken;
    }

    final MessageSubscriptionToken getResizedSubscriptionToken()
    {
        return modifierResizedTocken;
    }

    /** @inheritDoc */
    @Override
    public final boolean isAttached()
    {
        return isAttached;
    }

    final boolean isSubscribedToEvents()
    {
        return isSubscribedToEvents;
    }

    /**
     * Each listener method forwards its notification to every modifier in list order, whether or
     * not the collection is attached.
     */
    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args)
    {
        for (IChartModifier m : this)
            m.onAnnotationsCollectionChanged(args);
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface surface)
    {
        for (IChartModifier m : this)
            m.onAnnotationsDrasticallyChanged(surface);
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage message)
    {
        for (IChartModifier m : this)
            m.onParentSurfaceResized(message);
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message)
    {
        for (IChartModifier m : this)
            m.onRenderSurfaceRendered(message);
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        for (IChartModifier m : this)
            m.onRenderableSeriesCollectionChanged(args);
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface)
    {
        for (IChartModifier m : this)
            m.onRenderableSeriesDrasticallyChanged(surface);
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args)
    {
        for (IChartModifier m : this)
            m.onSelectedSeriesCollectionChanged(args);
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args)
    {
        for (IChartModifier m : this)
            m.onXAxesCollectionChanged(args);
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface surface)
    {
        for (IChartModifier m : this)
            m.onXAxesDrasticallyChanged(surface);
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args)
    {
        for (IChartModifier m : this)
            m.onYAxesCollectionChanged(args);
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface surface)
    {
        for (IChartModifier m : this)
            m.onYAxesDrasticallyChanged(surface);
    }

    /**
     * Passes aggregator RenderedMessage callbacks to onRenderSurfaceRendered; chartModifiers is
     * null outside a subscription.
     */
    private static class ModifierRenderedAction implements Action1<RenderedMessage>
    {
        public  ChartModifierCollection chartModifiers;

        @Override
        public void execute(RenderedMessage message)
        {
            chartModifiers.onRenderSurfaceRendered(message);
        }
    }

    /**
     * Passes aggregator ResizedMessage callbacks to onParentSurfaceResized; chartModifiers is null
     * outside a subscription.
     */
    private static class ModifierResizedAction implements Action1<ResizedMessage>
    {
        public  ChartModifierCollection chartModifiers;

        @Override
        public void execute(ResizedMessage message)
        {
            chartModifiers.onParentSurfaceResized(message);
        }
    }
}
