package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.model.IntegerValues;

/**
 * Tick label arrangement helpers.
 */
final class AxisNativeHelpers {

    /**
     * Adds to labelsToDraw, in ascending order, the indices of the labels that survive culling.
     * Labels are taken by descending priority (ties by index), and a label is dropped if its
     * rectangle (4 floats l, t, r, b in labelRects) overlaps one already kept; touching edges do
     * not count as overlap.
     */
    static void performCulling(IntegerValues labelsToDraw, float[] labelRects, int[] cullingPriorities, int labelCount) {
        // Insertion sort keeps equal priorities in index order.
        final int[] order = new int[labelCount];
        for (int i = 0; i < labelCount; i++) {
            int j = i;
            // The strict < leaves an equal priority behind the earlier index. Example: priorities
            // 1, 3, 3 give the order 1, 2, 0.
            while (j > 0 && cullingPriorities[order[j - 1]] < cullingPriorities[i]) {
                order[j] = order[j - 1];
                j--;
            }
            order[j] = i;
        }

        final boolean[] isKept = new boolean[labelCount];
        for (int k = 0; k < labelCount; k++) {
            final int label = order[k];
            boolean overlaps = false;
            // Each label is tested against every kept label, so the cost grows with the square of
            // labelCount; the first label in order is always kept.
            for (int other = 0; other < labelCount && !overlaps; other++) {
                overlaps = isKept[other] && intersect(labelRects, label, other);
            }
            isKept[label] = !overlaps;
        }

        // Output is in index order whatever the priorities; labelsToDraw is appended to, not
        // cleared. labelRects needs at least 4 * labelCount floats.
        for (int i = 0; i < labelCount; i++) {
            if (isKept[i]) {
                labelsToDraw.add(i);
            }
        }
    }

    private static boolean intersect(float[] labelRects, int first, int second) {
        final int a = first * 4;
        final int b = second * 4;
        return labelRects[a] < labelRects[b + 2] && labelRects[b] < labelRects[a + 2]
                && labelRects[a + 1] < labelRects[b + 3] && labelRects[b + 1] < labelRects[a + 3];
    }
}
