/*
 * Places each child at an explicit point inside its own bounds. The point is measured from the
 * left or right edge and from the top or bottom edge, and the child's left, center or right (top,
 * center or bottom) is aligned to it. The nested LayoutParams keeps the point in x and y, packs
 * the chosen edges into the position bit field and the alignments into the alignment bit field,
 * and its setters change one axis while keeping the other axis's bits. onLayout reads those params
 * to compute each child's rectangle and applies it through layoutChildAt, which subclasses may
 * override.
 */
package com.ixvevio.charting.visuals.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CanvasLayout extends ViewGroup
{
    public CanvasLayout(final Context context)
    {
        super(context);
    }

    public CanvasLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CanvasLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CanvasLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams layoutParams)
    {
        // Returning false for other param types makes ViewGroup.addView replace them through
        // generateLayoutParams(ViewGroup.LayoutParams), so the cast in onLayout gets this class's
        // LayoutParams for children added that way.
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // Going through the (width, height) constructor means a child added without params wraps
        // its content and is anchored top-left at (0, 0).
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs)
    {
        // Params inflated from XML only get width and height; position and alignment stay 0, which
        // reads as anchored to the right and bottom edges with left and top alignment until a
        // setter is called.
        return new LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams layoutParams)
    {
        // Same as the XML case: only the size is copied, so position and alignment start at 0
        // (right and bottom anchored).
        return new LayoutParams(layoutParams);
    }

    /**
     * Every computed rectangle is applied here, so an override sees the final bounds of each
     * child.
     */
    protected void layoutChildAt(final View child, final int left, final int top, final int right, final int bottom)
    {
        child.layout(left, top, right, bottom);
    }

    @Override
    public boolean shouldDelayChildPressedState()
    {
        // False tells the framework this container does not scroll, so a pressed child shows its
        // pressed state without the tap delay.
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        final int count = this.getChildCount();

        // Offsets from the right or bottom edge are taken against these sizes of the container
        // itself.
        final int width = r - l;
        final int height = b - t;

        for (int i = 0; i < count; i++)
        {
            final View child = this.getChildAt(i);
            // GONE children get no layout call and keep whatever bounds they had.
            if (child.getVisibility() == GONE)
            {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            final int position = lp.position;
            final int alignment = lp.alignment;

            // A MATCH_PARENT child spans the whole container width whatever it measured; any other
            // width uses the measured size.
            final int childWidth = lp.width != ViewGroup.LayoutParams.MATCH_PARENT ? child.getMeasuredWidth() : width;

            final int childLeft;
            // Left-anchored, x is the distance from the left edge and the alignment picks which
            // part of the child sits on it. Example: x = 10, childWidth = 50 gives childLeft 10
            // (left), 10 - 25 = -15 (center) or 10 - 50 = -40 (right).
            if (LayoutParams.isLeft(position))
            {
                switch (LayoutParams.getHorizontalAlignmentMasked(alignment))
                {
                    case LayoutParams.HORIZONTAL_ALIGNMENT_RIGHT:
                        childLeft = lp.x - childWidth;
                        break;
                    case LayoutParams.HORIZONTAL_ALIGNMENT_CENTER:
                        childLeft = lp.x - childWidth / 2;
                        break;
                    default:
                        childLeft = lp.x;
                        break;
                }
            }
            else
            {
                // Right-anchored, x is the distance from the right edge and the offset moves the
                // child further left by part or all of its width.
                final int offset;
                switch (LayoutParams.getHorizontalAlignmentMasked(alignment))
                {
                    case LayoutParams.HORIZONTAL_ALIGNMENT_RIGHT:
                        offset = childWidth;
                        break;
                    case LayoutParams.HORIZONTAL_ALIGNMENT_CENTER:
                        offset = childWidth / 2;
                        break;
                    default:
                        offset = 0;
                        break;
                }

                // Example: width = 200, x = 10, childWidth = 50 with right alignment gives 200 -
                // 10 - 50 = 140, so the right edge lands at 190, ten pixels in; with left
                // alignment the child starts at 190 and runs past the right edge.
                childLeft = width - lp.x - offset;
            }

            // Heights follow the same rule as widths: MATCH_PARENT takes the full container
            // height.
            final int childHeight = lp.height != ViewGroup.LayoutParams.MATCH_PARENT ? child.getMeasuredHeight() : height;

            final int childTop;
            // Vertical placement mirrors the horizontal one: top-anchored y counts down from the
            // top edge, otherwise up from the bottom edge, and the alignment decides whether the
            // child's top, center or bottom lands on that line.
            if (LayoutParams.isTop(position))
            {
                switch (LayoutParams.getVerticalAlignmentMasked(alignment))
                {
                    case LayoutParams.VERTICAL_ALIGNMENT_BOTTOM:
                        childTop = lp.y - childHeight;
                        break;
                    case LayoutParams.VERTICAL_ALIGNMENT_CENTER:
                        childTop = lp.y - childHeight / 2;
                        break;
                    default:
                        childTop = lp.y;
                        break;
                }
            }
            else
            {
                final int offset;
                switch (LayoutParams.getVerticalAlignmentMasked(alignment))
                {
                    case LayoutParams.VERTICAL_ALIGNMENT_BOTTOM:
                        offset = childHeight;
                        break;
                    case LayoutParams.VERTICAL_ALIGNMENT_CENTER:
                        offset = childHeight / 2;
                        break;
                    default:
                        offset = 0;
                        break;
                }

                // Example: height = 100, y = 0, bottom alignment, childHeight = 20 gives 100 - 0 -
                // 20 = 80, so the child occupies 80 to 100, flush with the bottom edge.
                childTop = height - lp.y - offset;
            }

            this.layoutChildAt(child, childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // A spec of 0 is UNSPECIFIED with size 0, so a child with a fixed width or height gets it
        // exactly and the others report their own preferred size; this container's bounds do not
        // limit them.
        measureChildren(0, 0);

        // Only a suggested minimum is passed in, so under an EXACTLY spec the spec size wins,
        // while under AT_MOST or UNSPECIFIED the result is that minimum (capped by the AT_MOST
        // size); the children's sizes play no part.
        final int w = resolveSizeAndState(getSuggestedMinimumHeight(), widthMeasureSpec, 0);
        final int h = resolveSizeAndState(getSuggestedMinimumWidth(), heightMeasureSpec, 0);
        this.setMeasuredDimension(w, h);
    }

    /**
     * x and y are offsets from the anchoring edges. position holds LEFT in bit 0 and TOP in bit 1,
     * a cleared bit meaning RIGHT or BOTTOM; alignment holds the horizontal choice in bits 0-1 and
     * the vertical one in bits 2-3, so both axes share one int.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        public static final int TOP = 2;
        public static final int LEFT = 1;
        /**
         * RIGHT and BOTTOM are 0, so OR-ing them in leaves their bit cleared; the setters clear
         * that bit first with the opposite axis's mask.
         */
        public static final int RIGHT = 0;
        public static final int BOTTOM = 0;

        public static final int HORIZONTAL_ALIGNMENT_LEFT = 0;
        public static final int HORIZONTAL_ALIGNMENT_CENTER = 1;
        public static final int HORIZONTAL_ALIGNMENT_RIGHT = 2;
        public static final int HORIZONTAL_ALIGNMENT_MASK = 0x3;

        public static final int VERTICAL_ALIGNMENT_TOP = 0;
        public static final int VERTICAL_ALIGNMENT_CENTER = 4;
        public static final int VERTICAL_ALIGNMENT_BOTTOM = 8;
        public static final int VERTICAL_ALIGNMENT_MASK = 0xC;

        public static final int HORIZONTAL_POSITION_MASK = 1;
        public static final int VERTICAL_POSITION_MASK = 2;

        public int x;
        public int y;
        public int position;
        public int alignment;

        public LayoutParams(final int width, final int height)
        {
            // With no point given the child sits top-left at (0, 0).
            this(width, height, 0, 0);
        }

        public LayoutParams(final int width, final int height, final int x, final int y)
        {
            super(width, height);

            // Going through setLeft and setTop also sets position to LEFT | TOP (3) and clears
            // alignment, which the other constructors leave at 0.
            this.setLeft(x);
            this.setTop(y);
        }

        public LayoutParams(final Context context, final AttributeSet attrs)
        {
            super(context, attrs);
        }

        public LayoutParams(final ViewGroup.LayoutParams layoutParams)
        {
            super(layoutParams);
        }

        public void setLeft(final int x)
        {
            this.x = x;

            // Masking keeps only the top/bottom bit before OR-ing LEFT, and alignment keeps its
            // vertical bits while horizontal resets to LEFT (0). Example: position 0 and alignment
            // 0xA (right, bottom) become position 1 and alignment 0x8.
            this.position = this.position & VERTICAL_POSITION_MASK | LEFT;
            this.alignment = this.alignment & VERTICAL_ALIGNMENT_MASK;
        }

        public void setLeftWithAlignment(final int x, final @HorizontalAlignment int alignment)
        {
            this.x = x;

            this.position = this.position & VERTICAL_POSITION_MASK | LEFT;
            // The caller passes one of the HORIZONTAL_ALIGNMENT_* values, which is OR-ed in after
            // the horizontal bits are cleared.
            this.alignment = this.alignment & VERTICAL_ALIGNMENT_MASK | alignment;
        }

        public void setRight(final int x)
        {
            this.x = x;

            this.position = this.position & VERTICAL_POSITION_MASK | RIGHT;
            // Right alignment by default makes x the gap between the child's right edge and the
            // container's right edge.
            this.alignment = this.alignment & VERTICAL_ALIGNMENT_MASK | HORIZONTAL_ALIGNMENT_RIGHT;
        }

        public void setRightWithAlignment(final int x, final @HorizontalAlignment int alignment)
        {
            this.x = x;

            this.position = this.position & VERTICAL_POSITION_MASK | RIGHT;
            this.alignment = this.alignment & VERTICAL_ALIGNMENT_MASK | alignment;
        }

        public void setTop(final int y)
        {
            this.y = y;

            this.position = this.position & HORIZONTAL_POSITION_MASK | TOP;
            // Vertical alignment resets to TOP (0) while the horizontal bits are kept.
            this.alignment = this.alignment & HORIZONTAL_ALIGNMENT_MASK;
        }

        public void setTopWithAlignment(final int y, final @VerticalAlignment int alignment)
        {
            this.y = y;

            this.position = this.position & HORIZONTAL_POSITION_MASK | TOP;
            this.alignment = this.alignment & HORIZONTAL_ALIGNMENT_MASK | alignment;
        }

        public void setBottom(final int y)
        {
            this.y = y;

            this.position = this.position & HORIZONTAL_POSITION_MASK | BOTTOM;
            // Bottom alignment by default makes y the gap between the child's bottom edge and the
            // container's bottom edge.
            this.alignment = this.alignment & HORIZONTAL_ALIGNMENT_MASK | VERTICAL_ALIGNMENT_BOTTOM;
        }

        public void setBottomWithAlignment(final int y, final @VerticalAlignment int alignment)
        {
            this.y = y;

            this.position = this.position & HORIZONTAL_POSITION_MASK | BOTTOM;
            this.alignment = this.alignment & HORIZONTAL_ALIGNMENT_MASK | alignment;
        }

        public void setWidth(final int width)
        {
            this.width = width;
        }

        public void setHeight(final int height)
        {
            this.height = height;
        }

        public static boolean isLeft(final int position)
        {
            return (position & HORIZONTAL_POSITION_MASK) != 0;
        }

        public static boolean isTop(final int position)
        {
            return (position & VERTICAL_POSITION_MASK) != 0;
        }

        public static int getVerticalAlignmentMasked(final int alignment)
        {
            return alignment & VERTICAL_ALIGNMENT_MASK;
        }

        public static int getHorizontalAlignmentMasked(final int alignment)
        {
            return alignment & HORIZONTAL_ALIGNMENT_MASK;
        }

        /**
         * Source-only markers for the alignment parameters; they carry nothing at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface HorizontalAlignment
        {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface VerticalAlignment
        {
        }
    }
}
