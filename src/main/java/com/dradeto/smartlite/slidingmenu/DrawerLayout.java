package com.dradeto.smartlite.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root of activity_main: the side menu slides in over the monitor pages.
 */
public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    /**
     * XML inflation of activity_main uses the two-argument constructor.
     */
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
