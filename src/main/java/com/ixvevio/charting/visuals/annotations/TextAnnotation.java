/*
 * Shows an editable text box, inflated into this view inside a rotation layout, and keeps the box
 * in step with the text, font style, gravity and rotation properties through their change
 * listeners. Selecting the annotation makes the box focusable, and unselecting removes
 * focusability and hides the soft keyboard. Touches reach the box only while text editing is
 * enabled and the annotation is selected; while editing is enabled, the placement strategy also
 * declines to start a drag. The strategy sets the view's minimum size to the rectangle spanned by
 * pt1 and pt2.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixvevio.charting.R;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.RotationLayout;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.FontStyle;

/**
 * Represents custom view draws editable text, added to AnnotationsLayer rendering pass.
 * TextAnnotation also supports AnchorPoint.
 * */
public class TextAnnotation extends AnchorPointAnnotation {
    /**
     * This listener and those for font style, gravity and rotation write to views that initLayout
     * assigns, so they rely on it having run in the constructor.
     */
    private final SmartProperty<String> text = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            editTextView.setText((String) newValue);
        }
    });

    private final SmartProperty<FontStyle> fontStyle = new SmartProperty<FontStyle>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            // Only a non-null result is applied; otherwise the box keeps its current font.
            final FontStyle fontStyle = Guard.as(newValue, FontStyle.class);
            if(fontStyle != null) {
                fontStyle.initTextView(editTextView);
            }
        }
    });

    private final SmartPropertyInteger textGravity = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            editTextView.setGravity(newValue);
        }
    });


    /**
     * Its listener does nothing; the value, false by default, is read on each touch interception
     * and each adorner action selection.
     */
    private final SmartPropertyBoolean canEditText = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
        }
    }, false);

    /**
     * Represents the rotation angle of the TextAnnotation
     */
    protected final SmartPropertyFloat rotationAngle = new SmartPropertyFloat(new SmartPropertyFloat.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(float oldValue, float newValue) {
            rotationLayout.setRotationAngle(newValue);
        }
    }, 0);


    private RotationLayout rotationLayout;
    private EditText editTextView;


    public TextAnnotation(final Context context) {
        super(context);
        initLayout(context);
    }

    public TextAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public TextAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public TextAnnotation(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout(context);
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // The theme's style goes in through setWeakValue, whereas setFontStyle uses
        // setStrongValue.
        this.fontStyle.setWeakValue(themeProvider.getDefaultTextAnnotationStyle());
    }

    /**
     * Gets the TextAnnotationCanEdit
     */
    public final boolean getCanEditText() {
        return this.canEditText.getValue();
    }

    /**
     * Gets the TextAnnotationFontStyle
     */
    public final FontStyle getFontStyle() {
        return this.fontStyle.getValue();
    }

    /**
     * Gets the View's rotation angle
     */
    public final float getRotationAngle() {
        return rotationAngle.getValue();
    }

    /**
     * Gets the TextAnnotationText
     */
    public final String getText() {
        return text.getValue();
    }

    /**
     * Gets the child View's gravity.
     * @return The value of {@link android.view.Gravity}.
     */
    public final int getTextGravity() {
        return textGravity.getValue();
    }

    protected void initLayout(final Context context) {
        // Inflates with attachToRoot true so the layout's views become children of this
        // annotation, then looks up the rotation layout and text box that the property listeners
        // update.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_annotation_layout, this, true);

        rotationLayout = (RotationLayout) findViewById(R.id.rotateLayout);
        editTextView = (EditText) findViewById(R.id.text);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(final CoordinateSystem coordinateSystem) {
        // The coordinate system argument is ignored; a Cartesian strategy is always used.
        return new CartesianAnnotationPlacementStrategy(this);
    }

    @Override
    protected void onAnnotationSelected() {
        super.onAnnotationSelected();
        // The box can take focus, and so the keyboard, only while the annotation is selected.
        editTextView.setFocusable(true);
        editTextView.setFocusableInTouchMode(true);
    }

    @Override
    protected void onAnnotationUnselected() {
        super.onAnnotationUnselected();

        // Dropping focusability and hiding the soft keyboard by the box's window token ends any
        // editing when selection is lost.
        editTextView.setFocusable(false);
        editTextView.setFocusableInTouchMode(false);

        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true, keeping touches from the text box, when editing is off or the annotation
        // is not selected; only when both hold does it defer to the base ViewGroup. For example,
        // canEditText false gives true whatever the selection.
        return !getCanEditText() || !isSelected() || super.onInterceptTouchEvent(ev);
    }

    /**
     * Sets the TextAnnotationCanEdit
     */
    public final void setCanEditText(boolean value) {
        this.canEditText.setStrongValue(value);
    }

    /**
     * Sets the TextAnnotationFontStyle
     */
    public final void setFontStyle(FontStyle fontStyle) {
        this.fontStyle.setStrongValue(fontStyle);
    }

    /**
     * Sets the View's rotation angle
     */
    public final void setRotationAngle(float rotationAngle) {
        this.rotationAngle.setStrongValue(rotationAngle);
    }

    /**
     * Sets the TextAnnotationText
     */
    public final void setText(String text) {
        this.text.setStrongValue(text);
    }

    /**
     * Set the child View's gravity.
     * @param gravity the value of {@link android.view.Gravity}.
     */
    public final void setTextGravity(int gravity){
        this.textGravity.setStrongValue(gravity);
    }

    protected static class CartesianAnnotationPlacementStrategy extends CartesianAnchorPointAnnotationPlacementStrategyBase<TextAnnotation> {
        protected CartesianAnnotationPlacementStrategy(final TextAnnotation annotation) {
            super(annotation);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coords, CanvasLayout.LayoutParams lp) {
            super.placeAnnotation(coords, lp);
            // The distance between the points, truncated to int, becomes the minimum size:
            // pt1=(10,5), pt2=(60.7,30) gives 50 by 25. A dimension that isDefined rejects leaves
            // that minimum as it was.
            final float width = Math.abs(coords.pt2.x - coords.pt1.x);
            if (ComparableUtil.isDefined(width)) {
                annotation.setMinimumWidth((int) width);
            }
            final float height = Math.abs(coords.pt2.y - coords.pt1.y);
            if (ComparableUtil.isDefined(height)) {
                annotation.setMinimumHeight((int) height);
            }
        }

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerSurface) {
            final IAnnotationAdornerAction action = super.selectAdornerActionForPoint(x, y, adornerSurface);
            // While editing is enabled, a DragAction is replaced by null, so touches are left for
            // the text instead of moving the annotation; other actions pass through unchanged.
            return annotation.getCanEditText() && action instanceof DragAction ? null : action;
        }
    }
}
