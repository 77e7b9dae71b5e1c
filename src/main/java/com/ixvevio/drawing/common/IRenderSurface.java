package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IInvalidatableElement;

/**
 * A view that draws each frame through its renderer.
 */
public interface IRenderSurface extends IHitTestable, IInvalidatableElement {
    /**
     * The renderer's attach and detach callbacks receive this surface.
     */
    void setRenderer(IRenderSurfaceRenderer renderer);

    /**
     * Whether what lies behind the surface shows through where nothing is drawn.
     */
    boolean supportsTransparency();
}
