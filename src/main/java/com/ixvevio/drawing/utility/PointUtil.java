/*
 * Static 2D geometry helpers over PointF and RectF, built on three small primitives: a cross
 * product for which side of a line a point is on, a dot product for whether a point lies past a
 * segment end, and Euclidean distance. Distance-to-line and distance-to-segment are composed from
 * these. Point-in-triangle and line intersection first turn coincident points into point or
 * segment cases, then use the primitives. Intersection results are written into a caller-supplied
 * PointF, and clipToBounds changes its argument in place.
 */
package com.ixvevio.drawing.utility;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixvevio.core.common.Size;

public class PointUtil
{
   /**
    * Tests whether twice the signed triangle area is exactly zero, so rounding can make nearly
    * collinear points report false.
    */
   public static boolean arePointsOnSameLine(final PointF p1, final PointF p2, final PointF p3)
   {
      return Float.compare(p1.x * (p2.y - p3.y) + p2.x * (p3.y - p1.y) + p3.x * (p1.y - p2.y), 0) == 0;
   }

   /**
    * Clamps in place to [0,width] x [0,height], e.g. (-3, 50) with 40x40 becomes (0, 40).
    */
   public static void clipToBounds(final PointF pt, final int width, final int height)
   {
      pt.x = (pt.x > width) ? width : pt.x;
      pt.x = (pt.x < 0) ? 0 : pt.x;

      pt.y = (pt.y > height) ? height : pt.y;
      pt.y = (pt.y < 0) ? 0 : pt.y;
   }

   private static float crossProduct(final float Ax, final float Ay, final float Bx, final float By)
   {
      return Ax * By - Ay * Bx;
   }

   /**
    * Cross product of AB and AC; its sign tells which side of line AB point C lies on, e.g.
    * A(0,0), B(1,0), C(0,1) gives 1.
    */
   private static float crossProduct(final float Ax, final float Ay, final float Bx, final float By, final float Cx, final float Cy)
   {
      return crossProduct((Bx - Ax), (By - Ay), (Cx - Ax), (Cy - Ay));
   }

   private static float crossProduct(final PointF A, final PointF B, final PointF C)
   {
      return crossProduct(A.x, A.y, B.x, B.y, C.x, C.y);
   }

   private static float dotProduct(final float Ax, final float Ay, final float Bx, final float By)
   {
      return Ax * Bx + Ay * By;
   }

   /**
    * Unlike the cross product, this uses AB and BC, so a positive result means C lies beyond B in
    * the direction from A to B.
    */
   private static float dotProduct(final float Ax, final float Ay, final float Bx, final float By, final float Cx, final float Cy)
   {
      return dotProduct((Bx - Ax), (By - Ay), (Cx - Bx), (Cy - By));
   }

   private static float dotProduct(final PointF A, final PointF B, final PointF C)
   {
      return dotProduct(A.x, A.y, B.x, B.y, C.x, C.y);
   }

   public static float distance(final float x1, final float y1, final float x2, final float y2)
   {
      float dx = x1 - x2;
      float dy = y1 - y2;

      return (float)Math.sqrt(dx * dx + dy * dy);
   }

   public static float distance(final PointF point1, final PointF point2)
   {
      return distance(point1.x, point1.y, point2.x, point2.y);
   }

   /**
    * Divides the cross product (twice the area of the triangle formed with P) by the base length
    * to get the perpendicular distance; the endpoints must differ or the division is by zero.
    */
   public static float distanceFromLine(final float px, final float py, final float x1, final float y1, final float x2, final float y2)
   {
      return Math.abs(crossProduct(x1, y1, x2, y2, px, py) / distance(x1, y1, x2, y2));
   }

   public static float distanceFromLine(final PointF point, final PointF lineStart, final PointF lineEnd)
   {
      return Math.abs(crossProduct(lineStart, lineEnd, point) / distance(lineStart, lineEnd));
   }

   /**
    * Segment (0,0)-(10,0) with P(12,3): the first dot product is 10*2 = 20 > 0, so the result is
    * the distance to (10,0), about 3.61; points between the ends fall through to the perpendicular
    * distance.
    */
   public static float distanceFromLineSegment(final float px, final float py,
                                               final float x1, final float y1,
                                               final float x2, final float y2)
   {
      if (dotProduct(x1, y1, x2, y2, px, py) > 0)
         return distance(x2, y2, px, py);

      if (dotProduct(x2, y2, x1, y1, px, py) > 0)
         return distance(x1, y1, px, py);

      return distanceFromLine(px, py, x1, y1, x2, y2);
   }

   /**
    * The perpendicular value is computed first but returned only when neither end check fires.
    */
   public static float distanceFromLineSegment(final PointF point, final PointF lineStart, final PointF lineEnd)
   {
      float distance = crossProduct(lineStart, lineEnd, point) / distance(lineStart, lineEnd);

      if (dotProduct(lineStart, lineEnd, point) > 0)
         return distance(lineEnd, point);

      if (dotProduct(lineEnd, lineStart, point) > 0)
         return distance(lineStart, point);

      return Math.abs(distance);
   }

   /**
    * All edges count as inside.
    */
   public static boolean isInBounds(final float pointX, final float pointY, final float left, final float top, final float right, final float bottom)
   {
      return pointX >= left && pointX <= right && pointY >= top && pointY <= bottom;
   }

   public static boolean isInBounds(final float pointX, final float pointY, final RectF rect)
   {
      return isInBounds(pointX, pointY, rect.left, rect.top, rect.right, rect.bottom);
   }

   public static boolean isInBounds(final PointF point, final Size size)
   {
      return isInBounds(point.x, point.y, size);
   }

   /**
    * Treats the size as a rectangle anchored at the origin, inclusive of its far edges.
    */
   public static boolean isInBounds(final float pointX, final float pointY, final Size size)
   {
      return pointX >= 0 && pointX <= size.width && pointY >= 0 && pointY <= size.height;
   }

   /**
    * With a tolerance of Float.MIN_NORMAL this is in effect exact coordinate equality.
    */
   private static boolean isPoint(final PointF p1, final PointF p2)
   {
      return Math.abs(p1.x - p2.x) < Float.MIN_NORMAL && Math.abs(p1.y - p2.y) < Float.MIN_NORMAL;
   }

   /**
    * Collapsed triangles are handled first: all three points equal leaves a single point, and p1
    * equal to p2 or p2 equal to p3 leaves the segment p1-p3.
    */
   public static boolean isPointInTriangle(final PointF point, final PointF p1, final PointF p2, final PointF p3)
   {
      boolean twoPointTriangle = p1.equals(p2);
      boolean twoPointTriangle2 = p2.equals(p3);

      if (twoPointTriangle && twoPointTriangle2)
         return point.equals(p1);

      if (twoPointTriangle || twoPointTriangle2)
         return distanceFromLineSegment(point, p1, p3) < Float.MIN_NORMAL;

      // a triangle whose first and last points coincide degenerates to the segment p1-p2
      if (p1.equals(p3))
         return distanceFromLineSegment(point, p1, p2) < Float.MIN_NORMAL;

      boolean b1, b2, b3;

      // Each flag is true for a non-positive edge cross product; the point is inside when all
      // three agree, which works for either winding order.
      b1 = crossProduct(point, p1, p2) < Float.MIN_NORMAL;
      b2 = crossProduct(point, p2, p3) < Float.MIN_NORMAL;
      b3 = crossProduct(point, p3, p1) < Float.MIN_NORMAL;

      return ((b1 == b2) && (b2 == b3));
   }

   /**
    * True only for a strictly positive cross product, so points on the line return false.
    */
   public static boolean liesToTheLeft(final PointF linePoint1, final PointF linePoint2, final PointF point)
   {
      return crossProduct(linePoint1, linePoint2, point) > 0;
   }

   // Intersection of the lines through l1a-l1b and l2a-l2b, written into intersectionPoint
   public static boolean lineIntersection2D(final PointF intersectionPoint, final PointF l1a, final PointF l1b, final PointF l2a, final PointF l2b)
   {
      return lineIntersection2D(intersectionPoint, l1a, l1b, l2a, l2b, true);
   }

   /**
    * checkInfinite true treats both inputs as infinite lines and false limits the result to the
    * segments; the point-like cases and the collinear overlap always use segment extents.
    */
   private static boolean lineIntersection2D(final PointF intersectionPoint, final PointF l1a, final PointF l1b, final PointF l2a, final PointF l2b, boolean checkInfinite)
   {
      final boolean isPoint1 = isPoint(l1a, l1b);
      final boolean isPoint2 = isPoint(l2a, l2b);

      //both line segments are points
      if (isPoint1 && isPoint2)
      {
         // Two points meet only when the distance is exactly zero.
         boolean areEqual = Float.compare(distance(l1a, l2a), 0) == 0;

         if (areEqual)
            intersectionPoint.set(l1a);

         return areEqual;
      }

      //first line segment is point
      else if (isPoint1)
      {
         boolean intersect = Float.compare(distanceFromLineSegment(l1a, l2a, l2b), 0) == 0;

         if (intersect)
            intersectionPoint.set(l1a);

         return intersect;
      }

      //second line segment is point
      else if (isPoint2)
      {
         boolean intersect = Float.compare(distanceFromLineSegment(l2a, l1a, l1b), 0) == 0;

         if (intersect)
            intersectionPoint.set(l2a);

         return intersect;
      }

      float uA, uB, dominator;

      // Denominator shared by both line parameters; it is zero when the directions are parallel.
      dominator = (l2b.y - l2a.y) * (l1b.x - l1a.x) - (l2b.x - l2a.x) * (l1b.y - l1a.y);

      uA = (l2b.x - l2a.x) * (l1a.y - l2a.y) - (l2b.y - l2a.y) * (l1a.x - l2a.x);

      uB = (l1b.x - l1a.x) * (l1a.y - l2a.y) - (l1b.y - l1a.y) * (l1a.x - l2a.x);


      // project the second segment onto the first one and take the start of their overlap
      if (dominator == 0 && (uA == 0 || uB == 0))
      {
         // When the lines are collinear, l2's ends become parameters along l1 and the start of their
         // overlap within l1 is returned. E.g. l1 (0,0)-(10,0) and l2 (5,0)-(20,0) give a=0.5,
         // b=2, overlap 0.5..1, point (5,0).
         final float dX = l1b.x - l1a.x;
         final float dY = l1b.y - l1a.y;

         final float a, b;

         // Divides along the axis where l1 spans more so the divisor is not near zero, e.g. a
         // vertical l1 uses y.
         if (Math.abs(dX) > Math.abs(dY))
         {
            a = (l2a.x - l1a.x) / dX;
            b = (l2b.x - l1a.x) / dX;
         }
         else
         {
            a = (l2a.y - l1a.y) / dY;
            b = (l2b.y - l1a.y) / dY;
         }

         final float tMin = Math.min(a, b);
         final float tMax = Math.max(a, b);

         final float ta = Math.max(0, tMin);
         final float tb = Math.min(1, tMax);

         // The parameter ranges do not overlap, e.g. l2 covering 1.5..2 against l1's 0..1.
         if (ta > tb)
            return false;

         intersectionPoint.set(l1a.x * (1 - ta) + l1b.x * ta, l1a.y * (1 - ta) + l1b.y * ta);
         return true;
      }

      // Parallel but not collinear, so there is no meeting point.
      if (dominator == 0)
         return false;

      uA /= dominator;
      uB /= dominator;

      // For l1 (0,0)-(2,2) and l2 (0,2)-(2,0), the denominator is -8 and the numerator for l1's
      // parameter is -4, giving 0.5, which is inside [0,1], so the point is (1,1).
      if (!checkInfinite)
      {
         if (!(uA >= 0 && uA <= 1))
            return false;

         if (!(uB >= 0 && uB <= 1))
            return false;
      }

      //calculate intersection (l1a + uA * (l1b - l1a)), (l1a + uA * (l1b - l1a))
      intersectionPoint.set(l1a.x + uA * (l1b.x - l1a.x), l1a.y + uA * (l1b.y - l1a.y));

      return true;
   }

   /**
    * Unlike lineIntersection2D, the point must lie on both segments.
    */
   public static boolean lineSegmentsIntersection2D(final PointF intersectionPoint, final PointF l1a, final PointF l1b, final PointF l2a, final PointF l2b)
   {
      return lineIntersection2D(intersectionPoint, l1a, l1b, l2a, l2b, false);
   }
}
