/*
 * Declares the contract of a chart annotation. It binds to an X and a Y axis by id and holds two
 * data points as Comparable values. It can be moved or resized in screen pixels and has editable,
 * selected and hidden states, each with a listener. Through its extended interfaces it also takes
 * part in layout, strategy changes, theming, adorner dragging, attaching to a surface and
 * suspension. The axis collection callbacks and update(xAxis, yAxis) let it recompute its position
 * when axes change.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.layoutManagers.ILayoutManagerListener;
import com.ixvevio.charting.strategyManager.IStrategyManagerListener;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

public interface IAnnotation extends ILayoutManagerListener, IStrategyManagerListener, IThemeable,
        IAdornerProvider, IServiceProvider, IAttachable<IIxveVioSurface>, ISuspendable, IView {
    void setXAxisId(final String axisId);

    String getXAxisId();

    void setYAxisId(final String axisId);

    String getYAxisId();

    IAxis getXAxis();

    IAxis getYAxis();

    void setX1(final Comparable x1);

    Comparable getX1();

    void setY1(final Comparable y1);

    Comparable getY1();

    void setX2(final Comparable x2);

    Comparable getX2();

    void setY2(final Comparable y2);

    Comparable getY2();

    /**
     * moveAnnotation shifts the whole annotation by a pixel delta, while moveBasePointTo places
     * the one point chosen by basePointIndex at an absolute pixel position.
     */
    void moveAnnotation(final float dx, final float dy);

    void moveBasePointTo(final float x, final float y, final int basePointIndex);

    boolean isEditable();

    void setEditable(final boolean editable);

    boolean isSelected();

    void setSelected(final boolean selected);

    IIxveVioSurface getParentSurface();

    void hide();

    void show();

    XyDirection getDragDirections();

    void setDragDirections(final XyDirection dragDirections);

    XyDirection getResizeDirections();

    void setResizeDirections(final XyDirection resizeDirections);

    boolean isHidden();

    void setIsHidden(final boolean isHidden);

    void refresh();

    /**
     * The drastic-change callbacks receive the whole surface, whereas the collection callbacks
     * receive only the change event.
     */
    void onYAxesDrasticallyChanged(IIxveVioSurface surface);

    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> e);

    void onXAxesDrasticallyChanged(IIxveVioSurface surface);

    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> e);

    void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener listener);

    void setOnAnnotationDragListener(OnAnnotationDragListener listener);

    void setOnAnnotationIsHiddenChangeListener(final OnAnnotationIsHiddenChangeListener listener);


    /**
     * Each listener method receives the annotation as its first argument, so one listener instance
     * can serve many annotations.
     */
    interface OnAnnotationDragListener {
        void onDragStarted(IAnnotation annotation);

        void onDragDelta(IAnnotation annotation, float dx, float dy);

        void onDragEnded(IAnnotation annotation);
    }

    interface OnAnnotationSelectionChangeListener {
        void onUnselected(IAnnotation annotation);

        void onSelected(IAnnotation annotation);
    }

    interface OnAnnotationIsHiddenChangeListener {
        void onIsHiddenChanged(IAnnotation annotation);
    }

    /**
     * Called to update Axis dependent position of an annotation
     *
     * @param xAxis    a valid X {@link IAxis} or null if the axis was removed from the {@link com.ixvevio.charting.visuals.IIxveVioSurface}
     * @param yAxis    a valid Y {@link IAxis} or null if the axis was removed from the {@link com.ixvevio.charting.visuals.IIxveVioSurface}
     */
    void update(IAxis xAxis, IAxis yAxis);
}
