/*
 * Callback a strategy manager can invoke with itself when its coordinate system is set.
 */
package com.ixvevio.charting.strategyManager;

public interface IStrategyManagerListener {

    void onStrategyManagerChanged(IStrategyManager strategyManager);
}
