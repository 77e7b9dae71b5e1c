package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A pen or brush as handed to the drawing contexts.
 */
public interface IPathColor extends IDisposable {
    int getColorCode();

    boolean isTransparent();
}
