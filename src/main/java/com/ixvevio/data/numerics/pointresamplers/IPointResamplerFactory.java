package com.ixvevio.data.numerics.pointresamplers;

/**
 * This interface defines the factory for creating a point resampler given a type of X and Y data.
 */
public interface IPointResamplerFactory {
    /**
     * Creates a point resampler for the types TX and TY
     * 
     * @param xClass
     *            the type of X
     * @param yClass
     *            the type of Y
     * @param <TX>
     *            the type of X
     * @param <TY>
     *            the type of Y
     * @return - the created IPointResampler
     */
    <TX extends Comparable<TX>, TY extends Comparable<TY>> IPointResampler<TX, TY> get(Class<TX> xClass,
            Class<TY> yClass);
}
