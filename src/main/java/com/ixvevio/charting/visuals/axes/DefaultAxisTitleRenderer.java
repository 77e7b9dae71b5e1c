/*
 * Renders an axis title through a single title component chosen from the axis's title orientation.
 * measure copies the component's measured size into the desired size, onLayout hands the component
 * the whole layout rect, and onDraw draws straight onto the given render context without a region
 * wrapper. The component exists only between recreateRendererComponents and
 * disposeRendererComponents.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

final class DefaultAxisTitleRenderer extends AxisRendererBase implements IAxisTitleRenderer {

	private AxisTitleRendererComponent titleComponent;

	private int desiredWidth;
	private int desiredHeight;

	@Override
	protected void disposeRendererComponents() {
		tryDispose(titleComponent);
		titleComponent = null;
	}

	@Override
	public final int getDesiredHeight() {
		return desiredHeight;
	}

	@Override
	public final int getDesiredWidth() {
		return desiredWidth;
	}

	@Override
	public void measure() {
		titleComponent.measure(axis);

		desiredWidth = titleComponent.getMeasuredWidth();
		desiredHeight = titleComponent.getMeasuredHeight();
	}

	@Override
	public void onAxisLayoutChanged() {
		// Rebuilds only when attached; disposal comes first so the old component is released
		// before it is replaced.
		if (isAttached()) {
			disposeRendererComponents();
			recreateRendererComponents(axis);
		}
	}

	@Override
	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
		titleComponent.onDraw(renderContext, assetManager);
	}

	@Override
	public void onLayout(IAssetManager2D assetManager, Rect axisLayoutRect) {
		titleComponent.arrange(axisLayoutRect, axis);
	}

	@Override
	public void onRenderSurfaceChanged() {
		titleComponent.onRenderSurfaceChanged();
	}

	@Override
	protected void recreateRendererComponents(IAxis axis) {

		final AxisTitleOrientation axisTitleOrientation = axis.getAxisTitleOrientation();
		switch (axisTitleOrientation) {
		// Auto follows the axis direction: a horizontal axis gets a horizontal title, any other a
		// vertical one.
		case Auto:
			if (axis.isHorizontalAxis()) {
				titleComponent = new AxisTitleRendererComponent.HorizontalAxisTitleRendererComponent();
			} else {
				titleComponent = new AxisTitleRendererComponent.VerticalAxisTitleRendererComponent();
			}
			break;
		case Horizontal:
			titleComponent = new AxisTitleRendererComponent.HorizontalAxisTitleRendererComponent();
			break;
		case Vertical:
			titleComponent = new AxisTitleRendererComponent.VerticalAxisTitleRendererComponent();
			break;
		}
	}
}
