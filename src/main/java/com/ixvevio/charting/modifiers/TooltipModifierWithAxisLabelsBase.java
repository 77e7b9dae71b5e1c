/*
 * Adds an axis tooltips behavior next to the inherited tooltip behavior and feeds it the parent
 * surface's X and Y axis collections while axis labels are shown. Every touch handler, clear and
 * theme call reaches the superclass first and then the axis behavior, so series tooltips update
 * before axis labels. The showAxisLabels flag decides at attach time whether the axis behavior
 * starts enabled. Later changes through the setter re-enable it and relink the axes, but only
 * while attached. detach unlinks both axis collections before detaching the axis behavior, then
 * lets the superclass detach the tooltip behavior.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehaviorBase;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * Base class for tooltip modifiers which also show tooltip labels on the X and Y axes.
 * Use {@link #setShowAxisLabels(boolean)} to show or hide the axis labels.
 */
public abstract class TooltipModifierWithAxisLabelsBase extends TooltipModifierBase {
  /**
   * This is a plain field, not a smart property. Its setter enables or disables the behavior and
   * resets the observed axes.
   */
  private boolean showAxisLabels = true;

  private final AxisTooltipsBehaviorBase<?> axisTooltipsBehavior;

  protected TooltipModifierWithAxisLabelsBase(TooltipBehaviorBase<?> tooltipBehavior, AxisTooltipsBehaviorBase<?> axisTooltipsBehavior) {
    super(tooltipBehavior);
    this.axisTooltipsBehavior = axisTooltipsBehavior;
  }

  private void resetAxisLabels() {
    resetObservableXAxes();
    resetObservableYAxes();
  }

  /**
   * Nulls the link first, then links the X axes only when labels are shown; resetObservableYAxes
   * does the same for Y.
   */
  private void resetObservableXAxes() {
    this.axisTooltipsBehavior.setObservableXAxes(null);
    if (showAxisLabels) {
      this.axisTooltipsBehavior.setObservableXAxes(getXAxesWithOverlays());
    }
  }

  private void resetObservableYAxes() {
    this.axisTooltipsBehavior.setObservableYAxes(null);
    if (showAxisLabels) {
      this.axisTooltipsBehavior.setObservableYAxes(getYAxesWithOverlays());
    }
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    super.applyThemeProvider(themeProvider);

    this.axisTooltipsBehavior.applyThemeProvider(themeProvider);
  }

  @Override
  public void attachTo(IIxveVioSurface ixveVioSurface) {
    super.attachTo(ixveVioSurface);
    // Runs after super.attachTo, so the series are linked before the axes.
    ModifierBehavior.attachTo(axisTooltipsBehavior, this, showAxisLabels);
    resetAxisLabels();
  }

  @Override
  protected void clearAll() {
    super.clearAll();
    this.axisTooltipsBehavior.clear();
  }

  /**
   * Detaches the Modifier from the Chart.
   */
  @Override
  public void detach() {
    this.axisTooltipsBehavior.setObservableXAxes(null);
    this.axisTooltipsBehavior.setObservableYAxes(null);

    this.axisTooltipsBehavior.detach();
    super.detach();
  }

  public final boolean getShowAxisLabels() {
    return showAxisLabels;
  }

  /**
   * Protected so a subclass can supply a different axis collection, for example one with overlays.
   */
  protected ObservableCollection<IAxis> getXAxesWithOverlays() {
    return getParentSurface().getXAxes();
  }

  protected ObservableCollection<IAxis> getYAxesWithOverlays() {
    return getParentSurface().getYAxes();
  }

  @Override
  protected void handleMasterTouchDownEvent(PointF point) {
    super.handleMasterTouchDownEvent(point);
    this.axisTooltipsBehavior.onBeginUpdate(point);
  }

  @Override
  protected void handleMasterTouchMoveEvent(PointF point) {
    super.handleMasterTouchMoveEvent(point);
    this.axisTooltipsBehavior.onUpdate(point);
  }

  @Override
  protected void handleMasterTouchUpEvent(PointF point) {
    super.handleMasterTouchUpEvent(point);
    this.axisTooltipsBehavior.onEndUpdate(point);
  }

  @Override
  protected void handleSlaveTouchDownEvent(PointF point) {
    super.handleSlaveTouchDownEvent(point);
    this.axisTooltipsBehavior.onBeginUpdate(point);
  }

  @Override
  protected void handleSlaveTouchMoveEvent(PointF point) {
    super.handleSlaveTouchMoveEvent(point);
    this.axisTooltipsBehavior.onUpdate(point);
  }

  @Override
  protected void handleSlaveTouchUpEvent(PointF point) {
    super.handleSlaveTouchUpEvent(point);
    this.axisTooltipsBehavior.onEndUpdate(point);
  }

  /**
   * Only the X axes are relinked on an X axes change; the Y link stays as before.
   */
  @Override
  public void onXAxesDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    super.onXAxesDrasticallyChanged(ixveVioSurface);
    resetObservableXAxes();
  }

  @Override
  public void onYAxesDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    super.onYAxesDrasticallyChanged(ixveVioSurface);
    resetObservableYAxes();
  }

  public final void setShowAxisLabels(boolean showAxisLabels) {
    // Setting the same value returns early, so no relink happens.
    if (this.showAxisLabels == showAxisLabels) {
      return;
    }

    this.showAxisLabels = showAxisLabels;

    // While detached only the field changes; attachTo later reads it.
    if (isAttached()) {
      this.axisTooltipsBehavior.setIsEnabled(showAxisLabels);
      resetAxisLabels();
    }
  }
}
