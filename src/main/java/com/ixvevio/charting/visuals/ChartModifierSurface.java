package com.ixvevio.charting.visuals;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.annotations.AnnotationSurface;

/**
 * Overlay over the series area that hosts the views of chart modifiers; it is laid out like the
 * annotation surface, from the layout manager through layoutArea.
 */
public class ChartModifierSurface extends AnnotationSurface implements IChartModifierSurface {

    /**
     * All behaviour is inherited; the three constructors match the View ones used from code and
     * from XML inflation.
     */
    public ChartModifierSurface(Context context) {
        super(context);
    }

    public ChartModifierSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartModifierSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
