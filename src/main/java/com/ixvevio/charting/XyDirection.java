/*
 * Names three directions: the X axis, the Y axis, or both.
 */
package com.ixvevio.charting;

public enum XyDirection {
    XDirection, YDirection, XyDirection
}
