package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvevio.core.utility.Dispatcher;

/**
 * A LinearLayout that can show its content turned by 90 degrees clockwise. When rotated, the
 * content is measured and laid out in its own unrotated frame, and this view takes the swapped
 * size.
 */
public class RotateLinearLayout extends LinearLayout
{
    private final Runnable requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(this);
    /**
     * Read by measure, layout and draw; a change only applies once the posted layout request runs.
     */
    private boolean shouldRotate = false;

    public RotateLinearLayout(final Context context)
    {
        super(context);
    }

    public RotateLinearLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * An unchanged value causes no relayout. The layout request is posted, so this setter may be
     * called off the UI thread.
     */
    public final void setShouldRotate(final boolean shouldRotate)
    {
        if (this.shouldRotate == shouldRotate) return;
        this.shouldRotate = shouldRotate;
        Dispatcher.postOnUiThread(this.requestLayoutRunnable);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        if (this.shouldRotate)
        {
            // Swapped specs: the content is measured as if this view's height were its width.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            // Example: content measured 200 wide and 40 high makes this view 40 wide and 200 high.
            this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        // Example: bounds 0, 0, 40, 200 lay the children out in 0, 0, 200, 40.
        if (this.shouldRotate)
        {
            // The children are laid out in the unrotated frame, whose width is this view's height.
            super.onLayout(changed, left, top, left + (bottom - top), top + (right - left));
        }
        else
        {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas)
    {
        if (this.shouldRotate)
        {
            // save and restore keep the rotation from reaching anything drawn after the children.
            canvas.save();
            // Maps the unrotated frame (x, y) to (width - y, x): turned 90 degrees clockwise.
            canvas.translate(this.getWidth(), 0);
            canvas.rotate(90);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
        else
        {
            super.dispatchDraw(canvas);
        }
    }
}
