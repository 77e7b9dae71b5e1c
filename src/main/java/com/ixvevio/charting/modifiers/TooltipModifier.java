/*
 * Shows tooltips for the touched point and draws a cross there. It drives the tooltip behavior
 * inherited from TooltipModifierBase plus its own cross behavior. Theme, attach, clear and master
 * touch calls reach the superclass first and then the cross. Detach runs the other way round,
 * cross before superclass. Before either behavior sees a point, updateCurrentPoint picks the
 * finger position or a two-finger midpoint and moves it by the offset settings held in the fields.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.CrossDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.modifiers.behaviors.TooltipBehavior;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * The class that provides tooltip behavior for IxveVio. Creates tooltips
 * that display X,Y values of touched points, together with a cross drawn
 * at the touch position.
 */
public class TooltipModifier extends TooltipModifierBase {

  /**
   * Distance passed to ShiftTooltipHelper.shiftPoint together with the display metrics
   * transformer; it stays at 50 unless setOffset changes it.
   */
  protected float offset = 50.0F;
  /**
   * Null by default; it is handed to the shift helper alongside offset and markerPlacement.
   */
  protected PointF customPointOffset = null;
  protected Placement markerPlacement = Placement.Top;

  protected TooltipPosition tooltipPosition = TooltipPosition.TopRight;

  /**
   * Created once and never replaced: applyThemeProvider writes the cross pointer line style into
   * it, and the getter hands out this same instance, so changes made by callers affect it
   * directly.
   */
  private final Paint tooltipPointMarkerPaint = new Paint();

  private DrawableBehavior<?> crossDrawableBehavior = new CrossDrawableBehavior<TooltipModifier>(TooltipModifier.class);

  public TooltipModifier() {
    this(new CrossDrawableBehavior<TooltipModifier>(TooltipModifier.class));
  }

  /**
   * Any DrawableBehavior can stand in for the cross, but the tooltip behavior is a TooltipBehavior
   * built here.
   */
  public TooltipModifier(DrawableBehavior<?> crossDrawableBehavior) {
    super(new TooltipBehavior<TooltipModifier>(TooltipModifier.class));
    this.crossDrawableBehavior = crossDrawableBehavior;
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    super.applyThemeProvider(themeProvider);
    themeProvider.getCrossPointerLineStyle().initPaint(this.tooltipPointMarkerPaint);
    crossDrawableBehavior.applyThemeProvider(themeProvider);
  }

  @Override
  public void attachTo(IIxveVioSurface ixveVioSurface) {
    super.attachTo(ixveVioSurface);
    // The enable flag is fixed at true, whereas the superclass attaches the tooltip behavior with
    // the value of showTooltip.
    ModifierBehavior.attachTo(crossDrawableBehavior, this, true);
  }

  @Override
  protected void clearAll() {
    super.clearAll();
    crossDrawableBehavior.clear();
  }

  @Override
  public void detach() {
    crossDrawableBehavior.detach();
    super.detach();
  }

  public PointF getCustomPointOffset() {
    return customPointOffset;
  }

  public Placement getMarkerPlacement() {
    return markerPlacement;
  }

  public float getOffset() {
    return offset;
  }

  public final Paint getTooltipPointMarkerPaint() {
    return tooltipPointMarkerPaint;
  }

  public TooltipPosition getTooltipPosition() {
    return tooltipPosition;
  }

  /**
   * Only master touches reach the cross; slave touches update just the behaviors handled by the
   * superclass.
   */
  @Override
  protected void handleMasterTouchDownEvent(PointF point) {
    super.handleMasterTouchDownEvent(point);
    crossDrawableBehavior.onBeginUpdate(point);
  }

  @Override
  protected void handleMasterTouchMoveEvent(PointF point) {
    super.handleMasterTouchMoveEvent(point);
    crossDrawableBehavior.onUpdate(point);
  }

  @Override
  protected void handleMasterTouchUpEvent(PointF point) {
    super.handleMasterTouchUpEvent(point);
    crossDrawableBehavior.onEndUpdate(point);
  }

  public void setCustomPointOffset(PointF customPointOffset) {
    this.customPointOffset = customPointOffset;
  }

  public void setMarkerPlacement(Placement markerPlacement) {
    this.markerPlacement = markerPlacement;
  }

  public void setOffset(float offset) {
    this.offset = offset;
  }

  public void setTooltipPosition(TooltipPosition tooltipPosition) {
    this.tooltipPosition = tooltipPosition;
  }

  @Override
  protected void updateCurrentPoint(final PointF point, ModifierTouchEventArgs e) {
    final PointF inputPoint;

    // with two fingers down use their midpoint, otherwise shift the point away from the finger
    if (e.e.getPointerCount() == 2) {
      inputPoint = ShiftTooltipHelper.getMidpoint(e.e.getX(0), e.e.getY(0), e.e.getX(1), e.e.getY(1));
    } else {
      // Any pointer count other than two, three or more included, takes the first pointer's
      // position from getX() and getY() before shifting it.
      inputPoint = new PointF(e.e.getX(), e.e.getY());

      ShiftTooltipHelper.shiftPoint(
        inputPoint,
        getServices().getService(IDisplayMetricsTransformer.class),
        customPointOffset,
        markerPlacement,
        offset);
    }

    // The caller's point is overwritten in place, then getPointRelativeTo is applied to it with
    // the modifier surface.
    point.set(inputPoint.x, inputPoint.y);
    getPointRelativeTo(point, this.getModifierSurface());
  }
}
