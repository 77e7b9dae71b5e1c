/*
 * Writes a float rectangle into an Android Rect, swapping reversed edges so that left never
 * exceeds right nor top exceeds bottom, then rounding each edge.
 */
package com.ixvevio.charting.utility;

import android.graphics.Rect;

public class RectUtil {
   public static void updateRect(Rect rect,
         float left, float top, 
         float right, float bottom) { 

      float s;
      if (left > right) {
         s = right;
         right = left;
         left = s;
      }

      if (top > bottom) {
         s = bottom;
         bottom = top;
         top = s;
      }

      rect.set(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
   }

}
