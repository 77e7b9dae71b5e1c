/*
 * Shows a legend view inside the chart's series area and keeps its items in step with the
 * surface's renderable series. updateLegend keeps the series that pass the selected source mode
 * and have a data series, then replaces the legend adapter's data set with their series info; it
 * runs on attach, on series collection changes and when the mode or orientation changes. After
 * every render, a runnable posted to the UI thread updates each existing item and notifies the
 * adapter without rebuilding the list. showLegend decides whether the view is added to or removed
 * from the series area.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.LegendItemsAdapter;
import com.ixvevio.charting.visuals.IxveVioLegend;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.List;

public class LegendModifier extends ChartModifierBase // NOPMD
{
	private final IxveVioLegend ixveVioLegend;
	/**
	 * The legend view holds this same object, so setLegendPosition changes its fields and requests
	 * a layout instead of setting new params.
	 */
	private final FrameLayout.LayoutParams legendLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	private final Runnable updateLegendItemsRunnable;

	private boolean showLegend = true;
	private SourceMode getLegendDataFor = SourceMode.AllVisibleSeries;

	/**
	 * Delegates to isSeriesValid, so a subclass override of that method also controls the filter
	 * in updateLegend.
	 */
	private final Predicate<IRenderableSeries> predicate = new Predicate<IRenderableSeries>()
	{
		@Override
		public boolean select(IRenderableSeries renderableSeries)
		{
			return isSeriesValid(renderableSeries);

		}
	};

	/**
	 * Static and holding only the legend, so the posted runnable keeps no reference to the
	 * modifier.
	 */
	private static class UpdateIxveVioLegendItemsRunnable implements Runnable // NOPMD
	{

		private final IxveVioLegend legend;

		private UpdateIxveVioLegendItemsRunnable(IxveVioLegend legend)
		{
			this.legend = legend;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run()
		{
			// Updates each item in place and notifies the whole range; which items are present
			// stays as updateLegend last set it. An empty set notifies a range of zero.
			final LegendItemsAdapter adapter = legend.getAdapter();
			final ObservableCollection<SeriesInfo> dataSet = adapter.getDataSet();
			final int size = dataSet.size();

			for (int i = 0; i < size; i++)
			{
				dataSet.get(i).update();
			}

			adapter.notifyItemRangeChanged(0, size);
		}
	}

	/**
	 * The legend view is built here with the given context, so the setters can configure it before
	 * attachTo.
	 */
	public LegendModifier(final Context context)
	{
		ixveVioLegend = new IxveVioLegend(context);
		ixveVioLegend.setLayoutParams(legendLayoutParams);

		updateLegendItemsRunnable = new UpdateIxveVioLegendItemsRunnable(ixveVioLegend);
	}

	/**
	 * Each mode is one alternative: AllSeries accepts any series, AllVisibleSeries needs
	 * getIsVisible, SelectedSeries needs getIsSelected and UnselectedSeries needs its negation;
	 * null or any other mode rejects every series. A hidden, selected series passes under
	 * SelectedSeries but not under AllVisibleSeries.
	 */
	private boolean checkSeriesMode(final IRenderableSeries renderableSeries)
	{
		return getLegendDataFor == SourceMode.AllSeries ||
				renderableSeries.getIsVisible()
				&& getLegendDataFor == SourceMode.AllVisibleSeries ||
				renderableSeries.getIsSelected()
				&& getLegendDataFor == SourceMode.SelectedSeries ||
				!renderableSeries.getIsSelected()
				&& getLegendDataFor == SourceMode.UnselectedSeries;
	}

	/**
	 * Calls update on each series' info before adding it, so the new data set starts with current
	 * values; a null list gives an empty collection.
	 */
	private ObservableCollection<SeriesInfo> getSeriesInfo(final List<IRenderableSeries> sourceList)
	{
		final ObservableCollection<SeriesInfo> resultList = new ObservableCollection<SeriesInfo>();

		if (sourceList != null)
		{
			final int size = sourceList.size();
			for (int i = 0; i < size; i++)
			{
				final IRenderableSeries series = sourceList.get(i);
				final SeriesInfo seriesInfo = series.getSeriesInfoProvider().getSeriesInfo();
				seriesInfo.update();
				resultList.add(seriesInfo);
			}
		}

		return resultList;
	}

	/**
	 * Does nothing while detached, because the area is null then; attachTo applies showLegend
	 * again when it attaches.
	 */
	private void onShowLegendChanged()
	{
		final IRenderableSeriesArea area = getRenderableSeriesArea();
		if (area != null)
		{
			if (showLegend)
			{
				area.safeAdd(ixveVioLegend);
			}
			else
			{
				area.safeRemove(ixveVioLegend);
			}
		}
	}

	@Override
	public void applyThemeProvider(final IThemeProvider themeProvider)
	{
		super.applyThemeProvider(themeProvider);
		ixveVioLegend.setTheme(themeProvider.getThemeId());
	}

	@Override
	public void attachTo(final IIxveVioSurface target)
	{
		super.attachTo(target);
		
		// The legend is added only when showLegend is set, and updateLegend then fills it from the
		// newly attached surface.
		final IRenderableSeriesArea area = getRenderableSeriesArea();
		if (this.showLegend && area != null)
		{
			area.safeAdd(ixveVioLegend);
		}

		updateLegend();
	}

	@Override
	public void detach()
	{
		// Clears the items and removes the view before super.detach, because
		// getRenderableSeriesArea returns null once the modifier is no longer attached.
		ixveVioLegend.getAdapter().getDataSet().clear();

		final IRenderableSeriesArea area = getRenderableSeriesArea();
		if (area != null)
		{
			area.safeRemove(ixveVioLegend);
		}

		super.detach();
	}

	/**
	 * Null series are rejected before checkSeriesMode reads them; series with no data series are
	 * left out as well.
	 */
	protected boolean isSeriesValid(final IRenderableSeries renderableSeries)
	{
		return renderableSeries != null &&
				checkSeriesMode(renderableSeries) &&
				renderableSeries.getDataSeries() != null;
	}

	@Override
	public void onRenderSurfaceRendered(RenderedMessage renderedMessage)
	{
		super.onRenderSurfaceRendered(renderedMessage);
		
		// Only refreshes the values of the current items; which series are listed is not
		// recomputed after a render.
		Dispatcher.postOnUiThread(updateLegendItemsRunnable); 
	}

	@Override
	public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> data)
	{
		super.onRenderableSeriesCollectionChanged(data);
		updateLegend();
	}

	@Override
	public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface)
	{
		super.onRenderableSeriesDrasticallyChanged(surface);
		updateLegend();
	}

	/**
	 * Filters again right away, but the change reaches the legend only when updateLegend's checks
	 * pass.
	 */
	public final void setGetLegendDataFor(final SourceMode source)
	{
		getLegendDataFor = source;
		updateLegend();
	}

	/**
	 * Uses the same margin on all four sides.
	 */
	public void setLegendPosition(final int position, final int margin)
	{
		setLegendPosition(position, margin, margin, margin, margin);
	}

	public void setLegendPosition(final int position, final int left, final int top, final int right, final int bottom)
	{
		// position is used as FrameLayout gravity for the legend inside the series area.
		legendLayoutParams.gravity = position;
		legendLayoutParams.setMargins(left, top, right, bottom);

		ixveVioLegend.requestLayout();
	}

	public final void setOrientation(final int orientation)
	{
		ixveVioLegend.setLegendOrientation(orientation);		
		updateLegend();
	}

	public final void setShowCheckboxes(final boolean showCheckboxes)
	{
		ixveVioLegend.setShowCheckboxes(showCheckboxes);
	}

	/**
	 * Calls onShowLegendChanged even when the value is unchanged.
	 */
	public final void setShowLegend(final boolean newShowLegend)
	{
		showLegend = newShowLegend;
		onShowLegendChanged();
	}

	public final void setShowSeriesMarkers(final boolean showResries)
	{
		ixveVioLegend.setShowSeriesMarkers(showResries);
	}

	/**
	 * Returns early when disabled, detached or when the surface has no render surface, and the
	 * legend then keeps its previous items until a later call passes these checks.
	 */
	public void updateLegend()
	{
		final IIxveVioSurface ixveVioSurface = getParentSurface();
		if (!getIsEnabled() || !isAttached() || ixveVioSurface == null || ixveVioSurface.getRenderSurface() == null)
		{
			return;
		}

		// Filters the surface's full series list with the mode-aware predicate, then builds a new
		// collection rather than editing the adapter's current one.
		final List<IRenderableSeries> seriesToShowLegendFor = ListUtil.where(ixveVioSurface.getRenderableSeries(),
				predicate);
		final ObservableCollection<SeriesInfo> seriesInfoList = getSeriesInfo(seriesToShowLegendFor);

		ixveVioLegend.getAdapter().setDataSet(seriesInfoList);
	}
}
