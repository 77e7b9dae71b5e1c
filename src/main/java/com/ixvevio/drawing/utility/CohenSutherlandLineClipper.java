package com.ixvevio.drawing.utility;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixvevio.core.common.Size;

/**
 * Clips a segment in place against clipBounds. Coordinates are screen-style with y growing
 * downward, so top < bottom and BOTTOM marks points whose y is greater than bottom.
 */
public final class CohenSutherlandLineClipper
{
   static final byte INSIDE = 0; // 0000
   static final byte LEFT = 1;   // 0001
   static final byte RIGHT = 2;  // 0010
   static final byte BOTTOM = 4; // 0100
   static final byte TOP = 8;    // 1000

   /**
    * Held by reference: changing this RectF later moves where later clips cut.
    */
   public final RectF clipBounds;

   public CohenSutherlandLineClipper(final RectF clipBounds)
   {
      this.clipBounds = clipBounds;
   }

   public CohenSutherlandLineClipper(final Size size)
   {
      // The window spans from the origin to size, edges included.
      this(new RectF(0, 0, size.width, size.height));
   }

   /*
This method performs the Cohen-Sutherland line clipping algorithm, which is used to
clip a line segment against a rectangular clipping window. Here is a summary of what
the method does:

    It takes two PointF objects (p1 and p2) representing the endpoints of the line segment to be clipped, as well as the computed out codes for each endpoint. The out codes are bit masks that represent the regions outside of the clipping window that the endpoints lie in.
    It first checks if both endpoints lie inside the clipping window (i.e. code1 and code2 are both zero). If this is the case, then there is no need to clip the line, and the method returns true.
    Otherwise, it extracts the x and y coordinates of the two endpoints.
    It then enters a loop that continues until either both endpoints lie inside the clipping window or there is no intersection with the clipping window.
    Inside the loop, it checks if both endpoints lie outside the clipping window on the same side (i.e. if the bitwise AND of the two out codes is nonzero). If this is the case, then there is no intersection with the clipping window, and the loop is broken.
    Otherwise, it selects the endpoint that lies outside the clipping window, and computes the intersection point with the clipping window's boundary. It then updates the endpoint to the intersection point, recomputes the out codes for the new endpoint, and continues the loop.
    Once the loop ends, it checks if there was an intersection with the clipping window, and returns true if there was, or false otherwise.
*/
   private boolean clip(final PointF p1, final PointF p2, final byte code1, final byte code2)
   {
      // Check if both endpoints are inside the clipping window
      if (code1 == INSIDE && code2 == INSIDE)
         return true;

      boolean hasIntersection = true;

      // Extract x and y coordinates of the endpoints
      double x1 = p1.x;
      // These stay the original endpoints. Every clipped point lies on the same line, so
      // interpolating from them still yields points on it.
      double y1 = p1.y;
      double x2 = p2.x;
      double y2 = p2.y;


      byte code1Out = code1;
      byte code2Out = code2;

      // Loop until both endpoints are inside the clipping window or
      // there is no intersection with the clipping window
      while ((code1Out | code2Out) != 0)
      {
         // If both endpoints are outside the clipping window on the same side,
         // there is no intersection with the clipping window
         if ((code1Out & code2Out) != 0)
         {
            hasIntersection = false;
            break;
         }

         double x;
         double y;

         // Both codes nonzero with a zero AND means either end may move; the first end is taken
         // while it is outside.
         byte outCode = (code1Out != INSIDE) ? code1Out : code2Out;

         // Check for intersection with top boundary
         if ((outCode & TOP) != 0)
         {
            // There is no division by zero here. TOP is set only when this end is above top and
            // the other is not, so y2 differs from y1. The same holds for each edge below.
            x = x1 + (x2 - x1) * (clipBounds.top - y1) / (y2 - y1);
            y = clipBounds.top;
         }

         // Check for intersection with bottom boundary
         else if ((outCode & BOTTOM) != 0)
         {
            x = x1 + (x2 - x1) * (clipBounds.bottom - y1) / (y2 - y1);
            y = clipBounds.bottom;
         }

         // Check for intersection with right boundary
         else if ((outCode & RIGHT) != 0)
         {
            y = y1 + (y2 - y1) * (clipBounds.right - x1) / (x2 - x1);
            x = clipBounds.right;
         }

         // Check for intersection with left boundary
         else if ((outCode & LEFT) != 0)
         {
            y = y1 + (y2 - y1) * (clipBounds.left - x1) / (x2 - x1);
            x = clipBounds.left;
         }

         else
         {
            x = Double.NaN;
            y = Double.NaN;
         }

         // Update the endpoint with the intersection point
         if (outCode == code1Out)
         {
            // This writes into the caller's point, so it moves even if the segment later turns out
            // to miss. The code is recomputed from the float-rounded point actually stored.
            p1.set((float)x, (float)y);
            // Recompute out codes for the new endpoint
            code1Out = computeOutCode(p1.x, p1.y);
         }
         else
         {
            p2.set((float)x, (float)y);
            // Recompute out codes for the new endpoint
            code2Out = computeOutCode(p2.x, p2.y);
         }

         // Moving one end onto an edge can leave it outside another edge. The loop runs until both
         // codes are zero or share a side.
         hasIntersection = true;
      }

      return hasIntersection;
   }


   /**
    * Shrinks start and end to the visible part. Returns false when the segment misses the window,
    * and the points may then be partly moved.
    */
   public final boolean clip(final PointF start, final PointF end)
   {
      final byte code1 = computeOutCode(start.x, start.y);
      final byte code2 = computeOutCode(end.x, end.y);

      return clip(start, end, code1, code2);
   }


   final byte computeOutCode(float x, float y)
   {
      // Define the out codes for each region of the clipping window
      // Bit 0: left of window
      // Bit 1: right of window
      // Bit 2: below window
      // Bit 3: above window

      byte code = INSIDE;

      // Edges are inclusive, so a point exactly on clipBounds counts as inside.
      if (x < clipBounds.left)
         code |= LEFT;
      else if (x > clipBounds.right)
         code |= RIGHT;

      if (y > clipBounds.bottom)
         code |= BOTTOM; // below window
      else if (y < clipBounds.top)
         code |= TOP; // above window

      return code;
   }
}
