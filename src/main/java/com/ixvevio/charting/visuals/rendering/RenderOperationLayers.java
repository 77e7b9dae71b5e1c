package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.core.common.Action2;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.ArrayList;

/**
 * Queues of drawing operations; onDraw runs the layers in index order, so a higher layer is drawn
 * on top. The object is reused every frame: dispose() only empties the queues.
 */
public final class RenderOperationLayers {
    private final ArrayList<RenderOperationLayer> layers = new ArrayList<>();

    /**
     * Creates the layer, and every layer below it, on first use.
     */
    public RenderOperationLayer get(int index) {
        // get(3) on no layers creates layers 0 to 3, so a layer draws at the position of its
        // index, whatever order the layers were first used in.
        while (layers.size() <= index) {
            layers.add(new RenderOperationLayer());
        }
        return layers.get(index);
    }

    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // size is read once, so a layer created while drawing waits for the next pass.
        for (int i = 0, size = layers.size(); i < size; i++) {
            layers.get(i).onDraw(renderContext, assetManager);
        }
    }

    public void dispose() {
        for (int i = 0, size = layers.size(); i < size; i++) {
            // The layers stay and only their queues empty, so each index keeps its draw order
            // across frames.
            layers.get(i).operations.clear();
        }
    }

    public static final class RenderOperationLayer {
        private final ArrayList<Action2<IRenderContext2D, IAssetManager2D>> operations = new ArrayList<>();

        public void enqueue(Action2<IRenderContext2D, IAssetManager2D> operation) {
            operations.add(operation);
        }

        private void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
            // An operation enqueued to this layer while it draws is not run in this pass.
            for (int i = 0, size = operations.size(); i < size; i++) {
                operations.get(i).execute(renderContext, assetManager);
            }
        }
    }
}
