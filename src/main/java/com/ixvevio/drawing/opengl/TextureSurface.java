/*
 * EGL surface backed by a SurfaceTexture: it is created in the constructor, disposed of on
 * release, and recreated from the given object on resize.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.SurfaceTexture;

final class TextureSurface extends SurfaceBase {

    public TextureSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);

        createSurface(surfaceTexture);
    }

    @Override
    public void release() {
        disposeSurface();
    }

    @Override
    public void resize(Object surface) {
        recreateSurface(surface);
    }
}
