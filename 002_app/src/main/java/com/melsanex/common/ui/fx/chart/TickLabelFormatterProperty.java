/*
 * Holds a tick label formatter for a DateAxis, starting out null. While the axis is not
 * auto-ranging, a change marks the range invalid and requests layout. Its bean is the property
 * itself.
 */
package com.melsanex.common.ui.fx.chart;

import javafx.beans.property.ObjectPropertyBase;

final class TickLabelFormatterProperty extends ObjectPropertyBase {
  private DateAxis axis;
  
  TickLabelFormatterProperty(DateAxis axis) { this.axis = axis; }
  
  protected final void invalidated() {
    if (!this.axis.isAutoRanging()) {
      this.axis.markRangeInvalid();
      this.axis.requestAxisLayout();
    } 
  }
  
  public final Object getBean() { return this; }
  
  public final String getName() { return "tickLabelFormatter"; }
}
