package com.ixvevio.charting.visuals.annotations;

/**
 * Identifies the Vertical part of an {@link AnchorPointAnnotation}, which will be pinned to the
 * {@link AnnotationCoordinates#pt1} and {@link AnnotationCoordinates#pt2} {@link android.graphics.PointF}'s.
 *
 * @see AnchorPointAnnotation
 * @see HorizontalAnchorPoint
 * @see AnnotationCoordinates#pt1
 * @see AnnotationCoordinates#pt2
 */
public enum VerticalAnchorPoint {
    /** The Top of the {@link AnchorPointAnnotation} will be pinned to the {@link AnnotationCoordinates#pt1} or {@link AnnotationCoordinates#pt2} */
    Top,
    /** The Center of the {@link AnchorPointAnnotation} will be pinned to the {@link AnnotationCoordinates#pt1} or {@link AnnotationCoordinates#pt2} */
    Center,
    /** The Bottom of the {@link AnchorPointAnnotation} will be pinned to the {@link AnnotationCoordinates#pt1} or {@link AnnotationCoordinates#pt2} */
    Bottom,
}
