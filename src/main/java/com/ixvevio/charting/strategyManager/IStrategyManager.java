/*
 * Exposes the coordinate system currently in force; DefaultStrategyManager implements it and
 * passes itself to annotations.
 */
package com.ixvevio.charting.strategyManager;

public interface IStrategyManager {

    CoordinateSystem getCurrentCoordinateSystem();
}
