/*
 * Gives point resamplers the shared reduction-check helper together with their interface contract.
 */
package com.ixvevio.data.numerics.pointresamplers;

abstract class PointResamplerBase<TX extends Comparable<TX>, TY extends Comparable<TY>> extends PointResamplerUtil
        implements IPointResampler<TX, TY> {
}
