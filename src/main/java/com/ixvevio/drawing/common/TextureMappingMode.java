/*
 * Enum with two constants, PerScreen and PerPrimitive, naming texture mapping choices.
 */
package com.ixvevio.drawing.common;

public enum TextureMappingMode {
    PerScreen,
    PerPrimitive,
}
