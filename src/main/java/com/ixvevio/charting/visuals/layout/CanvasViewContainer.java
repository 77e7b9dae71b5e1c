/*
 * Adapts CanvasLayout to IViewContainer. Children are added and removed through an
 * ObservableCollection, and a ViewContainerCollectionObserver registered at construction mirrors
 * each change onto the real view hierarchy by posting addView and removeView to the UI thread. The
 * actual child list therefore lags the collection until that posted work runs. Bounds, hit-test
 * and point-translation calls are delegated to ViewUtil with this view as the source.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.ViewUtil;

public abstract class CanvasViewContainer extends CanvasLayout implements IViewContainer
{
    /**
     * Holds the requested children; the ViewGroup's own child list changes only inside the
     * observer's posted runnables.
     */
    private final ObservableCollection<View> children = new ObservableCollection<>();

    public CanvasViewContainer(final Context context)
    {
        super(context);

        this.init();
    }

    public CanvasViewContainer(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        this.init();
    }

    public CanvasViewContainer(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.init();
    }

    private void init()
    {
        // Every constructor calls this, so the observer is registered before any add or remove can
        // happen.
        this.children.addObserver(new ViewContainerCollectionObserver(this));
    }

    @Override
    public final void clear()
    {
        this.children.clear();
    }

    @Override
    public final boolean getBoundsRelativeTo(final Rect bounds, final IHitTestable hitTestable)
    {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, bounds);
    }

    @Override
    public final boolean getBoundsRelativeTo(final RectF bounds, final IHitTestable hitTestable)
    {
        return ViewUtil.getBoundsRelativeTo(this, hitTestable, bounds);
    }

    @Override
    public final View getView()
    {
        // Lets IViewContainer callers reach the underlying Android view, which is this layout
        // itself.
        return this;
    }

    @Override
    public final boolean isPointWithinBounds(final float x, final float y)
    {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(final float x, final float y, final IHitTestable hitTestable)
    {
        return ViewUtil.isPointWithinBounds(this, x, y, hitTestable);
    }

    @Override
    public final void safeAdd(final View view)
    {
        ListUtil.safeAdd(this.children, view);
    }

    @Override
    public final void safeAdd(final View view, final ViewGroup.LayoutParams layoutParams)
    {
        // Params go on the view first so the later addView keeps them; CanvasLayout converts them
        // if they are not its own LayoutParams.
        view.setLayoutParams(layoutParams);
        ListUtil.safeAdd(this.children, view);
    }

    @Override
    public final void safeRemove(final View view)
    {
        // Removal also goes through the collection, so removeView only happens when the observer's
        // posted runnable runs.
        this.children.remove(view);
    }

    @Override
    public final boolean translatePoint(final PointF point, final IHitTestable hitTestable)
    {
        return ViewUtil.translatePoint(this, point, hitTestable);
    }
}
