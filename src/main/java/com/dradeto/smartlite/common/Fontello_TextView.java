/*
 * TextView that renders in the bundled fontello icon font. The Typeface is loaded from assets once
 * into a static field and shared by every instance, and loading is skipped in the layout editor.
 */
package com.dradeto.smartlite.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Fontello_TextView extends TextView {
    
	private static Typeface typeface;
	
	public Fontello_TextView(Context context) {
        this(context, null);
    }
 
    public Fontello_TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
 
    public Fontello_TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in the layout editor, where the asset load is not done.
        if (isInEditMode()) return;            
        applyFont();        
    }
    
    private void applyFont() {  
    	if(typeface == null)
    		typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/dradeToSmart_fontello.ttf");
        setTypeface(typeface);  
    }
    
}
