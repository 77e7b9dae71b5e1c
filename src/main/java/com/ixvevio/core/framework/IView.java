/*
 * Interface over the Android View methods for size, padding, visibility, layout parameters,
 * background, invalidation and layout requests. It also inherits context access and hit testing,
 * so callers can drive a view through this interface alone.
 */
package com.ixvevio.core.framework;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public interface IView extends IContextProvider, IHitTestable
{
   Drawable getBackground();

   int getHeight();

   ViewGroup.LayoutParams getLayoutParams();

   int getPaddingBottom();

   int getPaddingLeft();

   int getPaddingRight();

   int getPaddingTop();

   int getVisibility();

   int getWidth();

   void invalidate();

   void postInvalidate();

   void requestLayout();

   void setLayoutParams(ViewGroup.LayoutParams layoutParams);

   void setVisibility(int visibility);
}
