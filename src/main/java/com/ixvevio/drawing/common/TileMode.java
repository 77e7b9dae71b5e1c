/*
 * Mirrors Android's Shader.TileMode; brush styles hand the wrapped constant straight to shaders.
 */
package com.ixvevio.drawing.common;

import android.graphics.Shader;

public enum TileMode {
    CLAMP(Shader.TileMode.CLAMP),
    REPEAT(Shader.TileMode.REPEAT),
    MIRROR(Shader.TileMode.MIRROR);

    final Shader.TileMode tileMode;

    TileMode(Shader.TileMode tileMode) {
        this.tileMode = tileMode;
    }
}
