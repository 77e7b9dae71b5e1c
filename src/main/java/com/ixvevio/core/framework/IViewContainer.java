package com.ixvevio.core.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view that hosts child views added and removed through it.
 */
public interface IViewContainer extends IView
{
   /**
    * Removes every child added through this container.
    */
   void clear();

   /**
    * Adds the view unless it is already a child.
    */
   void safeAdd(View view);

   /**
    * Adds the view with the given layout params unless it is already a child.
    */
   void safeAdd(View view, ViewGroup.LayoutParams layoutParams);

   void safeRemove(View view);
}
