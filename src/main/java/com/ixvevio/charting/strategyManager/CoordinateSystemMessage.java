/*
 * Wraps a requested coordinate system, together with its sender, in a logged message so
 * DefaultStrategyManager can pick it up from the surface's event aggregator and switch to it.
 */
package com.ixvevio.charting.strategyManager;

import com.ixvevio.core.utility.messaging.LoggedMessageBase;

public class CoordinateSystemMessage extends LoggedMessageBase {
    private final CoordinateSystem coordinateSystem;

    public CoordinateSystemMessage(Object sender, CoordinateSystem coordinateSystem) {
        super(sender);
        this.coordinateSystem = coordinateSystem;
    }

    public final CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }
}
