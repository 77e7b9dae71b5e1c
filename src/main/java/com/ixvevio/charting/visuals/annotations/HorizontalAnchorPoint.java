package com.ixvevio.charting.visuals.annotations;

/**
 * Specifies what anchor point of an {@link AnchorPointAnnotation} is aligned to the specified coordinates.
 */
public enum HorizontalAnchorPoint {
    /**
     * The left edge of the {@link AnchorPointAnnotation} will be aligned to the specified coordinates.
     */
    Left,

    /**
     * The center of the {@link AnchorPointAnnotation} will be aligned to the specified coordinates.
     */
    Center,

    /**
     * The right edge of the {@link AnchorPointAnnotation} will be aligned to the specified coordinates.
     */
    Right,
}
