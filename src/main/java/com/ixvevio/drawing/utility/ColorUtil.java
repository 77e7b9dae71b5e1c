/*
 * Packs and unpacks colours as 32-bit ints laid out 0xAARRGGBB, with named opaque colours, channel
 * getters and builders, opacity scaling, and a black-or-white contrast pick from weighted
 * brightness.
 */
package com.ixvevio.drawing.utility;

public class ColorUtil
{
   /**
    * Its alpha byte is zero, so it is fully see-through even though its colour bits are white.
    */
   public static final int Transparent = 0xFFFFFF;
   public static final int Red = 0xFFFF0000;
   public static final int Yellow = 0xFFFFFF00;
   public static final int Orange = 0xFFFFA500;
   public static final int Brown = 0xFFA52A2A;
   public static final int Cyan = 0xFF00FFFF;
   public static final int Grey = 0xFF808080;
   public static final int Green = 0xFF008000;
   public static final int Lime = 0xFF00FF00;
   public static final int LimeGreen = 0xFF32CD32;
   public static final int Purple = 0xFF800080;
   public static final int Black = 0xFF000000;
   public static final int Navy = 0xFF000080;
   public static final int White = 0xFFFFFFFF;
   public static final int Wheat = 0xFFF5DEB3;
   public static final int Blue = 0xFF0000FF;
   public static final int Magenta = 0xFFFF00FF;
   public static final int Gold = 0xFFFFD700;
   public static final int Lavender = 0xFFE6E6FA;
   public static final int Chartreuse = 0xFF7FFF00;
   public static final int CornflowerBlue = 0xFF6495ED;
   public static final int Maroon = 0xFF800000;
   public static final int Olive = 0xFF808000;
   public static final int DarkGreen = 0xFF006400;
   public static final int DarkRed = 0xFF8B0000;
   public static final int Teal = 0xFF008080;
   public static final int DarkBlue = 0xFF00008B;
   public static final int SteelBlue = 0xFF4682B4;
   public static final int LightBlue = 0xFFADD8E6;
   public static final int LightSteelBlue = 0xFFB0C4DE;

   /**
    * Truncates toward zero, e.g. 0.5 gives 127 rather than 128.
    */
   public static int getAlphaFromOpacity(float opacity)
   {
      return (int)(opacity * 255);
   }

   /**
    * The mask is needed because >> copies the sign bit, so an alpha of 0xFF would otherwise give
    * -1.
    */
   public static int alpha(final int color) { return ((color >> 24) & 0x000000ff); }

   public static int blue(final int color)
   {
      return (color & 0x000000ff);
   }

   public static int green(final int color)
   {
      return ((color >> 8) & 0x000000ff);
   }

   public static int red(final int color)
   {
      return ((color >> 16) & 0x000000ff);
   }

   /**
    * Components are not masked, so each must be 0..255 or its bits spill into the next channel.
    */
   public static int argb(final int alpha, final int red, final int green, final int blue)
   {
      return ((alpha << 24) | (red << 16) | (green << 8) | blue);
   }

   public static int rgb(final int red, final int green, final int blue)
   {
      return argb(255, red, green, blue);
   }

   public static int argb(final int alpha, final int red, final int green, final int blue, final float opacity)
   {
      return argb(argb(alpha, red, green, blue), opacity);
   }

   /**
    * Keeps the RGB bits and multiplies the existing alpha by opacity, truncating; Red at 0.5 gives
    * alpha 127, i.e. 0x7FFF0000.
    */
   public static int argb(final int color, final float opacity)
   {
      return (color & 0x00ffffff) | ((int)(alpha(color) * opacity) << 24);
   }

   public static int getInvertedColor(int color)
   {
      // Weights red, green and blue by perceived brightness; Yellow gives about 76 + 150 = 226,
      // above 128, so Black is returned.
      return (0.299f * red(color) + 0.587f * green(color) + 0.114f * blue(color)) > 128 ? Black : White;
   }
}
