/*
 * Sizes and places an axis renderer and its title renderer inside the axis area, according to
 * where the title goes. attachTo picks one of six layout strategies from the axis's title
 * placement, falling back to its alignment or orientation, and onAxisLayoutChanged repeats that
 * choice while attached. measure asks both renderers to measure, then lets the strategy write the
 * axis thickness and any extra title space into an AxisLayoutState. onLayout grows the axis layout
 * rect by the extra space read from the axis's AxisLayoutState, and the strategy splits the result
 * between the two renderers with Android Gravity. A strategy must be selected, by attaching,
 * before measure or onLayout runs.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;
import android.view.Gravity;

import com.ixvevio.drawing.common.IAssetManager2D;

final class DefaultAxisLayoutManager implements IAxisLayoutManager {

	/**
	 * Set by attachTo and cleared by detach; onAxisLayoutChanged reselects a strategy only while
	 * it is true.
	 */
	private boolean isAttached;

	private IAxis axis;

	/**
	 * Title on the left: the title's desired width is reserved as extra space on the left. The
	 * axis is anchored to the right edge of the enlarged container and the title to its left edge,
	 * both at full height.
	 */
	static final LayoutStrategy LEFT_LAYOUT_STRATEGY = new LayoutStrategy() {

		@Override
		public void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

			axisLayoutState.axisSize = axisLength;

			axisLayoutState.additionalLeftSize = titleRenderer.getDesiredWidth();
			axisLayoutState.additionalRightSize = 0;
			axisLayoutState.additionalBottomSize = 0;
			axisLayoutState.additionalTopSize = 0;
		}

		@Override
		public void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds) {

			// Example: a layout rect spanning x 100 to 140 with a 20-wide title gives a container
			// from 80 to 140, so a 40-wide axis gets 100 to 140 and the title 80 to 100.
			Gravity.apply(Gravity.RIGHT | Gravity.FILL_VERTICAL, desiredAxisWidth, desiredAxisHeight, containerBounds, axisRendererRect);
			Gravity.apply(Gravity.LEFT | Gravity.FILL_VERTICAL, desiredTitleWidth, desiredTitleHeight, containerBounds, titleRendererRect);
		}
	};

	/**
	 * Mirror of the left strategy: extra width on the right holds the title, and the axis is
	 * anchored to the left edge.
	 */
	static final LayoutStrategy RIGHT_LAYOUT_STRATEGY = new LayoutStrategy() {

		@Override
		public void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

			axisLayoutState.axisSize = axisLength;

			axisLayoutState.additionalRightSize = titleRenderer.getDesiredWidth();
			axisLayoutState.additionalLeftSize = 0;
			axisLayoutState.additionalBottomSize = 0;
			axisLayoutState.additionalTopSize = 0;
		}

		@Override
		public void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds) {

			Gravity.apply(Gravity.LEFT | Gravity.FILL_VERTICAL, desiredAxisWidth, desiredAxisHeight, containerBounds, axisRendererRect);
			Gravity.apply(Gravity.RIGHT | Gravity.FILL_VERTICAL, desiredTitleWidth, desiredTitleHeight, containerBounds, titleRendererRect);
		}
	};

	/**
	 * Title above: the title's desired height is reserved on top. The axis is anchored to the
	 * bottom of the container and the title to its top, both at full width.
	 */
	static final LayoutStrategy TOP_LAYOUT_STRATEGY = new LayoutStrategy() {

		@Override
		public void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

			axisLayoutState.axisSize = axisLength;

			axisLayoutState.additionalTopSize = titleRenderer.getDesiredHeight();
			axisLayoutState.additionalBottomSize = 0;
			axisLayoutState.additionalRightSize = 0;
			axisLayoutState.additionalLeftSize = 0;
		}

		@Override
		public void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds) {

			Gravity.apply(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, desiredAxisWidth, desiredAxisHeight, containerBounds, axisRendererRect);
			Gravity.apply(Gravity.TOP | Gravity.FILL_HORIZONTAL, desiredTitleWidth, desiredTitleHeight, containerBounds, titleRendererRect);
		}
	};

	/**
	 * Mirror of the top strategy: the title takes extra height below, and the axis is anchored to
	 * the top.
	 */
	static final LayoutStrategy BOTTOM_LAYOUT_STRATEGY = new LayoutStrategy() {

		@Override
		public void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

			axisLayoutState.axisSize = axisLength;

			axisLayoutState.additionalBottomSize = titleRenderer.getDesiredHeight();
			axisLayoutState.additionalTopSize = 0;
			axisLayoutState.additionalRightSize = 0;
			axisLayoutState.additionalLeftSize = 0;
		}

		@Override
		public void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds) {

			Gravity.apply(Gravity.TOP | Gravity.FILL_HORIZONTAL, desiredAxisWidth, desiredAxisHeight, containerBounds, axisRendererRect);
			Gravity.apply(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, desiredTitleWidth, desiredTitleHeight, containerBounds, titleRendererRect);
		}
	};

	/**
	 * Title inside a horizontal axis: no extra space is reserved. Instead the axis thickness grows
	 * to the title height when that is larger (a 30-high axis with a 45-high title measures 45),
	 * and both renderers then get the whole container, overlapping.
	 */
	static final LayoutStrategy CENTER_HORIZONTAL_LAYOUT_STRATEGY = new LayoutStrategy() {

		@Override
		public void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

			axisLayoutState.axisSize = Math.max(axisLength, titleRenderer.getDesiredHeight());

			axisLayoutState.additionalRightSize = 0;
			axisLayoutState.additionalLeftSize = 0;
			axisLayoutState.additionalBottomSize = 0;
			axisLayoutState.additionalTopSize = 0;
		}

		@Override
		public void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds) {

			axisRendererRect.set(containerBounds);
			titleRendererRect.set(containerBounds);
		}
	};

	/**
	 * Vertical counterpart: the axis width becomes the larger of its own desired width and the
	 * title's desired width, and both renderers share the full container.
	 */
	static final LayoutStrategy CENTER_VERTICAL_LAYOUT_STRATEGY = new LayoutStrategy() {

		@Override
		public void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

			axisLayoutState.axisSize = Math.max(axisLength, titleRenderer.getDesiredWidth());

			axisLayoutState.additionalRightSize = 0;
			axisLayoutState.additionalLeftSize = 0;
			axisLayoutState.additionalBottomSize = 0;
			axisLayoutState.additionalTopSize = 0;
		}

		@Override
		public void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds) {

			axisRendererRect.set(containerBounds);
			titleRendererRect.set(containerBounds);
		}
	};

	/**
	 * Title placement decides first: Auto defers to the axis alignment and Inside to the axis
	 * orientation. A placement matched by no case leaves the current strategy as it was.
	 */
	private void selectLayoutStrategyFor(IAxis axis) {

		AxisTitlePlacement titlePlacement = axis.getAxisTitlePlacement();

		switch (titlePlacement) {
			case Top:
				currentLayoutStrategy = TOP_LAYOUT_STRATEGY;
				break;
			case Bottom:
				currentLayoutStrategy = BOTTOM_LAYOUT_STRATEGY;
				break;
			case Left:
				currentLayoutStrategy = LEFT_LAYOUT_STRATEGY;
				break;
			case Right:
				currentLayoutStrategy = RIGHT_LAYOUT_STRATEGY;
				break;
			case Auto:
				selectDefaultLayoutStrategyFor(axis);
				break;
			case Inside:
				selectLayoutStrategyForTitleInsideAxis(axis);
				break;
		}
	}

	private void selectLayoutStrategyForTitleInsideAxis(IAxis axis) {

		currentLayoutStrategy = axis.isHorizontalAxis() ? CENTER_HORIZONTAL_LAYOUT_STRATEGY : CENTER_VERTICAL_LAYOUT_STRATEGY;
	}

	/**
	 * With alignment Auto, X axes take the bottom strategy and all other axes the right one; this
	 * is keyed on isXAxis rather than on orientation.
	 */
	private void selectDefaultLayoutStrategyFor(IAxis axis) {

		AxisAlignment alignment = axis.getAxisAlignment();

		switch (alignment) {
			case Top:
				currentLayoutStrategy = TOP_LAYOUT_STRATEGY;
				break;
			case Bottom:
				currentLayoutStrategy = BOTTOM_LAYOUT_STRATEGY;
				break;
			case Left:
				currentLayoutStrategy = LEFT_LAYOUT_STRATEGY;
				break;
			case Right:
				currentLayoutStrategy = RIGHT_LAYOUT_STRATEGY;
				break;
			case Auto:
				if (axis.isXAxis()) {
					currentLayoutStrategy = BOTTOM_LAYOUT_STRATEGY;
				}
				else {
					currentLayoutStrategy = RIGHT_LAYOUT_STRATEGY;
				}
				break;
		}
	}

	// == measure + layout ==

	private LayoutStrategy currentLayoutStrategy;

	/**
	 * Measures the axis and title renderers and updates the axis layout state using the current layout strategy.
	 */
	@Override
	public void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState) {

		// Both renderers measure before their desired sizes are read below and by the strategy.
		axisRenderer.measure();
		titleRenderer.measure();

		// Axis thickness across its length: desired height for a horizontal axis, desired width
		// for a vertical one. The strategy stores it as axisSize, or the larger title size for
		// inside titles.
		int axisLength = axis.isHorizontalAxis() ? axisRenderer.getDesiredHeight() : axisRenderer.getDesiredWidth();

		// currentLayoutStrategy is null until attachTo runs and again after detach, so this call
		// needs an attached manager.
		currentLayoutStrategy.measure(axisLength, titleRenderer, axisLayoutState);
	}

	/**
	 * Layouts axis.
	 */
	@Override
	public void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer titleRenderer) {

		Rect axisLayoutRect = axis.getLayoutRect();

		AxisLayoutState axisLayoutState = axis.getAxisLayoutState();

		// Expanding the axis layout rect by the extra sizes gives the title room outside it. In a
		// state written by these strategies at most one side is non-zero; for example,
		// additionalLeftSize 20 moves left from 100 to 80.
		containerBounds.set(axisLayoutRect);
		containerBounds.left -= axisLayoutState.additionalLeftSize;
		containerBounds.top -= axisLayoutState.additionalTopSize;
		containerBounds.right += axisLayoutState.additionalRightSize;
		containerBounds.bottom += axisLayoutState.additionalBottomSize;

		int desiredAxisWidth;
		int desiredAxisHeight;

		// Along its length the axis takes the full layout rect; across it, the renderer's desired
		// thickness.
		if (axis.isHorizontalAxis()) {
			desiredAxisWidth = axisLayoutRect.width();
			desiredAxisHeight = axisRenderer.getDesiredHeight();
		}
		else {
			desiredAxisWidth = axisRenderer.getDesiredWidth();
			desiredAxisHeight = axisLayoutRect.height();
		}

		int desiredTitleWidth = titleRenderer.getDesiredWidth();
		int desiredTitleHeight = titleRenderer.getDesiredHeight();

		// The strategy fills the two target rects, which are reused fields, before each renderer
		// is laid out in its rect.
		currentLayoutStrategy.onLayout(desiredAxisWidth, desiredAxisHeight, desiredTitleWidth, desiredTitleHeight,
				axisRendererRect, titleRendererRect, containerBounds);

		axisRenderer.onLayout(assetManager, axisRendererRect);
		titleRenderer.onLayout(assetManager, titleRendererRect);
	}

	interface LayoutStrategy {

		void measure(int axisLength, IAxisTitleRenderer titleRenderer, AxisLayoutState axisLayoutState);

		void onLayout(int desiredAxisWidth, int desiredAxisHeight, int desiredTitleWidth, int desiredTitleHeight, Rect axisRendererRect, Rect titleRendererRect, Rect containerBounds);
	}

	/**
	 * Rectangles allocated once and overwritten on every onLayout, so the renderers receive the
	 * same instances each time.
	 */
	private final Rect containerBounds = new Rect();
	private final Rect axisRendererRect = new Rect();
	private final Rect titleRendererRect = new Rect();

	// == Attachment ==

	@Override
	public void attachTo(IAxis axis) {

		this.axis = axis;
		this.isAttached = true;

		selectLayoutStrategyFor(axis);
	}

	@Override
	public void detach() {

		// Clearing the strategy as well means a new attachTo is needed before measure or onLayout
		// can run.
		this.isAttached = false;
		this.axis = null;
		this.currentLayoutStrategy = null;
	}

	@Override
	public final boolean isAttached() {
		return isAttached;
	}

	// == Events ==

	@Override
	public void onAxisLayoutChanged() {
		// Ignored while detached, since there is then no axis to read placement and alignment
		// from.
		if (isAttached) {
			selectLayoutStrategyFor(axis);
		}
	}
}
