package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.utility.messaging.LoggedMessageBase;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Queues an action that the renderer runs at the start of its next render pass, before measuring.
 */
public final class PreRenderedActionMessage extends LoggedMessageBase {
    /**
     * Given the render context and asset manager of that pass, so it can create assets before
     * anything is measured.
     */
    public final Action2<IRenderContext2D, IAssetManager2D> action;

    public PreRenderedActionMessage(Object sender, Action2<IRenderContext2D, IAssetManager2D> action) {
        super(sender);
        this.action = action;
    }
}
