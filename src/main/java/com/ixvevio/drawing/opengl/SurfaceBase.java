/*
 * Owns one EGL surface created through a shared EglCore and uses EGL_NO_SURFACE to mark the empty
 * state. Subclasses create it once, dispose of it, or recreate it for a new native surface.
 * makeCurrent, makeCurrentNothing and swapBuffers act on the core with that surface.
 */
package com.ixvevio.drawing.opengl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

abstract class SurfaceBase {

    protected EGLSurface eglSurface;
    private final EglCore eglCore;

    public SurfaceBase(EglCore eglCore) {
        eglSurface = EGL14.EGL_NO_SURFACE;
        this.eglCore = eglCore;
    }

    protected final void createSurface(Object surface) {
        // A second create is refused: disposeSurface must run first, as it does in
        // recreateSurface.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        eglSurface = eglCore.createSurface(surface);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface");
        }
    }

    protected final void disposeSurface() {
        eglCore.releaseSurface(eglSurface);
        // Resetting to EGL_NO_SURFACE allows createSurface to be called again.
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public abstract void release();

    public final void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public final void makeCurrentNothing() {
        eglCore.makeNothingCurrent();
    }

    public abstract void resize(Object surface);

    /**
     * Swaps the buffers of this surface to publish the current frame.
     *
     * @return the result reported by the EGL core
     */
    public final int swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    protected final void recreateSurface(Object surface) {
        disposeSurface();
        createSurface(surface);
    }
}
