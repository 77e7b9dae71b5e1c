/*
 * Base for numeric tick providers that fixes the delta calculator to
 * NumericDeltaCalculator.instance().
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.deltaCalculators.NumericDeltaCalculator;

public abstract class NumericTickProviderBase extends DeltaTickProvider<NumericDeltaCalculator>
{
    protected NumericTickProviderBase()
    {
        super(NumericDeltaCalculator.instance());
    }
}
