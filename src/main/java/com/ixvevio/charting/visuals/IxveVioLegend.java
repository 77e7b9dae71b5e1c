/*
 * Shows the chart legend as a RecyclerView list inflated from a layout, with its orientation read
 * from the android:orientation XML attribute. The view keeps three display settings: checkboxes,
 * series markers and theme. The adapter is given this view when it is created. Each setter returns
 * early when the value is unchanged; otherwise it calls onLegendPropertyChanged on the adapter.
 * The theme provider sets only the legend's own background.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;

/**
 * Legend view: a list of series rows (marker, name, visibility checkbox) shown by a RecyclerView.
 */
public class IxveVioLegend extends FrameLayout implements IThemeable {
    private final LinearLayoutManager layoutManager;
    private final LegendItemsAdapter adapter;

    private boolean showCheckboxes = true;
    private boolean showSeriesMarkers = true;
    private int theme = ThemeManager.DEFAULT_THEME;

    public IxveVioLegend(Context context) {
        this(context, null);
    }

    public IxveVioLegend(Context context, AttributeSet attrs) {
        super(context, attrs);

        // VERTICAL is used when there are no attributes or when the attribute is absent.
        int orientation = LinearLayout.VERTICAL;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IxveVioLegend);
            try {
                orientation = a.getInt(R.styleable.IxveVioLegend_android_orientation, orientation);
            } finally {
                // Recycling in finally releases the TypedArray even when reading the attribute
                // throws.
                a.recycle();
            }
        }

        LayoutInflater.from(context).inflate(R.layout.legend_layout, this, true);
        final RecyclerView listView = findViewById(R.id.listview);

        // false means items are laid out in normal order, not reversed.
        layoutManager = new LinearLayoutManager(context, orientation, false);
        adapter = new LegendItemsAdapter(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        // The default theme matches the field's starting value, so a later setTheme with that same
        // id is skipped.
        ThemeManager.applyTheme(this, theme, context);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        setBackgroundResource(themeProvider.getLegendBackground());
    }

    public final LegendItemsAdapter getAdapter() {
        return adapter;
    }

    public final boolean getShowCheckboxes() {
        return showCheckboxes;
    }

    public final void setShowCheckboxes(boolean showCheckboxes) {
        // An unchanged value returns early, so the adapter is not refreshed for nothing.
        if (this.showCheckboxes == showCheckboxes) return;
        this.showCheckboxes = showCheckboxes;
        adapter.onLegendPropertyChanged();
    }

    public final boolean getShowSeriesMarkers() {
        return showSeriesMarkers;
    }

    public final void setShowSeriesMarkers(boolean showSeriesMarkers) {
        if (this.showSeriesMarkers == showSeriesMarkers) return;
        this.showSeriesMarkers = showSeriesMarkers;
        adapter.onLegendPropertyChanged();
    }

    public final int getTheme() {
        return theme;
    }

    /**
     * Applies the theme's legend background here; the rows take the theme when they are bound.
     */
    public final void setTheme(int theme) {
        if (this.theme == theme) return;
        this.theme = theme;
        ThemeManager.applyTheme(this, theme, getContext());
        adapter.onLegendPropertyChanged();
    }

    /**
     * @param orientation {@link LinearLayout#HORIZONTAL} or {@link LinearLayout#VERTICAL}
     */
    public final void setLegendOrientation(int orientation) {
        // Only the layout manager changes; the orientation is not stored in this view.
        layoutManager.setOrientation(orientation);
    }
}
