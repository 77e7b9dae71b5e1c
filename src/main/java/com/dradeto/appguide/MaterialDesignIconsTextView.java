/*
 * A TextView that draws its text in an icon font from the app's assets, read once and cached in a
 * static field shared by every instance.
 */
package com.dradeto.appguide;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignIconsTextView extends AppCompatTextView {
	
	private static Typeface iconTypeface;

	public MaterialDesignIconsTextView(Context context) {
		this(context, null);
	}
	
	public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Returns early in the layout editor so the preview does not load the asset.
		if(isInEditMode()) {
			return;
		}

		loadTypeface();
	}

	private void loadTypeface() {
		if(iconTypeface == null) iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MaterialDesignIcons.ttf");
		setTypeface(iconTypeface);
	}
}
