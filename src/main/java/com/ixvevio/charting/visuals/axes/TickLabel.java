/*
 * Holds one measured axis tick label: its text, size and style. Instances come from a shared
 * static object pool, so labels are reused rather than allocated on every layout pass. Callers
 * obtain a filled label, read its size plus the style's margins, and hand it back through recycle,
 * either singly or as a whole list.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.common.Factory;
import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.utility.objectPooling.ObjectPool;

import java.util.List;

final class TickLabel implements ICleanable {

    private static final ObjectPool<TickLabel> LABEL_POOL = new ObjectPool<>(new Factory<TickLabel>() {

        @Override
        public TickLabel create() {
            return new TickLabel();
        }

        @Override
        public TickLabel[] createArray(final int size) {
            return new TickLabel[size];
        }
    });

    private float width;
    private float height;
    private String text;
    private AxisTickLabelStyle tickLabelStyle;

    private TickLabel() {
    }

    /**
     * Takes a pooled instance and overwrites every field, so no values from its previous use
     * survive.
     */
    public static TickLabel obtain(final String text, final float width, final float height, final AxisTickLabelStyle labelStyle) {
        final TickLabel tickLabel = LABEL_POOL.get();
        tickLabel.text = text;
        tickLabel.width = width;
        tickLabel.height = height;
        tickLabel.tickLabelStyle = labelStyle;
        return tickLabel;
    }

    public static void recycle(final TickLabel label) {
        LABEL_POOL.put(label);
    }

    /**
     * Returns each label to the pool and then empties the list, so the caller's list keeps no
     * references to instances that may be handed out again.
     */
    public static void recycle(final List<TickLabel> labels) {
        for (int i = 0, size = labels.size(); i < size; i++) {
            final TickLabel label = labels.get(i);
            recycle(label);
        }
        labels.clear();
    }

    @Override
    public void clear() {
        this.text = null;
        this.height = 0.0f;
        this.width = 0.0f;
        this.tickLabelStyle = null;
    }

    public final int getGravity() {
        return tickLabelStyle.gravity;
    }

    public final float getHeight() {
        return height;
    }

    public final int getMarginBottom() {
        return tickLabelStyle.bottomMargin;
    }

    public final int getMarginLeft() {
        return tickLabelStyle.leftMargin;
    }

    public final int getMarginRight() {
        return tickLabelStyle.rightMargin;
    }

    public final int getMarginTop() {
        return tickLabelStyle.topMargin;
    }

    /**
     * Margins are read from the style, so a style must be set; after clear() these getters fail.
     * Example: top margin 4, bottom margin 6 and height 20 give 30.
     */
    public final float getMeasuredHeightWithMargins() {
        return tickLabelStyle.topMargin + height + tickLabelStyle.bottomMargin;
    }

    public final float getMeasuredWidthWithMargins() {
        return tickLabelStyle.leftMargin + width + tickLabelStyle.rightMargin;
    }

    public final String getText() {
        return text;
    }

    public final float getWidth() {
        return width;
    }
}
