package com.dradeto.ixvevio.utils.builders;

import android.content.Context;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.modifiers.PinchZoomModifier;
import com.ixvevio.charting.modifiers.ZoomExtentsModifier;

/**
 * Entry point for the chart builders. One instance exists at a time: init creates it for a
 * context, instance returns it (null before init and after dispose), dispose drops it. The context
 * is kept until dispose, because every axis built here is a view made with it.
 */
public final class IxveVioBuilder {
    /**
     * Volatile so an instance set by init on another thread is seen by instance.
     */
    private static volatile IxveVioBuilder instance;

    private final Context context;

    private IxveVioBuilder(Context context) {
        this.context = context;
    }

    /**
     * Replaces any existing instance. May be called off the UI thread.
     */
    public static void init(Context context) {
        // The old instance is just replaced; builders it handed out keep its context.
        instance = new IxveVioBuilder(context);
    }

    /**
     * Returns null before init and after dispose, so callers must check.
     */
    public static IxveVioBuilder instance() {
        return instance;
    }

    /**
     * Clears the instance so it no longer holds the context; init must run again before use.
     */
    public static void dispose() {
        instance = null;
    }

    /**
     * Each call makes a new builder and a new axis view with the stored context.
     */
    public AxisBuilder.NumericAxisBuilder newNumericAxis() {
        return new AxisBuilder.NumericAxisBuilder(context);
    }

    public AxisBuilder.DateAxisBuilder newDateAxis() {
        return new AxisBuilder.DateAxisBuilder(context);
    }

    /**
     * The class objects are needed because the series takes its X and Y types at run time;
     * generics alone are erased.
     */
    public <TX extends Comparable<TX>, TY extends Comparable<TY>> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<TX, TY>(xType, yType);
    }

    public RenderableSeriesBuilder.FastLineRenderableSeriesBuilder newLineSeries() {
        return new RenderableSeriesBuilder.FastLineRenderableSeriesBuilder(context);
    }

    public ModifierGroupBuilder newModifierGroupWithDefaultModifiers() {
        return new ModifierGroupBuilder();
    }

    /**
     * Builds an empty XY data series of the given X and Y types.
     */
    public static final class XyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> {
        private final Class<TX> xType;
        private final Class<TY> yType;

        private XyDataSeriesBuilder(Class<TX> xType, Class<TY> yType) {
            this.xType = xType;
            this.yType = yType;
        }

        public XyDataSeries<TX, TY> build() {
            return new XyDataSeries<TX, TY>(xType, yType);
        }
    }

    /**
     * Builds a group with pinch zoom and double-tap zoom to extents. There is deliberately no pan
     * modifier: a one-finger drag on the chart moves the rollover line, and panning on the same
     * drag would shift the data under it.
     */
    public static final class ModifierGroupBuilder {
        private ModifierGroupBuilder() {
        }

        public ModifierGroup build() {
            // A fresh group and fresh modifiers on each build, so no group is shared between
            // surfaces.
            return new ModifierGroup(new PinchZoomModifier(), new ZoomExtentsModifier());
        }
    }
}
