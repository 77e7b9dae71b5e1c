package com.ixvevio.charting;

/**
 * How a viewport is kept in bounds: not at all, stretched, or clipped at one or both sides.
 */
public enum ClipMode {
    /** No clipping is applied */
    None,

    /** The viewport is stretched to new size */
    StretchAtExtents,

    /**
     * Clips at the minimum side of the viewport
     */
    ClipAtMin,

    /**
     * Clips at the maximum side of the viewport
     */
    ClipAtMax,

    /**
     * Clips at both sides of the viewport
     */
    ClipAtExtents
}
