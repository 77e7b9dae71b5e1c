/*
 * Draws one grip at a point and tests whether a touch hits a grip drawn there.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

public interface IResizingGrip {
    boolean isHit(float hitPointX, float hitPointY, final float gripX, final float gripY);

    void onDraw(final Canvas canvas, final float x, final float y);
}
