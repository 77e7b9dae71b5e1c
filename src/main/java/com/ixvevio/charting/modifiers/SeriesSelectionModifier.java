/*
 * Selects series by touch. A master touch down hit-tests each series through a projected list of
 * SeriesInfo objects that mirrors the surface's series. The first series hit becomes the only
 * selection, or is unselected if it already was the only one, and a miss deselects everything.
 * Moves rerun this logic with a flag that keeps the touched series selected. When series are added
 * to the selection or the style changes, the configured selected style goes to selected series
 * that have none and whose type it fits; touch up and slave touches do nothing.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.ISeriesStyle;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ProjectionCollection;
import com.ixvevio.core.utility.ListUtil;

import java.util.List;
import java.util.concurrent.locks.Lock;

public class SeriesSelectionModifier extends MasterSlaveTouchModifierBase {
	/**
	 * Maps each renderable series to the SeriesInfo its provider returns; seriesInfos uses it to
	 * mirror the surface's series list.
	 */
	private static final Func1<IRenderableSeries, SeriesInfo> SERIES_INFO_GETTER = new Func1<IRenderableSeries, SeriesInfo>() {
		@Override
		public SeriesInfo func(IRenderableSeries rs) {
			return rs.getSeriesInfoProvider().getSeriesInfo();
		}
	};

	/**
	 * One hit-test result reused for every series during updateSeriesInfos, so it holds only the
	 * result of the last series tested.
	 */
	private final HitTestInfo hitTestInfo = new HitTestInfo();
	private final ProjectionCollection<SeriesInfo, IRenderableSeries> seriesInfos = new ProjectionCollection<SeriesInfo, IRenderableSeries>(SERIES_INFO_GETTER);
	private ISeriesStyle selectedSeriesStyle;
	/**
	 * Set while a move re-runs the tap logic, so a move keeps the series under the finger selected.
	 */
	private boolean isMoving;

	private void applySelection() {
		final IIxveVioSurface surface = getParentSurface();

		if (surface != null) {
			final RenderableSeriesCollection selectedSeries = surface.getSelectedRenderableSeries();

			for (IRenderableSeries s : selectedSeries) {
				trySetStyle(s);
			}
		}
	}

	/**
	 * Toggles rather than sets, so the result depends on the state that deselectAll leaves behind.
	 */
	private void performSelection(IRenderableSeries series) {
		series.setIsSelected(!series.getIsSelected());
	}

	@Override
	public void attachTo(IIxveVioSurface ixveVioSurface) {
		super.attachTo(ixveVioSurface);

		seriesInfos.setSourceCollection(ixveVioSurface.getRenderableSeries());
	}

	@Override
	protected void clearAll() {

	}

	protected void deselectAll() {
		final RenderableSeriesCollection selectedSeries = getParentSurface().getSelectedRenderableSeries();

		if (selectedSeries.isEmpty()) {
			return;
		}

		// Deselecting removes the series from the surface's selected collection, so a copy is walked.
		for (IRenderableSeries series : new java.util.ArrayList<>(selectedSeries)) {
			series.setIsSelected(false);
		}
	}

	protected void deselectAllBut(IRenderableSeries hitSeries) {
		final IRenderableSeries series = hitSeries;

		// on a touch down, the hit series is not toggled when it is selected while the surface's selected collection holds only it
		final boolean shouldSuspendSelection = !isMoving && series.getIsSelected() && getParentSurface().getSelectedRenderableSeries().size() == 1;

		// Trace: if the hit series is the only selected one, deselectAll clears it and no toggle
		// follows, so a tap unselects it. In every other case it is cleared with the rest and the
		// toggle selects it, leaving it as the only selection.
		deselectAll();

		if (!shouldSuspendSelection) {
			performSelection(series);
		}
	}

	@Override
	public void detach() {
		seriesInfos.setSourceCollection(null);

		super.detach();
	}

	public final ISeriesStyle getSelectedSeriesStyle() {
		return selectedSeriesStyle;
	}

	@Override
	protected void handleMasterTouchDownEvent(PointF point) {
		updateSeriesInfos(seriesInfos, point.x, point.y);

		// The first hit in series order wins, and later series are not acted on even if they were
		// also hit.
		for (SeriesInfo seriesInfo : seriesInfos) {
			if (seriesInfo.isHit) {
				deselectAllBut(seriesInfo.renderableSeries);

				return;
			}
		}

		// A tap that hits no series clears the selection.
		if (!ListUtil.isNullOrEmpty(getParentSurface().getSelectedRenderableSeries())) {
			deselectAll();
		}
	}

	@Override
	protected void handleMasterTouchMoveEvent(PointF point) {
		// The flag makes deselectAllBut always toggle, so dragging over the only selected series
		// keeps it selected instead of flipping it on every move.
		isMoving = true;
		handleMasterTouchDownEvent(point);
		isMoving = false;
	}

	@Override
	protected void handleMasterTouchUpEvent(PointF point) {
	}

	@Override
	protected void handleSlaveTouchDownEvent(PointF point) {

	}

	@Override
	protected void handleSlaveTouchMoveEvent(PointF point) {

	}

	@Override
	protected void handleSlaveTouchUpEvent(PointF point) {

	}

	protected boolean isHitPointValid(HitTestInfo hitTestInfo) {
		return !hitTestInfo.isEmpty() && hitTestInfo.isHit;
	}

	protected boolean isSeriesValid(IRenderableSeries rSeries) {
		return rSeries != null && rSeries.getDataSeries() != null;
	}

	@Override
	public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface updateableCollection) {
		super.onRenderableSeriesDrasticallyChanged(updateableCollection);

		seriesInfos.setSourceCollection(updateableCollection.getRenderableSeries());
	}

	@Override
	public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
		super.onSelectedSeriesCollectionChanged(args);

		// Only additions trigger styling; removals leave styles as they are.
		if (!ListUtil.isNullOrEmpty(args.getNewItems())) applySelection();
	}

	public final void setSelectedSeriesStyle(ISeriesStyle selectedSeriesStyle) {
		// Setting the same instance again does nothing, while a new one is applied to the
		// currently selected series at once.
		if (this.selectedSeriesStyle == selectedSeriesStyle) return;

		this.selectedSeriesStyle = selectedSeriesStyle;

		applySelection();
	}

	protected void trySetStyle(IRenderableSeries series) {
		if (selectedSeriesStyle != null) {
			// The style applies only when its declared series type is the series' class or a
			// supertype of it, and it never replaces a style the series already has.
			final boolean isStyleValidForSeries = selectedSeriesStyle.getSeriesType().isAssignableFrom(series.getClass());

			if (series.getSelectedSeriesStyle() == null && isStyleValidForSeries) {
				series.setSelectedSeriesStyle(selectedSeriesStyle);
			}
		}
	}

	protected void updateSeriesInfos(List<SeriesInfo> seriesInfos, final float x, final float y) {
		updateSeriesInfos(seriesInfos, new Action2<IRenderableSeries, HitTestInfo>() {
			@Override
			public void execute(IRenderableSeries series, HitTestInfo info) {
				series.hitTest(info, x, y, 10.f);
			}
		});
	}

	protected final void updateSeriesInfos(List<SeriesInfo> seriesInfos, Action2<IRenderableSeries, HitTestInfo> hitTestAction) {
		if (!seriesInfos.isEmpty()) {
			for (int i = 0, size = seriesInfos.size(); i < size; i++) {
				SeriesInfo seriesInfo = seriesInfos.get(i);

				// Every info is cleared first, so a series that fails isSeriesValid ends up
				// reporting no hit.
				seriesInfo.clear();

				final IRenderableSeries rSeries = seriesInfo.getRenderableSeries();

				if (isSeriesValid(rSeries)) {
					// The hit test runs under the read lock of the series' current render pass
					// data, and the lock is released in finally even if the test throws.
					final Lock readLock = rSeries.getCurrentRenderPassData().getLock().readLock();

					readLock.lock();
					try {
						hitTestAction.execute(rSeries, hitTestInfo);

						// A hit needs a non-empty result with isHit set; anything else leaves the
						// info cleared.
						if (isHitPointValid(hitTestInfo)) {
							seriesInfo.update(hitTestInfo, true);
						} else {
							seriesInfo.clear();
						}
					} finally {
						readLock.unlock();
					}
				}
			}
		}
	}
}
