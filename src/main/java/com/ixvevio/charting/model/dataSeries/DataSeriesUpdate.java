/*
 * Holds the int codes a data series passes to its observers; setting a new series name sends
 * DATA_SERIES_UPDATE.
 */
package com.ixvevio.charting.model.dataSeries;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of change passed to {@link IDataSeriesObserver#onDataSeriesChanged}.
 */
public final class DataSeriesUpdate {

    public static final int DATA_SERIES_UPDATE = 1;
    public static final int DATA_SERIES_CLEARED = 2;

    /**
     * Source retention, so this marker is absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataSeriesUpdateValue {
    }

}
