/*
 * Renders an axis's ticks and tick labels as two strips inside the axis layout rect.
 * recreateRendererComponents picks one of four placement strategies from the axis alignment and
 * center flag, creating a matching labels component and ticks component. measure asks both
 * components for their sizes and sums them. onLayout lets the strategy cut the layout rect into
 * ticksRect and labelsRect with Gravity.apply. onDraw paints ticks, then labels, each through a
 * wrapper bound to its rect. The components are null until recreate runs and again after dispose,
 * and onLayout needs measure first because the strategies read measured sizes.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;
import android.view.Gravity;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.RegionRenderContextWrapper;

final class DefaultAxisRenderer extends AxisRendererBase implements IAxisRenderer {

	/**
	 * Vertical axis with labels on the left: both strips take the full rect height, ticks sit on
	 * the right edge and labels on the left edge. Example: a rect (0,0,100,400) with ticks
	 * measured 10 wide and labels 50 wide gives ticksRect (0,0,100,400) narrowed to (90,0,100,400)
	 * and labelsRect (0,0,50,400).
	 */
	private static final RenderingStrategy LEFT_RENDERING_STRATEGY = new RenderingStrategy() {

		private static final int LABELS_GRAVITY = Gravity.FILL_VERTICAL | Gravity.LEFT;
		private static final int TICKS_GRAVITY = Gravity.FILL_VERTICAL | Gravity.RIGHT;

		@Override
		public void arrange(IAxis axis, AxisTickLabelsRendererComponent labelsComponent,
				AxisTicksRendererComponent ticksComponent, Rect labelsRect, Rect ticksRect, Rect axisLayoutRect) {
			final int ticksWidth = ticksComponent.getMeasuredWidth();
			final int ticksHeight = ticksComponent.getMeasuredHeight();

			Gravity.apply(TICKS_GRAVITY, ticksWidth, ticksHeight, axisLayoutRect, ticksRect);

			final int labelsWidth = labelsComponent.getMeasuredWidth();
			final int labelsHeight = labelsComponent.getMeasuredHeight();

			Gravity.apply(LABELS_GRAVITY, labelsWidth, labelsHeight, axisLayoutRect, labelsRect);
		}
	};

	/**
	 * Mirror of the left strategy: ticks on the left edge, labels on the right. With the same
	 * 100x400 rect and sizes, ticksRect is (0,0,10,400) and labelsRect is (50,0,100,400).
	 */
	private static final RenderingStrategy RIGHT_RENDERING_STRATEGY = new RenderingStrategy() {

		private static final int LABELS_GRAVITY = Gravity.FILL_VERTICAL | Gravity.RIGHT;
		private static final int TICKS_GRAVITY = Gravity.FILL_VERTICAL | Gravity.LEFT;

		@Override
		public void arrange(IAxis axis, AxisTickLabelsRendererComponent labelsComponent,
				AxisTicksRendererComponent ticksComponent, Rect labelsRect, Rect ticksRect, Rect axisLayoutRect) {
			final int ticksWidth = ticksComponent.getMeasuredWidth();
			final int ticksHeight = ticksComponent.getMeasuredHeight();

			Gravity.apply(TICKS_GRAVITY, ticksWidth, ticksHeight, axisLayoutRect, ticksRect);

			final int labelsWidth = labelsComponent.getMeasuredWidth();
			final int labelsHeight = labelsComponent.getMeasuredHeight();

			Gravity.apply(LABELS_GRAVITY, labelsWidth, labelsHeight, axisLayoutRect, labelsRect);
		}
	};

	/**
	 * Horizontal axis with labels above ticks: both strips take the full rect width. Example: a
	 * rect (0,0,400,60) with ticks measured 8 tall gives ticksRect (0,52,400,60), and labels 30
	 * tall give labelsRect (0,0,400,30).
	 */
	private static final RenderingStrategy TOP_RENDERING_STRATEGY = new RenderingStrategy() {

		private static final int LABELS_GRAVITY = Gravity.TOP | Gravity.FILL_HORIZONTAL;
		private static final int TICKS_GRAVITY = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;

		@Override
		public void arrange(IAxis axis, AxisTickLabelsRendererComponent labelsComponent,
				AxisTicksRendererComponent ticksComponent, Rect labelsRect, Rect ticksRect, Rect axisLayoutRect) {
			final int ticksWidth = ticksComponent.getMeasuredWidth();
			final int ticksHeight = ticksComponent.getMeasuredHeight();

			Gravity.apply(TICKS_GRAVITY, ticksWidth, ticksHeight, axisLayoutRect, ticksRect);

			final int labelsWidth = labelsComponent.getMeasuredWidth();
			final int labelsHeight = labelsComponent.getMeasuredHeight();

			Gravity.apply(LABELS_GRAVITY, labelsWidth, labelsHeight, axisLayoutRect, labelsRect);
		}
	};

	/**
	 * Mirror of the top strategy: ticks on the top edge, labels on the bottom edge of the rect.
	 */
	private static final RenderingStrategy BOTTOM_RENDERING_STRATEGY = new RenderingStrategy() {

		private static final int LABELS_GRAVITY = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		private static final int TICKS_GRAVITY = Gravity.TOP | Gravity.FILL_HORIZONTAL;

		@Override
		public void arrange(IAxis axis, AxisTickLabelsRendererComponent labelsComponent,
				AxisTicksRendererComponent ticksComponent, Rect labelsRect, Rect ticksRect, Rect axisLayoutRect) {
			final int ticksWidth = ticksComponent.getMeasuredWidth();
			final int ticksHeight = ticksComponent.getMeasuredHeight();

			Gravity.apply(TICKS_GRAVITY, ticksWidth, ticksHeight, axisLayoutRect, ticksRect);

			final int labelsWidth = labelsComponent.getMeasuredWidth();
			final int labelsHeight = labelsComponent.getMeasuredHeight();

			Gravity.apply(LABELS_GRAVITY, labelsWidth, labelsHeight, axisLayoutRect, labelsRect);
		}
	};

	/**
	 * Only the set*RenderingStrategy helpers assign this, always together with both components,
	 * and dispose clears all three, so strategy and component types stay matched.
	 */
	private RenderingStrategy currentRenderingStrategy;

	private AxisTicksRendererComponent ticksComponent;
	/**
	 * Reused across passes and overwritten in place by Gravity.apply on each onLayout; onDraw uses
	 * whatever the last layout wrote.
	 */
	private final Rect ticksRect = new Rect();

	private AxisTickLabelsRendererComponent labelsComponent;
	private final Rect labelsRect = new Rect();

	/**
	 * One wrapper is shared by both strips; each begin/end pair in onDraw binds it to a single
	 * rect at a time.
	 */
	private final RegionRenderContextWrapper renderContextWrapper = new RegionRenderContextWrapper();

	/**
	 * Results of the last measure call; zero until measure first runs.
	 */
	private int desiredWidth;
	private int desiredHeight;

	@Override
	protected void disposeRendererComponents() {
		// After this, measure, onLayout, onDraw and onRenderSurfaceChanged throw
		// NullPointerException until recreateRendererComponents runs again.
		tryDispose(labelsComponent);
		tryDispose(ticksComponent);

		labelsComponent = null;
		ticksComponent = null;
		currentRenderingStrategy = null;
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
		labelsComponent.measure(axis);
		ticksComponent.measure(axis);

		// Both dimensions are plain sums of the two components; e.g. labels 50 wide and ticks 10
		// wide give a desired width of 60.
		desiredWidth = labelsComponent.getMeasuredWidth() + ticksComponent.getMeasuredWidth();
		desiredHeight = labelsComponent.getMeasuredHeight() + ticksComponent.getMeasuredHeight();
	}

	@Override
	public void onAxisLayoutChanged() {
		// When detached nothing happens and the old components stay. Disposing first releases the
		// old components before new ones replace them.
		if (isAttached()) {
			disposeRendererComponents();
			recreateRendererComponents(axis);
		}
	}

	@Override
	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
		// Ticks are drawn before labels, so labels paint over ticks where they overlap.
		renderContextWrapper.onBeginDrawing(renderContext, ticksRect, false);
		ticksComponent.onDraw(renderContextWrapper, assetManager);
		renderContextWrapper.onEndDrawing();

		renderContextWrapper.onBeginDrawing(renderContext, labelsRect, false);
		labelsComponent.onDraw(renderContextWrapper, assetManager);
		renderContextWrapper.onEndDrawing();
	}

	@Override
	public void onLayout(IAssetManager2D assetManager, Rect axisLayoutRect) {
		// The strategy fills both rects from the measured sizes; the components are then arranged
		// with only their strip's width and height, while the rect positions reach drawing through
		// the wrapper in onDraw.
		currentRenderingStrategy.arrange(axis, labelsComponent, ticksComponent, labelsRect, ticksRect, axisLayoutRect);

		ticksComponent.arrange(ticksRect.width(), ticksRect.height(), axis);
		labelsComponent.arrange(labelsRect.width(), labelsRect.height(), axis);
	}

	@Override
	public void onRenderSurfaceChanged() {
		labelsComponent.onRenderSurfaceChanged();
		ticksComponent.onRenderSurfaceChanged();
	}

	@Override
	protected void recreateRendererComponents(IAxis axis) {
		// Only assigns new components; onAxisLayoutChanged disposes the old ones first.
		final AxisAlignment axisAlignment = axis.getAxisAlignment();
		if (axis.isCenterAxis()) {
			// a center axis draws its ticks and labels on the opposite side of its alignment
			switch (axisAlignment) {
			// A centred Auto axis takes the opposite of the edge Auto case: top for an X axis,
			// left otherwise.
			case Auto:
				if (axis.isXAxis())
					setTopRenderingStrategy();
				else
					setLeftRenderingStrategy();
				break;
			// For example, a centred axis aligned Left gets the right strategy, so its labels
			// strip sits on the right side of its rect.
			case Left:
				setRightRenderingStrategy();
				break;
			case Top:
				setBottomRenderingStrategy();
				break;
			case Right:
				setLeftRenderingStrategy();
				break;
			case Bottom:
				setTopRenderingStrategy();
				break;
			}
		} else {
			switch (axisAlignment) {
			// Without centring, Auto places an X axis at the bottom and any other axis at the
			// right.
			case Auto:
				if (axis.isXAxis())
					setBottomRenderingStrategy();
				else
					setRightRenderingStrategy();
				break;
			case Left:
				setLeftRenderingStrategy();
				break;
			case Top:
				setTopRenderingStrategy();
				break;
			case Right:
				setRightRenderingStrategy();
				break;
			case Bottom:
				setBottomRenderingStrategy();
				break;
			}
		}
	}

	/**
	 * Each helper creates a fresh labels/ticks pair matching its strategy's gravities; here
	 * horizontal labels pair with top-aligned ticks, since the bottom strategy puts the ticks
	 * strip at the top.
	 */
	private void setBottomRenderingStrategy() {
		labelsComponent = new AxisTickLabelsRendererComponent.HorizontalAxisTickLabelsRendererComponent();
		ticksComponent = new AxisTicksRendererComponent.TopAlignedAxisTicksRendererComponent();
		currentRenderingStrategy = BOTTOM_RENDERING_STRATEGY;
	}

	/**
	 * Vertical labels with right-aligned ticks, matching the left strategy's ticks strip on the
	 * right edge.
	 */
	private void setLeftRenderingStrategy() {
		labelsComponent = new AxisTickLabelsRendererComponent.VerticalAxisTickLabelsRendererComponent();
		ticksComponent = new AxisTicksRendererComponent.RightAlignedAxisTicksRendererComponent();
		currentRenderingStrategy = LEFT_RENDERING_STRATEGY;
	}

	/**
	 * Vertical labels with left-aligned ticks, matching the right strategy's ticks strip on the
	 * left edge.
	 */
	private void setRightRenderingStrategy() {
		labelsComponent = new AxisTickLabelsRendererComponent.VerticalAxisTickLabelsRendererComponent();
		ticksComponent = new AxisTicksRendererComponent.LeftAlignedAxisTicksRendererComponent();
		currentRenderingStrategy = RIGHT_RENDERING_STRATEGY;
	}

	/**
	 * Horizontal labels with bottom-aligned ticks, matching the top strategy's ticks strip on the
	 * bottom edge.
	 */
	private void setTopRenderingStrategy() {
		labelsComponent = new AxisTickLabelsRendererComponent.HorizontalAxisTickLabelsRendererComponent();
		ticksComponent = new AxisTicksRendererComponent.BottomAlignedAxisTicksRendererComponent();
		currentRenderingStrategy = TOP_RENDERING_STRATEGY;
	}

	/**
	 * Each implementation only writes labelsRect and ticksRect from the components' measured sizes
	 * and the axis layout rect.
	 */
	private interface RenderingStrategy {
		void arrange(IAxis axis, AxisTickLabelsRendererComponent labelsComponent,
				AxisTicksRendererComponent ticksComponent, Rect labelsRect, Rect ticksRect, Rect axisLayoutRect);
	}
}
