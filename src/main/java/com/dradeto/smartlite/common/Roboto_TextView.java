package com.dradeto.smartlite.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for plain status and value text, in the system's default face.
 */
public class Roboto_TextView extends TextView {

	public Roboto_TextView(Context context) {
        this(context, null);
    }

    public Roboto_TextView(Context context, AttributeSet attrs) {
        // defStyle 0 means the theme's textViewStyle is not applied as a default.
        this(context, attrs, 0);
    }

    public Roboto_TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
