package com.ixvevio.drawing.common;

public interface ITextDrawingContext {
    ITextDrawingContext begin(IFont font, int colorCode);

    /**
     * x,y is the top-left corner of the text, not its baseline.
     */
    ITextDrawingContext drawText(float x, float y, String text);

    /**
     * Finishes the run of text started with begin.
     */
    void end();
}
