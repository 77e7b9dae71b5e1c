/*
 * Forwards chart touches and settings to a single tooltip behavior supplied by a subclass. Three
 * smart properties hold the interpolation flag, the source mode and visibility, and their change
 * listeners push new values into the behavior. Visibility is applied only once the modifier is
 * attached. attachTo and resetObservableSeries hand the behavior the parent surface's renderable
 * series, or null while tooltips are hidden. detach clears that link before detaching the
 * behavior.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehaviorBase;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.observable.ObservableCollection;

public abstract class TooltipModifierBase extends MasterSlaveTouchModifierBase {

  /**
   * Forwards to the behavior whether or not the modifier is attached; starts false.
   */
  protected final SmartPropertyBoolean useInterpolation = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
    @Override
    public void onPropertyChanged(boolean oldValue, boolean newValue) {
      tooltipBehavior.setUseInterpolation(newValue);
    }
  }, false);

  private final SmartProperty<SourceMode> sourceMode = new SmartProperty<SourceMode>(new SmartProperty.IPropertyChangeListener() {
    @Override
    public void onPropertyChanged(Object oldValue, Object newValue) {
      tooltipBehavior.setSourceMode((SourceMode) newValue);
    }
  }, SourceMode.AllSeries);

  /**
   * Starts true; while detached a change is only stored, and attachTo later reads it to enable the
   * behavior.
   */
  protected final SmartPropertyBoolean showTooltip = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
    @Override
    public void onPropertyChanged(boolean oldValue, boolean newValue) {
      if (isAttached()) {
        tooltipBehavior.setIsEnabled(newValue);
        resetObservableSeries();
      }
    }
  }, true);

  protected final TooltipBehaviorBase<?> tooltipBehavior;

  protected TooltipModifierBase(TooltipBehaviorBase<?> tooltipBehavior) {
    this.tooltipBehavior = tooltipBehavior;
  }

  /**
   * The behavior is set to null before any new collection is given, so hidden tooltips end with no
   * series and shown ones get the current collection.
   */
  private void resetObservableSeries() {
    tooltipBehavior.setObservableSeries(null);
    if (showTooltip.getValue()) {
      tooltipBehavior.setObservableSeries(getObservableSeries());
    }
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    super.applyThemeProvider(themeProvider);

    this.tooltipBehavior.applyThemeProvider(themeProvider);
  }

  @Override
  public void attachTo(IIxveVioSurface ixveVioSurface) {
    super.attachTo(ixveVioSurface);
    // showTooltip decides whether the behavior starts enabled; the series are linked only after
    // super.attachTo has run.
    ModifierBehavior.attachTo(tooltipBehavior, this, showTooltip.getValue());
    resetObservableSeries();
  }

  /**
   * Does not call super.clearAll; only the tooltip behavior is cleared here.
   */
  @Override
  protected void clearAll() {
    this.tooltipBehavior.clear();
  }

  /**
   * Detaches the Modifier from the Chart.
   */
  @Override
  public void detach() {
    this.tooltipBehavior.setObservableSeries(null);

    this.tooltipBehavior.detach();
    super.detach();
  }

  /**
   * Protected so a subclass can supply another collection; the reset paths call it during attachTo
   * or while attached.
   */
  protected ObservableCollection<IRenderableSeries> getObservableSeries() {
    return getParentSurface().getRenderableSeries();
  }

  public final boolean getShowTooltip() {
    return showTooltip.getValue();
  }
  
  public final SourceMode getSourceMode() {
    return sourceMode.getValue();
  }

  public final boolean getUseInterpolation() {
    return useInterpolation.getValue();
  }

  @Override
  protected void handleMasterTouchDownEvent(PointF point) {
    this.tooltipBehavior.onBeginUpdate(point);
  }

  @Override
  protected void handleMasterTouchMoveEvent(PointF point) {
    this.tooltipBehavior.onUpdate(point);
  }

  @Override
  protected void handleMasterTouchUpEvent(PointF point) {
    this.tooltipBehavior.onEndUpdate(point);
  }

  /**
   * Slave touches drive the behavior exactly as master touches do.
   */
  @Override
  protected void handleSlaveTouchDownEvent(PointF point) {
    this.tooltipBehavior.onBeginUpdate(point);
  }

  @Override
  protected void handleSlaveTouchMoveEvent(PointF point) {
    this.tooltipBehavior.onUpdate(point);
  }

  @Override
  protected void handleSlaveTouchUpEvent(PointF point) {
    this.tooltipBehavior.onEndUpdate(point);
  }

  /**
   * A drastic change to the series replaces the observed collection by running
   * resetObservableSeries again.
   */
  @Override
  public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface ixveVioSurface) {
    super.onRenderableSeriesDrasticallyChanged(ixveVioSurface);
    resetObservableSeries();
  }

  public final void setShowTooltip(boolean showTooltip) {
    this.showTooltip.setStrongValue(showTooltip);
  }
  
  public final void setSourceMode(SourceMode sourceMode) {
    this.sourceMode.setStrongValue(sourceMode);
  }

  public final void setUseInterpolation(boolean useInterpolation) {
    this.useInterpolation.setStrongValue(useInterpolation);
  }
}
