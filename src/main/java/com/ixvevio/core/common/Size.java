package com.ixvevio.core.common;

/**
 * An immutable width and height in pixels, compared by value.
 */
public final class Size
{
   /**
    * Shared instance; the fields are final, so sharing cannot change it.
    */
   public static final Size Empty = new Size(0, 0);

   public final int width;
   public final int height;

   public Size(int width, int height)
   {
      this.width = width;
      this.height = height;
   }

   /**
    * True when either side is zero, so the size has no area.
    */
   public boolean isEmpty()
   {
      // Negative sides are not zero, so Size(-1, 5) is not empty.
      return width == 0 || height == 0;
   }

   /**
    * True when either side is exactly one pixel.
    */
   public boolean isOnePixelSize()
   {
      return width == 1 || height == 1;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (!(obj instanceof Size))
      {
         return false;
      }
      final Size other = (Size) obj;
      return width == other.width && height == other.height;
   }

   @Override
   public int hashCode()
   {
      // Matches equals, so equal sizes hash alike; Size(2, 3) gives 31 * 2 + 3 = 65.
      return 31 * width + height;
   }
}
