/*
 * Gives a FrameLayout the IViewContainer behaviour. Adds, removes and clears act on an
 * ObservableCollection of views whose ViewContainerCollectionObserver posts the matching addView
 * and removeView calls to the UI thread, so the frame's real children catch up later. Geometry
 * queries such as bounds relative to a hit-testable, point containment and point translation are
 * forwarded to ViewUtil with this view.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.ViewUtil;

public class FrameViewContainer extends FrameLayout implements IViewContainer
{
    /**
     * The requested child list; FrameLayout's own children follow it only once the posted
     * runnables have run.
     */
    private final ObservableCollection<View> children = new ObservableCollection<>();

    public FrameViewContainer(final Context context)
    {
        super(context);

        this.init();
    }

    public FrameViewContainer(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        this.init();
    }

    public FrameViewContainer(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.init();
    }

    private void init()
    {
        // Registered by each constructor so no collection change can reach the frame before the
        // observer exists.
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
        // The container and its view are the same object.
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
        // Setting params before the add means the deferred addView uses them instead of
        // FrameLayout's defaults.
        view.setLayoutParams(layoutParams);
        ListUtil.safeAdd(this.children, view);
    }

    @Override
    public final void safeRemove(final View view)
    {
        // The view leaves the frame only when the posted removeView runs, not on return.
        this.children.remove(view);
    }

    @Override
    public final boolean translatePoint(final PointF point, final IHitTestable hitTestable)
    {
        return ViewUtil.translatePoint(this, point, hitTestable);
    }
}
