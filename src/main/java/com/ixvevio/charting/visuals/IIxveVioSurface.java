package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.utility.touch.IPublishMotionEvents;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Defines the interface for {@link IxveVioSurface}.
 */
public interface IIxveVioSurface extends IThemeable, IIxveVioController, IIxveVioSurfaceBase, IHitTestable, IView, IPublishMotionEvents {

    /**
     * AddAxisModifierSurface Provides an advanced feature for applying {@link IAxisModifierSurface} to axes which are
     * not within the automatically-generated {@link AxisCollection}.
     *
     * @param modifierSurface an {@link IAxisModifierSurface} to add to the surface.
     */
    public void addAxisModifierSurface(IAxisModifierSurface modifierSurface);

    /**
     * RemoveAxisModifierSurface Removes an {@link IAxisModifierSurface} which was previously added with
     * {@link #addAxisModifierSurface(IAxisModifierSurface)}.
     *
     * @param modifierSurface an {@link IAxisModifierSurface} to remove.
     */
    public void removeAxisModifierSurface(IAxisModifierSurface modifierSurface);

    /**
     * Gets the low-level rendering service of the {@link IxveVioSurface}. This is an advanced method.
     */
    public IRenderSurface getRenderSurface();

    /**
     * Sets the low-level rendering service of the IxveVioSurface.
     *
     * @param renderSurface the renderSurface to set
     */
    public void setRenderSurface(IRenderSurface renderSurface);

    /**
     * ViewportManager defines an abstract policy for calculating axis ranges based on changes to data.
     */
    public IViewportManager getViewportManager();

    /**
     * Sets the viewport manager which controls surface zooming/panning behaviour by managing axis visible ranges.
     *
     * @param viewportManager the viewport manager to set
     */
    public void setViewportManager(IViewportManager viewportManager);

    /**
     * @return get the layout manager
     */
    public ILayoutManager getLayoutManager();

    /**
     * Sets the layout manager, which affects the layout of any IxveVioSurface.
     *
     * @param layoutManager the {@link ILayoutManager} to set.
     */
    public void setLayoutManager(ILayoutManager layoutManager);

    /**
     * @return the x {@link AxisCollection}
     */
    public AxisCollection getXAxes();

    /**
     * @return the y {@link AxisCollection}
     */
    public AxisCollection getYAxes();

    /**
     * Retrieves a collection of {@link IRenderableSeries}, which control the drawing of points and lines on the
     * {@link IxveVioSurface}.
     *
     * @return RenderableSeriesCollection
     */
    public RenderableSeriesCollection getRenderableSeries();

    /**
     * Retrieves a collection of {@link IRenderableSeries}, which are currently in selection.
     *
     * @return selected series collection
     */
    public RenderableSeriesCollection getSelectedRenderableSeries();

    /**
     * Gets the segment of the surface in which the {@link IRenderableSeries} is drawn.  Has
     * {@link #getRenderableSeriesAreaFillStyle()} and {@link #getRenderableSeriesAreaBorderStyle()} properties.
     *
     * @return The renderable series area
     */
    public IRenderableSeriesArea getRenderableSeriesArea();

    /**
     * Gets a PenStyle which controls the border stroke styling around the {@link #getRenderableSeriesArea()}
     *
     * @return The border style
     */
    public PenStyle getRenderableSeriesAreaBorderStyle();

    /**
     * Gets a BrushStyle which controls the fill styling around the {@link #getRenderableSeriesArea()}
     *
     * @return The fill style
     */
    public BrushStyle getRenderableSeriesAreaFillStyle();

    /**
     * Retrieves an observable collection of chart modifiers, which can be used to affect behaviours such as
     * drag and zoom on the {@link IxveVioSurface}.
     *
     * @return the chart modifiers collection
     */
    public ChartModifierCollection getChartModifiers();

    /**
     * Gets the {@link IAdornerLayer} for {@link IAnnotation}, which are displayed adorned onto this {@link IxveVioSurface}.
     */
    public IAdornerLayer getAdornerLayer();

    /**
     * Gets the annotation surface in which all {@link IAnnotation} added to the chart are layered above / below the
     * rendering surface.
     */
    public IAnnotationSurface getAnnotationSurface();

    /**
     * Gets an {@link IChartModifierSurface}, which can be used to directly add drawable renderable content to this
     * {@link IxveVioSurface}.
     */
    public IChartModifierSurface getModifierSurface();

    /**
     * Gets an {@link AnnotationCollection} of {@link IAnnotation}, which are attached to the {@link IxveVioSurface}.
     *
     * @return the annotations
     */
    public AnnotationCollection getAnnotations();

    /**
     * Gets the theme of the IxveVioSurface.
     */
    public int getTheme();

}
