package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;

/**
 * State of one render pass. Errors and warnings explain why a frame was not drawn in full; they
 * are logged when the pass is closed.
 */
public final class RenderPassState implements AutoCloseable {
    private static final String TAG = "RenderPassState";

    private final ArrayList<String> errors = new ArrayList<>();
    private final ArrayList<String> warnings = new ArrayList<>();
    private final ArrayList<IAxis> changedAxes = new ArrayList<>();
    /**
     * Size.Empty until the renderer sets the viewport for the pass.
     */
    private Size viewportSize = Size.Empty;

    public void addError(String error) {
        errors.add(error);
    }

    public void addWarning(String warning) {
        warnings.add(warning);
    }

    public Size getViewportSize() {
        return viewportSize;
    }

    public void setViewportSize(Size viewportSize) {
        this.viewportSize = viewportSize;
    }

    /**
     * Tells the axis at once that its data range must be recalculated, once per pass for each
     * axis. A null axis (a series not yet bound to one) is ignored.
     */
    public void notifyDataRangeChanged(IAxis axis) {
        // contains compares with equals, so axes that are equal count as one.
        if (axis != null && !changedAxes.contains(axis)) {
            changedAxes.add(axis);
            axis.onDataRangeChanged();
        }
    }

    @Override
    public void close() {
        final IxveVioDebugLogger logger = IxveVioDebugLogger.instance();
        for (int i = 0, size = errors.size(); i < size; i++) {
            logger.logError(TAG, "IxveVioSurface didn't render. %s", errors.get(i));
        }
        for (int i = 0, size = warnings.size(); i < size; i++) {
            logger.logWarning(TAG, "%s", warnings.get(i));
        }
        // Cleared after logging, so the same state serves the next pass without logging these
        // twice.
        errors.clear();
        warnings.clear();
        // Clearing lets each axis be notified again in the next pass.
        changedAxes.clear();
    }
}
