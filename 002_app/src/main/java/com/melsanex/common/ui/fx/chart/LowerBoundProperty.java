/*
 * Holds the lower bound of a DateAxis. While the axis is not auto-ranging, a change marks its
 * range invalid and requests an axis layout. It reports the axis as its bean.
 */
package com.melsanex.common.ui.fx.chart;

import java.time.LocalDateTime;

import javafx.beans.property.ObjectPropertyBase;

final class LowerBoundProperty extends ObjectPropertyBase {
  private DateAxis axis;
  
  LowerBoundProperty(DateAxis axis, LocalDateTime inits) {
    super(inits);
    this.axis = axis;
  }
  
  protected final void invalidated() {
    if (!this.axis.isAutoRanging()) {
      this.axis.markRangeInvalid();
      this.axis.requestAxisLayout();
    } 
  }
  
  public final Object getBean() { return this.axis; }
  
  public final String getName() { return "lowerBound"; }
}
