package com.dradeto.smartlite.ixvevio;

/**
 * Callback for the result of converting a recorded CSV log: 1 when the CSV could not be opened,
 * 2 when conversion or deleting a stale xml failed, 3 when data is ready.
 */
public interface ConversionListener
{
    /**
     * Only 3 means data is ready; 1 and 2 are failures.
     */
    void onConversionResult(final int result);
}
