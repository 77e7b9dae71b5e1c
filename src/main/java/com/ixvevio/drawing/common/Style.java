/*
 * Abstract root for drawing styles, each reporting whether it draws anything visible.
 */
package com.ixvevio.drawing.common;

public abstract class Style {
    public abstract boolean isVisible();
}
