/*
 * Builds and draws an axis's grid decorations: alternating major bands, minor grid lines and major
 * grid lines. onLayout clears the three shared buffers and refills them from the axis's current
 * tick coordinates. It uses the vertical-line strategy for a horizontal axis and the
 * horizontal-line strategy otherwise. onDraw only enqueues three stored draw operations into
 * render layers 0, 1 and 2. Those operations read the buffers when they run, so they draw whatever
 * the last onLayout produced, and they skip an empty buffer or an invisible style.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.Style;

final class DefaultAxisGridLinesRenderer extends AxisRendererBase implements IAxisGridLinesRenderer {

	/**
	 * Used for horizontal axes: each tick becomes a full-height vertical line at its x coordinate,
	 * and bands span the full height between alternate pairs of x coordinates.
	 */
	private static final IGridLinesRendererStrategy VERTICAL_GRID_LINES_RENDERER_STRATEGY = new IGridLinesRendererStrategy() {
		@Override
		public void updateBands(FloatValues bands, FloatValues tickCoordinates, int layoutHeight, boolean isFirstTickEven, IAxis axis) {
			float startValue = axis.getLayoutWidth();
			// Normal direction holds when exactly one of the two flip flags is set, and then bands
			// run from the layout width toward 0; when neither or both are set, start and end swap
			// so they run from 0 toward the width.
			boolean isNormalDirection = axis.getFlipCoordinates() ^ axis.getIsAxisFlipped();
			float endValue = 0f;
			if (!isNormalDirection) {
				endValue = startValue;
				startValue = 0f;
			}

			// A single four-value rectangle indexed x-start, y-start, x-end, y-end is passed to
			// bands.add for every band; only its x values change per band, and the y values stay
			// fixed at 0 and layoutHeight.
			final float[] bandRect = new float[4];
			// Y
			bandRect[1] = 0;
			bandRect[3] = layoutHeight;

			final int tickCoordinatesSize = tickCoordinates.size();

			// The flag alternates per tick, and a band closes at tick i only while it is true, so
			// bands cover every other gap. Example: ticks 10, 30, 50 with the flag true give
			// start..10 and 30..50; with it false they give 10..30 and then, after the loop,
			// 50..end.
			for (int i = 0; i < tickCoordinatesSize; i++) {
				if (isFirstTickEven) {
					bandRect[0] = i == 0 ? startValue : tickCoordinates.get(i - 1);

					bandRect[2] = tickCoordinates.get(i);

					bands.add(bandRect);
				}
				isFirstTickEven = !isFirstTickEven;
			}

			// A flag still true after the loop means the gap past the last tick is a band, closed
			// at endValue; tickCoordinates must be non-empty here, which onLayout checks before
			// calling.
			if (isFirstTickEven) {
				bandRect[0] = tickCoordinates.get(tickCoordinatesSize - 1);
				bandRect[2] = endValue;
				bands.add(bandRect);
			}
		}

		@Override
		public void updateGridLines(FloatValues lines, FloatValues tickCoordinates, int layoutHeight) {
			final int tickCoordinatesSize = tickCoordinates.size();

			// Sizing first to four values per tick lets the loop write each line's x1, y1, x2, y2
			// straight into the backing array by index. Example: ticks 10 and 30 with height 100
			// give 10,0,10,100,30,0,30,100.
			lines.setSize(tickCoordinatesSize * 4);

			int itemIndex = 0;

			float[] linesArray = lines.getItemsArray();
			float[] tickArray = tickCoordinates.getItemsArray();

			for (int i = 0; i < tickCoordinatesSize; i++) {

				final float lineCoord = tickArray[i];

				linesArray[itemIndex++] = lineCoord;

				linesArray[itemIndex++] = 0f;

				linesArray[itemIndex++] = lineCoord;

				linesArray[itemIndex++] = layoutHeight;
			}
		}
	};

	/**
	 * Used for vertical axes: each tick becomes a horizontal line across the full width, which is
	 * the layoutWidth argument that onLayout fills with measuredWidth. Bands span that width
	 * between alternate y coordinates.
	 */
	private static final IGridLinesRendererStrategy HORIZONTAL_GRID_LINES_RENDERER_STRATEGY = new IGridLinesRendererStrategy() {
		@Override
		public void updateBands(FloatValues bands, FloatValues tickCoordinates, int layoutWidth, boolean isFirstTickEven, IAxis axis) {
			float startValue = axis.getLayoutHeight();
			// The swap condition is the inverse of the vertical strategy's: here exactly one flip
			// flag set moves the start to 0 and the end to the layout height; otherwise bands run
			// from the height toward 0.
			boolean isNormalDirection = axis.getFlipCoordinates() ^ axis.getIsAxisFlipped();
			float endValue = 0f;
			if (isNormalDirection) {
				endValue = startValue;
				startValue = 0f;
			}

			final float[] bandRect = new float[4];

			// X

			bandRect[0] = 0;
			bandRect[2] = layoutWidth;

			final int tickCoordinatesSize = tickCoordinates.size();

			// Same alternation as the vertical strategy, applied to y coordinates: a band from the
			// previous tick (or from startValue at the first tick) to tick i is added only while
			// the flag is true.
			for (int i = 0; i < tickCoordinatesSize; i++) {
				if (isFirstTickEven) {

					bandRect[1] = i == 0 ? startValue : tickCoordinates.get(i - 1);
					bandRect[3] = tickCoordinates.get(i);

					bands.add(bandRect);
				}
				isFirstTickEven = !isFirstTickEven;
			}

			// Trailing band from the last tick to endValue when the alternation ends on a band;
			// this needs at least one tick.
			if (isFirstTickEven) {

				bandRect[1] = tickCoordinates.get(tickCoordinatesSize - 1);
				bandRect[3] = endValue;
				bands.add(bandRect);
			}
		}

		@Override
		public void updateGridLines(FloatValues lines, FloatValues tickCoordinates, int layoutWidth) {
			final int tickCoordinatesSize = tickCoordinates.size();

			// Four values per tick, written as 0, y, width, y; ticks 20 and 60 with width 200 give
			// 0,20,200,20,0,60,200,60.
			lines.setSize(tickCoordinatesSize * 4);
			int itemIndex = 0;

			float[] linesArray = lines.getItemsArray();
			float[] tickArray = tickCoordinates.getItemsArray();


			for (int i = 0; i < tickCoordinatesSize; i++) {

				final float lineCoord = tickArray[i];

				// X left value

				linesArray[itemIndex++] = 0f;

				linesArray[itemIndex++] = lineCoord;
				linesArray[itemIndex++] = layoutWidth;
				linesArray[itemIndex++] = lineCoord;
			}
		}
	};

	/**
	 * Flat rectangle and line-segment buffers, filled by onLayout and read by the draw operations
	 * below; disposeRendererComponents releases their items.
	 */
	private final FloatValues majorBands = new FloatValues();
	private final FloatValues minorGridLines = new FloatValues();
	private final FloatValues majorGridLines = new FloatValues();

	/**
	 * The operations are created once and reused on every draw; each reads the axis style when it
	 * executes, so a style change takes effect without a new layout.
	 */
	private final Action2<IRenderContext2D, IAssetManager2D> drawAxisBandsOperation = new Action2<IRenderContext2D, IAssetManager2D>() {
		@Override
		public void execute(IRenderContext2D p1, IAssetManager2D p2) {
			BrushStyle axisBandsStyle = axis.getAxisBandsStyle();
			if (needToDraw(majorBands, axisBandsStyle)) {
				p1.fillRects(majorBands.getItemsArray(), 0, majorBands.size(), p2.createBrush(axisBandsStyle));
			}
		}
	};
	private final Action2<IRenderContext2D, IAssetManager2D> drawMinorGridLinesOperation = new Action2<IRenderContext2D, IAssetManager2D>() {
		@Override
		public void execute(IRenderContext2D p1, IAssetManager2D p2) {
			PenStyle minorGridLineStyle = axis.getMinorGridLineStyle();
			if (needToDraw(minorGridLines, minorGridLineStyle)) {
				p1.drawLines(minorGridLines.getItemsArray(), 0, minorGridLines.size(), p2.createPen(minorGridLineStyle));
			}
		}
	};
	private final Action2<IRenderContext2D, IAssetManager2D> drawMajorGridLinesOperation = new Action2<IRenderContext2D, IAssetManager2D>() {
		@Override
		public void execute(IRenderContext2D p1, IAssetManager2D p2) {
			PenStyle majorGridLineStyle = axis.getMajorGridLineStyle();
			if (needToDraw(majorGridLines, majorGridLineStyle)) {
				p1.drawLines(majorGridLines.getItemsArray(), 0, majorGridLines.size(), p2.createPen(majorGridLineStyle));
			}
		}
	};

	@Override
	public void onRenderSurfaceChanged() {
	}

	/**
	 * Nothing is drawn for an invisible style or for an empty buffer. A buffer is empty when its
	 * drawing is disabled or there are no ticks, because onLayout then leaves it cleared.
	 */
	private static boolean needToDraw(FloatValues items, Style style) {
		return items.size() > 0 && style.isVisible();
	}

	@Override
	protected void disposeRendererComponents() {
		majorBands.disposeItems();
		minorGridLines.disposeItems();
		majorGridLines.disposeItems();
	}

	@Override
	protected void recreateRendererComponents(IAxis axis) {
	}

	@Override
	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers layers) {
		// Bands, minor lines and major lines each go to their own layer, indexed 0, 1 and 2 in
		// that order.
		layers.get(0).enqueue(drawAxisBandsOperation);
		layers.get(1).enqueue(drawMinorGridLinesOperation);
		layers.get(2).enqueue(drawMajorGridLinesOperation);
	}

	@Override
	public void onLayout(IAssetManager2D assetManager, int measuredWidth, int measuredHeight) {
		// Clearing first keeps a buffer empty when its drawing is disabled or it lacks ticks, so
		// its draw operation skips it.
		majorBands.clear();
		minorGridLines.clear();
		majorGridLines.clear();

		AxisTicks axisTicks = axis.getTickProvider().getTicks();
		TickCoordinates tickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates();

		boolean hasMajorTicks = tickCoordinates.getMajorTickCoordinates().size() > 0;
		boolean hasMinorTicks = tickCoordinates.getMinorTickCoordinates().size() > 0;
		// layoutHeight holds the length of each grid line across the plot: measured height for a
		// horizontal axis, measured width for a vertical one.
		int layoutHeight = measuredHeight;

		IGridLinesRendererStrategy renderingStrategy;
		if (axis.isHorizontalAxis()) {
			renderingStrategy = VERTICAL_GRID_LINES_RENDERER_STRATEGY;
		}
		else {
			renderingStrategy = HORIZONTAL_GRID_LINES_RENDERER_STRATEGY;
			layoutHeight = measuredWidth;
		}

		// Bands use the major ticks, and their starting parity comes from the tick provider's
		// isFirstMajorTickEven flag.
		if (axis.getDrawMajorBands() && hasMajorTicks) {
			renderingStrategy.updateBands(majorBands, tickCoordinates.getMajorTickCoordinates(), layoutHeight,
					axisTicks.isFirstMajorTickEven(), axis);
		}
		if (axis.getDrawMinorGridLines() && hasMinorTicks) {
			renderingStrategy.updateGridLines(minorGridLines, tickCoordinates.getMinorTickCoordinates(), layoutHeight);
		}
		if (axis.getDrawMajorGridLines() && hasMajorTicks) {
			renderingStrategy.updateGridLines(majorGridLines, tickCoordinates.getMajorTickCoordinates(), layoutHeight);
		}
	}

	/**
	 * Whatever its name, the third parameter is the line length across the plot: a height for
	 * vertical lines and a width for horizontal ones.
	 */
	private interface IGridLinesRendererStrategy {

		void updateBands(FloatValues bands, FloatValues tickCoordinates, int layoutHeight, boolean isFirstTickEven, IAxis axis);

		void updateGridLines(FloatValues lines, FloatValues tickCoordinates, int layoutHeight);
	}
}
