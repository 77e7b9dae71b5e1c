/*
 * Keeps the surface's current coordinate system and tells every annotation on the surface when it
 * is set. The constructor starts in Cartesian and then listens for CoordinateSystemMessage events.
 * Each message, like that first call, stores the new system before calling
 * onStrategyManagerChanged on each annotation inside one update suspension, so annotations that
 * read getCurrentCoordinateSystem during the callback see the new value.
 */
package com.ixvevio.charting.strategyManager;

import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.messaging.IEventAggregator;

public class DefaultStrategyManager implements IStrategyManager {

    private CoordinateSystem currentCoordinateSystem;
    private final IIxveVioSurface surface;


    public DefaultStrategyManager(IIxveVioSurface surface) {
        this.surface = surface;

        // This runs before subscribing and needs surface already assigned, because it reads the
        // surface's annotations; annotations present at construction are told Cartesian.
        onCoordinateSystemChanged(CoordinateSystem.Cartesian);

        // react to coordinate system changes broadcast through the surface's event aggregator
        surface.getServices().getService(IEventAggregator.class)
                .subscribe(CoordinateSystemMessage.class, new Action1<CoordinateSystemMessage>() {
            @Override
            public void execute(CoordinateSystemMessage message) {
                onCoordinateSystemChanged(message.getCoordinateSystem());
            }
        }, true);
    }

    /**
     * There is no check against the current value, so a message repeating the current system still
     * notifies every annotation; an empty collection only suspends and resumes updates.
     */
    private void onCoordinateSystemChanged(CoordinateSystem coordinateSystem) {
        this.currentCoordinateSystem = coordinateSystem;

        final IUpdateSuspender suspender = surface.suspendUpdates();
        try {
            final AnnotationCollection annotations = surface.getAnnotations();
            for (int i = 0; i < annotations.size(); i++) {
                annotations.get(i).onStrategyManagerChanged(this);
            }
        } finally {
            // Sits in finally so updates are resumed even if an annotation's callback throws,
            // leaving the surface not stuck in a suspended state.
            suspender.dispose();
        }
    }

    @Override
    public final CoordinateSystem getCurrentCoordinateSystem() {
        return currentCoordinateSystem;
    }
}
