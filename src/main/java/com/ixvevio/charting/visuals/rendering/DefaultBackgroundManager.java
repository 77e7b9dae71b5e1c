/*
 * Draws the surface's background drawable under the frame on each render pass. drawBackground
 * reads the drawable from the surface and makes sure a canvas texture matches the viewport. It
 * then has the render context paint the drawable into that texture through drawBackgroundCommand,
 * and draws the texture across the viewport. The background field only carries the drawable from
 * drawBackground into the command. dispose releases the texture, and the next drawBackground
 * creates a new one.
 */
package com.ixvevio.charting.visuals.rendering;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

/**
 * Paints the surface's background drawable into the frame, through a texture that is kept while
 * the viewport size does not change.
 */
public class DefaultBackgroundManager implements IBackgroundManager {
    private final IIxveVioSurface ixveVioSurface;
    private ITexture2D backgroundTexture;
    private Drawable background;

    /**
     * Reads the background field that drawBackground sets just before running it, and stretches
     * the drawable to the whole texture canvas.
     */
    private final Action1<Canvas> drawBackgroundCommand = new Action1<Canvas>() {
        @Override
        public void execute(Canvas canvas) {
            // CLEAR mode ignores the colour and zeroes every pixel, so a translucent drawable is
            // never drawn over the previous frame's pixels.
            canvas.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);
            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);
        }
    };

    public DefaultBackgroundManager(IIxveVioSurface ixveVioSurface) {
        this.ixveVioSurface = ixveVioSurface;
    }

    @Override
    public void drawBackground(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        background = ixveVioSurface.getBackground();
        final int width = renderContext.getViewportWidth();
        final int height = renderContext.getViewportHeight();
        // Nothing is drawn when there is no drawable or the viewport has no area.
        if (background == null || width <= 0 || height <= 0) {
            return;
        }

        // The texture is kept across frames and replaced only when the viewport size changes, for
        // example after a rotation.
        if (backgroundTexture == null || backgroundTexture.getWidth() != width || backgroundTexture.getHeight() != height) {
            DisposableBase.tryDispose(backgroundTexture);
            backgroundTexture = assetManager.createCanvasTexture(width, height);
        }

        renderContext.drawCanvasTexture(backgroundTexture, drawBackgroundCommand);
        renderContext.drawTexture(backgroundTexture, 0, 0, width, height);
        // Drops the reference so the drawable is not held between frames.
        background = null;
    }

    @Override
    public void dispose() {
        DisposableBase.tryDispose(backgroundTexture);
        backgroundTexture = null;
    }
}
