package com.dradeto.smartlite.ixvevio;

/**
 * Callback for a selected sample index.
 */
public interface PositionListener
{
    void onIndexSelected(final int i);
}
