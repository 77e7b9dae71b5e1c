/*
 * Base for behaviours attached to a chart modifier. It holds the modifier cast to T, attached and
 * enabled flags, and the last update point, where NaN means no point. The begin, update and end
 * callbacks record the point. attachTo, clear and detach reset it. The static attachTo runs the
 * steps in order: attach, then theme, then enable.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.utility.Guard;

public abstract class ModifierBehavior<T extends IChartModifier> implements IThemeable, IAttachable<IChartModifier> {
    protected T modifier;
    private final Class<T> modifierType;

    private boolean isAttached;
    private boolean isEnabled;
    /**
     * NaN in either coordinate marks "no point". isLastPointValid checks for that.
     */
    protected PointF lastUpdatePoint = new PointF(Float.NaN, Float.NaN);

    protected ModifierBehavior(final Class<T> modifierType) {
        this.modifierType = modifierType;
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
    }

    @Override
    public void attachTo(final IChartModifier parentModifier) {
        // The modifier is checked against, and typed to, the class passed to the constructor.
        modifier = Guard.instanceOf(parentModifier, modifierType);
        isAttached = true;
        resetLastUpdatePoint();
    }

    public void clear() {
        resetLastUpdatePoint();
    }

    @Override
    public void detach() {
        // clear runs while modifier is still set, so subclass overrides of clear can still reach
        // it.
        clear();
        isAttached = false;
        modifier = null;
    }

    public final boolean getIsEnabled() {
        return isEnabled;
    }

    @Override
    public final boolean isAttached() {
        return isAttached;
    }

    protected boolean isLastPointValid() {
        return !Float.isNaN(lastUpdatePoint.x) && !Float.isNaN(lastUpdatePoint.y);
    }

    public void onBeginUpdate(final PointF updatePoint) {
        lastUpdatePoint.set(updatePoint);
    }

    public void onEndUpdate(final PointF updatePoint) {
        lastUpdatePoint.set(updatePoint);
    }

    public void onUpdate(final PointF updatePoint) {
        lastUpdatePoint.set(updatePoint);
    }

    protected final void resetLastUpdatePoint() {
        lastUpdatePoint.set(Float.NaN, Float.NaN);
    }

    public final void setIsEnabled(final boolean enabled) {
        if (isEnabled == enabled) {
            return;
        }

        isEnabled = enabled;
        // A fresh NaN point replaces the old one before the callback. With the base
        // onIsEnabledChanged, both enabling and disabling therefore end in clear().
        lastUpdatePoint = new PointF(Float.NaN, Float.NaN);
        onIsEnabledChanged(enabled);
    }

    protected void onIsEnabledChanged(final boolean isEnabled) {
        if (isEnabled && isLastPointValid()) {
            onBeginUpdate(lastUpdatePoint);
        } else {
            clear();
        }
    }

    /**
     * Does nothing unless the parent modifier is attached. Theming needs its parent surface.
     */
    public static void attachTo(final ModifierBehavior modifierBehavior, final IChartModifier parentModifier, final boolean isEnabled) {
        if (!parentModifier.isAttached()) {
            return;
        }

        //noinspection unchecked
        modifierBehavior.attachTo(parentModifier);

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentModifier.getParentSurface().getTheme());
        modifierBehavior.applyThemeProvider(themeProvider);

        // Enabling comes last, so onIsEnabledChanged runs after the modifier and theme are in
        // place.
        modifierBehavior.setIsEnabled(isEnabled);
    }
}
