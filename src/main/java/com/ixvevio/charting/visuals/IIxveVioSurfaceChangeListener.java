/*
 * Callback contract for objects that follow a chart surface. Resize and render notifications
 * arrive as logged messages. Wholesale replacement of axes, annotations or series passes only the
 * surface, and item-level collection edits pass typed change arguments.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.drawing.utility.RenderedMessage;

public interface IIxveVioSurfaceChangeListener {
	public void onParentSurfaceResized(ResizedMessage e);
	public void onRenderSurfaceRendered(RenderedMessage e);

	/**
	 * These four callbacks pass only the sender, so a listener has to re-read the relevant
	 * collection from the surface instead of receiving a diff.
	 */
	public void onXAxesDrasticallyChanged(IIxveVioSurface sender);
	public void onYAxesDrasticallyChanged(IIxveVioSurface sender);
	public void onAnnotationsDrasticallyChanged(IIxveVioSurface sender);
	public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface sender);

	public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);
	public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);
	public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args);
	public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args);
	public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args);
}
