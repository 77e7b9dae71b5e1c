/*
 * Measures, positions and draws the tick labels of an axis, with horizontal and vertical
 * subclasses deciding label size and placement. measure turns the axis's formatted label strings
 * into TickLabel entries and sets the component's measured size; arrange then lays one rectangle
 * per label around its major tick coordinate and picks which indices to draw, by culling or all of
 * them; onDraw paints the picked labels into a canvas texture kept across frames while the
 * viewport size holds, and draws that texture over the whole viewport. The calls must come in that
 * order, since arrange reads tickLabels and onDraw reads labelsToDraw and labelRects.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

import java.util.ArrayList;
import java.util.List;

abstract class AxisTickLabelsRendererComponent extends AxisRendererComponent {
    /**
     * One entry per formatted label, in the provider's order; entry i matches major tick
     * coordinate i and rectangle i in labelRects, and the list goes to TickLabel.recycle at the
     * start of each measure and in dispose.
     */
    protected final ArrayList<TickLabel> tickLabels = new ArrayList<TickLabel>();
    /**
     * Gets or sets list of labels that should be drawn.
     */
    protected final IntegerValues labelsToDraw = new IntegerValues();
    /**
     * Gets or sets list of label rectangles that should be used for label arrangement.
     */
    protected final FloatValues labelRects = new FloatValues();

    /**
     * Configured from the axis tick label style on each measure that has labels, then reused for
     * drawing, so drawing uses the style of the last such measure.
     */
    private final TextPaint tickLabelPaint = new TextPaint();
    /**
     * Filled from the paint in measure; top is negative, measured upward from the baseline.
     */
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    /**
     * Cached between frames and replaced only when missing or when its size differs from the
     * viewport.
     */
    private ITexture2D tickLabelsTexture;

    /**
     * Used right after the texture is created, so nothing is cleared first.
     */
    private final Action1<Canvas> drawTickLabelsCommand = new Action1<Canvas>() {
        @Override
        public void execute(Canvas canvas) {
            drawTickLabels(canvas);
        }
    };

    /**
     * Used when the cached texture is reused and still holds the last frame; CLEAR mode sets every
     * pixel fully transparent whatever colour is given.
     */
    private final Action1<Canvas> clearAndDrawTickLabelsCommand = new Action1<Canvas>() {
        @Override
        public void execute(Canvas canvas) {
            canvas.drawColor(Color.WHITE & 0x00FFFFFF, PorterDuff.Mode.CLEAR);
            drawTickLabels(canvas);
        }
    };

    /**
     * Draws tick labels using given canvas.
     *
     * @param canvas Canvas that should be used for drawing.
     */
    private void drawTickLabels(Canvas canvas) {
        int labelsToDrawCount = labelsToDraw.size();
        int[] labelsToDrawArray = labelsToDraw.getItemsArray();
        float[] labelRectsArray = labelRects.getItemsArray();
        TextPaint labelPaint = tickLabelPaint;
        // Adding the negated top to a label's top edge gives its baseline, which drawText expects;
        // e.g. top -20 with a label top of 50 puts the baseline at 70.
        float fontAscent = -fontMetrics.top;

        for (int i = 0; i < labelsToDrawCount; i++) {
            int labelIndex = labelsToDrawArray[i];
            TickLabel tickLabel = tickLabels.get(labelIndex);
            // Rectangles are stored as four floats per label: left, top, right, bottom.
            int labelRectIndex = labelIndex * 4;
            float labelLeft = labelRectsArray[labelRectIndex];
            float labelTop = labelRectsArray[labelRectIndex + 1];
            float labelRight = labelRectsArray[labelRectIndex + 2];
            float labelBottom = labelRectsArray[labelRectIndex + 3];
            float realLabelX;
            float realLabelY;

            int gravity = tickLabel.getGravity();
            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

            // LEFT offsets from the rectangle's left edge by the left margin, RIGHT puts the
            // label's right edge at the rectangle's right edge minus the right margin, and
            // anything else centres it ignoring margins; e.g. a rectangle from 100 to 160 with a
            // label width of 40 puts x at 110.
            switch (horizontalGravity) {
                case Gravity.LEFT:
                    realLabelX = labelLeft + tickLabel.getMarginLeft();
                    break;
                case Gravity.RIGHT:
                    realLabelX = labelRight - tickLabel.getWidth() - tickLabel.getMarginRight();
                    break;
                case Gravity.CENTER_HORIZONTAL:
                default:
                    realLabelX = (labelLeft + labelRight - tickLabel.getWidth()) / 2;
                    break;
            }

            // Same rule vertically: TOP and BOTTOM apply their margins, and any other vertical
            // gravity centres the label in the rectangle's height.
            switch (verticalGravity) {
                case Gravity.TOP:
                    realLabelY = labelTop + tickLabel.getMarginTop();
                    break;
                case Gravity.BOTTOM:
                    realLabelY = labelBottom - tickLabel.getHeight() - tickLabel.getMarginBottom();
                    break;
                case Gravity.CENTER_VERTICAL:
                default:
                    realLabelY = (labelTop + labelBottom - tickLabel.getHeight()) / 2;
                    break;
            }

            canvas.drawText(tickLabel.getText(), realLabelX, realLabelY + fontAscent, labelPaint);
        }
    }

    /**
     * Should be used to update internal label rectangles and determine which labels should be drawn.
     *
     * @param parentWidth  Width of the parent axis.
     * @param parentHeight Height of the parent axis.
     * @param axis         Axis that contains tick labels.
     */
    public void arrange(int parentWidth, int parentHeight, IAxis axis) {
        // Cleared first so that with no labels nothing stays selected from a previous arrange.
        labelsToDraw.clear();

        int labelCount = tickLabels.size();

        if (labelCount > 0) {
            // Rectangles must be filled before culling reads them.
            placeTickLabels(parentWidth, parentHeight, axis);

            if (axis.getIsLabelCullingEnabled()) {
                // Culling is handed the cleared labelsToDraw with the rectangles, the tick
                // provider's culling priorities and the label count, so which labels appear rests
                // on that step.
                int[] cullingPriorities = axis.getTickProvider().getTicks().getCullingPriorities().getItemsArray();
                AxisNativeHelpers.performCulling(labelsToDraw, labelRects.getItemsArray(), cullingPriorities, labelCount);
            } else {
                // Without culling every label is drawn, in order; e.g. three labels give indices
                // 0, 1, 2.
                labelsToDraw.setSize(labelCount);
                int[] labelsToDrawArray = labelsToDraw.getItemsArray();

                for (int i = 0; i < labelCount; i++) {
                    labelsToDrawArray[i] = i;
                }
            }
        }
    }

    @Override
    public void dispose() {
        TickLabel.recycle(tickLabels);
        tryDispose(tickLabelsTexture);
        // Nulling the texture makes the next onDraw create a fresh one sized to the viewport,
        // which is what happens after a render surface change calls dispose.
        tickLabelsTexture = null;

        labelsToDraw.disposeItems();
        labelRects.disposeItems();
    }

    /**
     * Calculates the desired size of the component.
     * Stores data that is required for both measurement and arrange in internal arrays.
     *
     * @param axis Axis that contains tick labels.
     */
    public void measure(IAxis axis) {
        // Old labels go to TickLabel.recycle before any new ones are built.
        TickLabel.recycle(tickLabels);

        boolean hideLabels = !axis.getDrawLabels();

        if (!hideLabels) {
            List<String> labels = axis.getLabelProvider().getFormattedTickLabels();
            AxisTickLabelStyle tickLabelStyle = axis.getAxisTickLabelStyle();

            if (labels.size() > 0) {
                // The paint takes the style before font metrics are read, since the metrics depend
                // on its text settings.
                axis.getTickLabelStyle().initPaint(tickLabelPaint);
                tickLabelPaint.getFontMetricsInt(fontMetrics);

                measureTickLabels(labels, tickLabelPaint, fontMetrics, tickLabelStyle);
                return;
            }
        }

        // Reached when labels are hidden or the provider returns none; the early return above
        // skips it because measureTickLabels sets the size itself.
        setMeasuredDimensions(0, 0);
    }

    /**
     * Measures tick labels and stores data required for arrange in internal buffers.
     *
     * @param labels         List of labels that should be measured.
     * @param textPaint      Paint that should be used for measurement.
     * @param fontMetricsInt Provides font metrics.
     * @param tickLabelStyle Tick label text style.
     */
    protected abstract void measureTickLabels(List<String> labels, TextPaint textPaint,
                                              Paint.FontMetricsInt fontMetricsInt, AxisTickLabelStyle tickLabelStyle);

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Nothing is drawn, and no texture is created, when arrange picked no labels.
        if (labelsToDraw.size() > 0) {
            int viewportWidth = renderContext.getViewportWidth();
            int viewportHeight = renderContext.getViewportHeight();

            ITexture2D tickTexture;
            Action1<Canvas> drawCommand;

            // A texture is made when none exists or the viewport size changed and gets the plain
            // draw command; a reused one gets the clearing command.
            if (tickLabelsTexture == null || tickLabelsTexture.getWidth() != viewportWidth || tickLabelsTexture.getHeight() != viewportHeight) {
                tryDispose(tickLabelsTexture);

                tickTexture = assetManager.createCanvasTexture(viewportWidth, viewportHeight);
                drawCommand = drawTickLabelsCommand;

                tickLabelsTexture = tickTexture;
            } else {
                tickTexture = tickLabelsTexture;
                drawCommand = clearAndDrawTickLabelsCommand;
            }

            // Labels are painted into the texture first, then the texture is drawn across the
            // whole viewport from its origin.
            renderContext.drawCanvasTexture(tickTexture, drawCommand);
            renderContext.drawTexture(tickLabelsTexture, 0, 0, viewportWidth, viewportHeight);
        }
    }

    /**
     * Updates internal label rectangles.
     * Should be overridden by the child class.
     *
     * @param parentWidth  Width of the parent axis.
     * @param parentHeight Height of the parent axis.
     * @param axis         Axis that contains tick labels.
     */
    protected abstract void placeTickLabels(int parentWidth, int parentHeight, IAxis axis);

    public static class HorizontalAxisTickLabelsRendererComponent extends AxisTickLabelsRendererComponent {
        @Override
        protected void measureTickLabels(List<String> labels, TextPaint textPaint,
                                         Paint.FontMetricsInt fontMetricsInt, AxisTickLabelStyle tickLabelStyle) {
            // All labels share one height taken from the font metrics; only widths differ per
            // label.
            float labelHeight = fontMetricsInt.bottom - fontMetricsInt.top;

            int labelCount = labels.size();

            tickLabels.ensureCapacity(labelCount);

            for (int i = 0; i < labelCount; i++) {
                String label = labels.get(i);
                float labelWidth = Layout.getDesiredWidth(label, textPaint);
                TickLabel tickLabel = TickLabel.obtain(label, labelWidth, labelHeight, tickLabelStyle);
                tickLabels.add(tickLabel);
            }

            // Measured height is the style's top and bottom margins plus the text height, e.g.
            // metrics top -20 and bottom 6 with margins 4 and 4 give 34; width stays 0.
            setMeasuredDimensions(0, (int) (tickLabelStyle.topMargin + labelHeight + tickLabelStyle.bottomMargin));
        }

        @Override
        protected void placeTickLabels(int parentWidth, int parentHeight, IAxis axis) {
            // Entry i of the major tick coordinates positions label i, so the array needs at least
            // as many entries as there are labels.
            float[] majorTickCoordinatesArray = axis.getTickCoordinatesProvider().getTickCoordinates()
                    .getMajorTickCoordinates().getItemsArray();

            int labelCount = tickLabels.size();
            labelRects.setSize(labelCount * 4);

            float[] labelRectsArray = labelRects.getItemsArray();
            boolean shouldMoveMarginalLabels = axis.getAutoFitMarginalLabels();
            float axisOffset = axis.getAxisOffset();

            for (int i = 0, labelRectArrayIndex = 0; i < labelCount; i++) {
                // Subtracting the axis offset makes the coordinate local to the axis, truncated to
                // whole pixels.
                int tickCoordinate = (int) (majorTickCoordinatesArray[i] - axisOffset);

                float currentMarginalLabelWidth = tickLabels.get(i).getMeasuredWidthWithMargins();
                float currentMarginalLabelHalfWidth = currentMarginalLabelWidth / 2;

                float currentMarginalLabelLeft = tickCoordinate - currentMarginalLabelHalfWidth;
                float currentMarginalLabelRight = tickCoordinate + currentMarginalLabelHalfWidth;

                // With auto-fit on, a label crossing the left edge is pushed right, then one
                // crossing the right edge is pushed left; the second shift wins for a label wider
                // than the axis. E.g. with width 40, a tick at 10 moves [-10, 30] to [0, 40], and
                // a tick at 490 on a 500 axis moves [470, 510] to [460, 500].
                if (shouldMoveMarginalLabels) {
                    if (currentMarginalLabelLeft < 0) {
                        float delta = -currentMarginalLabelLeft;
                        currentMarginalLabelLeft += delta;
                        currentMarginalLabelRight += delta;
                    }

                    if (currentMarginalLabelRight > parentWidth) {
                        float delta = currentMarginalLabelRight - parentWidth;
                        currentMarginalLabelLeft -= delta;
                        currentMarginalLabelRight -= delta;
                    }
                }

                // Each rectangle spans the axis's full height, leaving vertical placement to the
                // label's gravity.
                labelRectsArray[labelRectArrayIndex++] = currentMarginalLabelLeft;
                labelRectsArray[labelRectArrayIndex++] = 0;
                labelRectsArray[labelRectArrayIndex++] = currentMarginalLabelRight;
                labelRectsArray[labelRectArrayIndex++] = parentHeight;
            }
        }
    }

    public static class VerticalAxisTickLabelsRendererComponent extends AxisTickLabelsRendererComponent {
        @Override
        protected void measureTickLabels(List<String> labels, TextPaint textPaint,
                                         Paint.FontMetricsInt fontMetricsInt, AxisTickLabelStyle tickLabelStyle) {
            float labelHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            float maxLabelWidth = 0;

            int labelCount = labels.size();

            tickLabels.ensureCapacity(labelCount);

            for (int i = 0; i < labelCount; i++) {
                String label = labels.get(i);
                float labelWidth = Layout.getDesiredWidth(label, textPaint);
                TickLabel tickLabel = TickLabel.obtain(label, labelWidth, labelHeight, tickLabelStyle);
                maxLabelWidth = Math.max(tickLabel.getMeasuredWidthWithMargins(), maxLabelWidth);

                tickLabels.add(tickLabel);
            }

            // Measured width is the widest label including margins, e.g. widths 30 and 52 give 52;
            // height stays 0.
            setMeasuredDimensions((int) maxLabelWidth, 0);
        }

        @Override
        protected void placeTickLabels(int parentWidth, int parentHeight, IAxis axis) {
            float[] majorTickCoordinatesArray = axis.getTickCoordinatesProvider().getTickCoordinates()
                    .getMajorTickCoordinates().getItemsArray();

            int labelCount = tickLabels.size();
            labelRects.setSize(labelCount * 4);

            float[] labelRectsArray = labelRects.getItemsArray();
            boolean shouldMoveMarginalLabels = axis.getAutoFitMarginalLabels();
            float axisOffset = axis.getAxisOffset();

            for (int i = 0, labelRectArrayIndex = 0; i < labelCount; i++) {
                // Same conversion and edge shifting as the horizontal case, along the height: a
                // label crossing the top is pushed down, then one crossing the bottom is pushed
                // up.
                int tickCoordinate = (int) (majorTickCoordinatesArray[i] - axisOffset);

                float currentMarginalLabelHeight = tickLabels.get(i).getMeasuredHeightWithMargins();
                float currentMarginalLabelHalfHeight = currentMarginalLabelHeight / 2;

                float currentMarginalLabelTop = tickCoordinate - currentMarginalLabelHalfHeight;
                float currentMarginalLabelBottom = tickCoordinate + currentMarginalLabelHalfHeight;

                if (shouldMoveMarginalLabels) {
                    if (currentMarginalLabelTop < 0) {
                        float delta = -currentMarginalLabelTop;
                        currentMarginalLabelTop += delta;
                        currentMarginalLabelBottom += delta;
                    }

                    if (currentMarginalLabelBottom > parentHeight) {
                        float delta = currentMarginalLabelBottom - parentHeight;
                        currentMarginalLabelTop -= delta;
                        currentMarginalLabelBottom -= delta;
                    }
                }

                // Each rectangle spans the axis's full width, leaving horizontal placement to the
                // label's gravity.
                labelRectsArray[labelRectArrayIndex++] = 0;
                labelRectsArray[labelRectArrayIndex++] = currentMarginalLabelTop;
                labelRectsArray[labelRectArrayIndex++] = parentWidth;
                labelRectsArray[labelRectArrayIndex++] = currentMarginalLabelBottom;
            }
        }
    }
}
