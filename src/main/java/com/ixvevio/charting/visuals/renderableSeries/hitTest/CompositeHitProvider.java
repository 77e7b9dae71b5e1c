/*
 * Runs several hit providers in turn on the same HitTestInfo and stops at the first one that
 * reports a hit. Constructor order sets priority, and providers after a hit are never called.
 * Because every provider writes into the same object, a provider that misses leaves its values for
 * the next provider to overwrite.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

import java.util.ArrayList;

public final class CompositeHitProvider<T extends ISeriesRenderPassData> implements IHitProvider<T>{

    /**
     * Holds the two or three providers passed to a constructor, in argument order; the list never
     * changes after construction.
     */
    private final ArrayList<IHitProvider<? super T>> hitProviders = new ArrayList<IHitProvider<? super T>>();

    public CompositeHitProvider(IHitProvider<? super T> hitProvider0, IHitProvider<? super T> hitProvider1){
        hitProviders.add(hitProvider0);
        hitProviders.add(hitProvider1);
    }

    public CompositeHitProvider(IHitProvider<? super T> hitProvider0, IHitProvider<? super T> hitProvider1, IHitProvider<? super T> hitProvider2){
        hitProviders.add(hitProvider0);
        hitProviders.add(hitProvider1);
        hitProviders.add(hitProvider2);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, T renderData) {
        // If the info is already a hit on entry, no provider runs and the existing result stands.
        if(hitTestInfo.isHit)
            return;

        final int length = hitProviders.size();
        for(int i = 0; i < length; i++){
            IHitProvider<? super T> hitProvider = hitProviders.get(i);
            hitProvider.update2D(hitTestInfo, renderableSeries, renderData);

            // Checking after each call gives short-circuit behavior: with providers A, B and C, a
            // hit from B means C never runs.
            if(hitTestInfo.isHit)
                return;
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, T renderData) {

        if(hitTestInfo.isHit)
            return;

        final int length = hitProviders.size();
        for(int i = 0; i < length; i++){
            IHitProvider<? super T> hitProvider = hitProviders.get(i);
            hitProvider.updateVertical(hitTestInfo, renderableSeries, renderData);

            if(hitTestInfo.isHit)
                return;
        }
    }
}
