/*
 * RecyclerView adapter that shows one legend row per SeriesInfo. Rows are built by a pluggable
 * factory and filled by bindSeriesInfo with the series name, a colour marker and a visibility
 * checkbox. Clicking the checkbox toggles the series and invalidates its surface. Replacing the
 * observed collection, or any change to it, posts a full notifyDataSetChanged to the UI thread
 * instead of running it on the changing thread.
 */
package com.ixvevio.charting.visuals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;

public class LegendItemsAdapter extends RecyclerView.Adapter<LegendItemsAdapter.LegendItem> {

   public static interface LegendItemsFactory {
      public LegendItem createLegendItem(final ViewGroup parent, final int viewType);
   }
   
   public static class LegendItem extends RecyclerView.ViewHolder implements IThemeable {
      private final TextView name;
      private final CheckBox isVisible;
      private final LegendPointMarker pointMarker;

      public final static LegendItemsFactory DEFAULT_FACTORY = new LegendItemsFactory() {
         @Override
         public LegendItem createLegendItem(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_item, null);
            return new LegendItem(v);
         }
      };

      public LegendItem(View v) {
         super(v);

         name = v.findViewById(R.id.name);
         isVisible = v.findViewById(R.id.isVisible);
         pointMarker = v.findViewById(R.id.pointMarker);
      }

      @Override
      public void applyThemeProvider(IThemeProvider themeProvider) {
         themeProvider.getDefaultLabelTextStyle().initTextView(name);
      }

      public void bindSeriesInfo(final SeriesInfo seriesInfo, final IxveVioLegend legend) {
         name.setText(seriesInfo.seriesName);
         isVisible.setChecked(seriesInfo.isVisible());
         // GONE rather than INVISIBLE, so a checkbox or marker the legend disables takes up no
         // space.
         isVisible.setVisibility(legend.getShowCheckboxes() ? View.VISIBLE : View.GONE);
         // A fresh listener is set on each bind because holders are recycled, and it captures the
         // current seriesInfo, so a recycled row acts on the series it now shows.
         isVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               final IRenderableSeries renderableSeries = seriesInfo.renderableSeries;
               // By the time onClick runs the checkbox has already toggled, so its new state
               // becomes the series visibility, and the surface is then invalidated to redraw.
               renderableSeries.setIsVisible(((CheckBox)view).isChecked());
               renderableSeries.getParentSurface().invalidateElement();
            }
         });

         pointMarker.setColor(seriesInfo.seriesColor);
         pointMarker.setVisibility(legend.getShowSeriesMarkers() ? View.VISIBLE : View.GONE);

         // The theme is reapplied on every bind, so a recycled row picks up the legend's current
         // theme.
         ThemeManager.applyTheme(this, legend.getTheme(), legend.getContext());
      }
   }

   private ObservableCollection<SeriesInfo> dataSet;
   private final LegendItemsFactory legendItemsFactory;
   private final IxveVioLegend legend;

   public final ObservableCollection<SeriesInfo> getDataSet() { return dataSet;}
   public final void setDataSet(ObservableCollection<SeriesInfo> newValue) {
      // Setting the same collection again does nothing, which avoids a duplicate observer and a
      // redundant refresh.
      if (dataSet == newValue) return;
      if (dataSet != null) {
         dataSet.removeObserver(collectionObserver);
      }
      dataSet = newValue;
      if (dataSet != null) {
         dataSet.addObserver(collectionObserver);
      }

      // Posted rather than called directly, so setDataSet works from any thread; a null value is
      // allowed and yields zero items.
      Dispatcher.postOnUiThread(notifyDataSetChangedRunnable);
   }

   public LegendItemsAdapter(IxveVioLegend legend) {
      this(LegendItem.DEFAULT_FACTORY, legend);
   }
   public LegendItemsAdapter(LegendItemsFactory legendItemsFactory, IxveVioLegend legend) {
      this.legendItemsFactory = legendItemsFactory;
      this.legend = legend;
      // The observer and runnable fields are already initialized here because field initializers
      // run before this constructor body, and starting with an empty collection keeps dataSet
      // observed from the start.
      setDataSet(new ObservableCollection<SeriesInfo>());
   }

   @Override
   public LegendItem onCreateViewHolder(ViewGroup parent, int viewType) {
      return legendItemsFactory.createLegendItem(parent, viewType);
   }

   @Override
   public void onBindViewHolder(LegendItem holder, int position) {
      holder.bindSeriesInfo(dataSet.get(position), legend);
   }

   @Override
   public int getItemCount() {
      return dataSet != null ? dataSet.size() : 0;
   }
   
   public void onLegendPropertyChanged() {
      // Unlike collection changes, this refresh runs at once on the calling thread.
      notifyDataSetChanged();
   }

   private final Runnable notifyDataSetChangedRunnable = new Runnable() {
      @Override
      public void run() {
         notifyDataSetChanged();
      }
   };
   private final ICollectionObserver<SeriesInfo> collectionObserver = new ICollectionObserver<SeriesInfo>() {
      @Override
      public void onCollectionChanged(ObservableCollection<SeriesInfo> sender, CollectionChangedEventArgs<SeriesInfo> args) {
         Dispatcher.postOnUiThread(notifyDataSetChangedRunnable);
      }
   };
}
