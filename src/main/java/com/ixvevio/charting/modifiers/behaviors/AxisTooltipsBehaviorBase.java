/*
 * Keeps one tooltip per X and Y axis and runs them through the modifier's update cycle. Two
 * ProjectionCollections mirror the observable axis collections, using func as the projection that
 * fetches and themes each axis's tooltip. onBeginUpdate and onUpdate refresh every tooltip through
 * the abstract update methods, but only while the behaviour is attached and enabled. onEndUpdate
 * and clear take all tooltips off their axis surfaces. applyThemeProvider re-themes every
 * projected tooltip.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

public abstract class AxisTooltipsBehaviorBase<T extends IChartModifier> extends ModifierBehavior<T> implements Func1<IAxis, IAxisTooltip> {
    private ObservableCollection<IAxis> observableXAxes;
    private ObservableCollection<IAxis> observableYAxes;

    /**
     * Both projections use this object as their Func1, so each axis in a source collection is
     * mapped to a tooltip by func.
     */
    private final ProjectionCollection<IAxisTooltip, IAxis> xAxesTooltips = new ProjectionCollection<IAxisTooltip, IAxis>(this);
    private final ProjectionCollection<IAxisTooltip, IAxis> yAxesTooltips = new ProjectionCollection<IAxisTooltip, IAxis>(this);

    /**
     * The tooltip goes into, or comes out of, its own axis's modifier surface, not the chart's.
     */
    protected static void tryAddTooltip(final IAxisTooltip tooltip) {
        tooltip.placeInto(tooltip.getAxis().getAxisModifierSurface());
    }

    protected static void tryRemoveTooltip(final IAxisTooltip tooltip) {
        tooltip.removeFrom(tooltip.getAxis().getAxisModifierSurface());
    }

    protected abstract void updateXAxisTooltip(final IAxisTooltip tooltip, final PointF updatePoint);

    protected abstract void updateYAxisTooltip(final IAxisTooltip tooltip, final PointF updatePoint);

    protected AxisTooltipsBehaviorBase(final Class<T> modifierType) {
        super(modifierType);
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // The X and Y tooltips are themed with the same per-tooltip method that func uses.
        for (IAxisTooltip tooltip : xAxesTooltips) {
            applyThemeProvider(themeProvider, tooltip);
        }

        for (IAxisTooltip tooltip : yAxesTooltips) {
            applyThemeProvider(themeProvider, tooltip);
        }
    }

    protected void applyThemeProvider(final IThemeProvider themeProvider, final IAxisTooltip tooltip) {
        tooltip.applyThemeProvider(themeProvider);
        tooltip.setBackgroundResource(themeProvider.getAxisTooltipBackground());
    }

    @Override
    public void clear() {
        super.clear();

        tryRemoveAxisTooltips();
    }

    /**
     * Returns the axis's own tooltip rather than a new one. It is themed from the axis's parent
     * surface theme before it joins the projection.
     */
    @Override
    public IAxisTooltip func(final IAxis key) {
        final IAxisTooltip tooltip = key.getAxisTooltip();

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(key.getParentSurface().getTheme());

        applyThemeProvider(themeProvider, tooltip);

        return tooltip;
    }

    public final ObservableCollection<IAxis> getObservableXAxes() {
        return observableXAxes;
    }

    public final ObservableCollection<IAxis> getObservableYAxes() {
        return observableYAxes;
    }

    @Override
    public void onBeginUpdate(final PointF updatePoint) {
        super.onBeginUpdate(updatePoint);
        tryUpdateAxesTooltips(updatePoint);
    }

    /**
     * Tooltips are removed when an update sequence ends, so they show only while one is in
     * progress.
     */
    @Override
    public void onEndUpdate(final PointF updatePoint) {
        super.onEndUpdate(updatePoint);
        tryRemoveAxisTooltips();
    }

    @Override
    public void onUpdate(final PointF updatePoint) {
        super.onUpdate(updatePoint);
        tryUpdateAxesTooltips(updatePoint);
    }

    private void tryRemoveAxisTooltips() {
        for (IAxisTooltip tooltip : xAxesTooltips) {
            tryRemoveTooltip(tooltip);
        }

        for (IAxisTooltip tooltip : yAxesTooltips) {
            tryRemoveTooltip(tooltip);
        }
    }

    private void tryUpdateAxesTooltips(final PointF updatePoint) {
        // This guard covers both onBeginUpdate and onUpdate. Detached or disabled behaviours leave
        // tooltips as they are.
        if (!isAttached() || !getIsEnabled()) {
            return;
        }

        for (IAxisTooltip tooltip : xAxesTooltips) {
            updateXAxisTooltip(tooltip, updatePoint);
        }

        for (IAxisTooltip tooltip : yAxesTooltips) {
            updateYAxisTooltip(tooltip, updatePoint);
        }
    }

    public final void setObservableXAxes(final ObservableCollection<IAxis> observableXAxes) {
        // Passing the same collection again is a no-op. A different one rebinds the projection
        // through setSourceCollection, so the tooltips come from the new axes.
        if (this.observableXAxes == observableXAxes) {
            return;
        }

        this.observableXAxes = observableXAxes;
        xAxesTooltips.setSourceCollection(observableXAxes);
    }

    public final void setObservableYAxes(final ObservableCollection<IAxis> observableYAxes) {
        if (this.observableYAxes == observableYAxes) {
            return;
        }

        this.observableYAxes = observableYAxes;
        yAxesTooltips.setSourceCollection(observableYAxes);
    }
}
