/*
 * Something that draws itself into a render context using a manager's assets.
 */
package com.ixvevio.drawing.common;

public interface IDrawable {
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}
