/*
 * Lists the coordinate systems carried by CoordinateSystemMessage and reported by strategy
 * managers.
 */
package com.ixvevio.charting.strategyManager;

public enum CoordinateSystem {
    Cartesian,
    Polar
}
