package com.ixvevio.data.numerics.pointresamplers;

/**
 * Despite the name, the resamplers it creates are plain Java and work for every X and Y type.
 */
public final class NativePointResamplerFactory implements IPointResamplerFactory {
   /**
    * The only instance; the private constructor leaves instance() as the sole way to reach it.
    */
   private static final NativePointResamplerFactory INSTANCE = new NativePointResamplerFactory();

   private NativePointResamplerFactory() {
   }

   public static IPointResamplerFactory instance() {
      return INSTANCE;
   }

   @Override
   public <TX extends Comparable<TX>, TY extends Comparable<TY>> IPointResampler<TX, TY> get(Class<TX> xClass,
         Class<TY> yClass) {
      // Each call returns a new resampler, whatever the X and Y classes.
      return new PointResampler<>();
   }
}
