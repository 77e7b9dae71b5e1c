/*
 * Draws its children rotated by rotationAngle degrees about its own center and runs touch and
 * generic motion events through the inverse rotation, so children receive coordinates in their
 * unrotated frame. When rotated, onMeasure grows the resolved size to the bounding box of the
 * rotated rectangle and onLayout centers each child at its measured size; otherwise children fill
 * the whole layout. rotationMatrix and rect are scratch objects shared by measuring and event
 * translation. setRotationAngle stores the new angle and posts a layout request to the UI thread.
 */
package com.ixvevio.charting.visuals.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.utility.Dispatcher;

public class RotationLayout extends ViewGroup
{
    /**
     * Built once and reused, so every angle change posts the same runnable.
     */
    private final Runnable requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(this);
    private final RectF rect = new RectF();
    private final Matrix rotationMatrix = new Matrix();
    private float rotationAngle = 0f;

    public RotationLayout(final Context context)
    {
        super(context);
    }

    public RotationLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RotationLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RotationLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean isRotated()
    {
        return this.rotationAngle != 0f;
    }

    private void translateMotionEvent(final MotionEvent event)
    {
        final int width = this.getWidth();
        final int height = this.getHeight();

        // Rotating by the negative angle about the same center used in dispatchDraw undoes the
        // drawn rotation; at angle 0 this is the identity.
        this.rotationMatrix.setRotate(-this.rotationAngle, width / 2f, height / 2f);

        // The event is changed in place for every pointer, so super sees the adjusted
        // locations.
        event.transform(this.rotationMatrix);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (this.isRotated())
        {
            // save and restore confine the rotation to the children, leaving anything drawn later
            // on the canvas unrotated.
            canvas.save();
            canvas.rotate(this.rotationAngle, this.getWidth() / 2f, this.getHeight() / 2f);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
        else
        {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        // A copy is transformed so the caller's event keeps its original coordinates; the copy is
        // recycled once dispatch returns.
        final MotionEvent rotated = MotionEvent.obtain(event);
        this.translateMotionEvent(rotated);

        final boolean handled = super.dispatchGenericMotionEvent(rotated);
        rotated.recycle();
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Same copy, transform and recycle sequence as for generic motion events.
        final MotionEvent rotated = MotionEvent.obtain(ev);
        this.translateMotionEvent(rotated);

        final boolean handled = super.dispatchTouchEvent(rotated);
        rotated.recycle();
        return handled;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // Children added without params fill the layout.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final float getRotationAngle()
    {
        return this.rotationAngle;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        final int width = right - left;
        final int height = bottom - top;

        // Example at 90 degrees: measuring turned 100x50 into 50x100, so the center is (25, 50)
        // and a child measured 100x50 is laid out at (-25, 25, 75, 75); drawn rotated about that
        // center it covers 0..50 by 0..100.
        if (this.isRotated())
        {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // child coordinates are relative to this layout
            final int centerX = halfWidth;
            final int centerY = halfHeight;

            final int count = this.getChildCount();
            for (int i = 0; i < count; i++)
            {
                final View child = this.getChildAt(i);
                if (child.getVisibility() == GONE) continue;

                final int halfChildWidth = child.getMeasuredWidth() / 2;
                final int halfChildHeight = child.getMeasuredHeight() / 2;

                child.layout(
                        centerX - halfChildWidth,
                        centerY - halfChildHeight,
                        centerX + halfChildWidth,
                        centerY + halfChildHeight);
            }
        }
        else
        {
            final int count = this.getChildCount();
            for (int i = 0; i < count; i++)
            {
                final View child = this.getChildAt(i);
                if (child.getVisibility() == GONE) continue;

                // Unrotated children fill the layout's bounds whatever their measured size.
                child.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        final int count = this.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            // Children are measured against the specs given to this layout, so their sizes are for
            // the unrotated frame.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        maxHeight = Math.max(maxHeight, this.getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, this.getSuggestedMinimumWidth());

        int w = resolveSizeAndState(maxWidth, widthMeasureSpec, childState);
        // getMeasuredState keeps the height bits shifted down, so shifting them back puts them
        // where resolveSizeAndState expects height state.
        int h = resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);

        if (this.isRotated())
        {
            // Maps the resolved rectangle through the rotation and keeps its bounding box.
            // Example: 100x100 at 45 degrees gives about 141.42, rounded to 141 on each side;
            // 100x50 at 90 degrees gives 50x100.
            this.rotationMatrix.setRotate(this.rotationAngle, w / 2f, h / 2f);
            this.rect.set(0f, 0f, w, h);
            this.rotationMatrix.mapRect(this.rect);
            w = Math.round(this.rect.width());
            h = Math.round(this.rect.height());
        }

        this.setMeasuredDimension(w, h);
    }

    public final void setRotationAngle(final float rotationAngle)
    {
        // Exact float comparison: setting the same angle again posts nothing.
        if (this.rotationAngle == rotationAngle) return;
        this.rotationAngle = rotationAngle;
        Dispatcher.postOnUiThread(this.requestLayoutRunnable);
    }
}
