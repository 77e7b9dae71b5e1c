/*
 * A disposable image that drawSprite places by its top-left corner.
 */
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

public interface ISprite2D extends IDisposable {
    int getWidth();

    int getHeight();
}
