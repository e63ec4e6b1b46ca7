/*
 * Switches the data source to percent change measured from one chosen bar, identified by its time.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

import com.melsanex.platform.common.Enums;

public final class PercentChangeSpecificBarAction extends ChartAction {
  /**
   * Set once at construction and passed unchanged on every reset.
   */
  private long barTime;

  public PercentChangeSpecificBarAction(Object owner, long barTime) {
	super(owner, ChartActions.PC_THIS_BAR);
	this.barTime = barTime;
  }

  @Override
  public final void reset() {
	getDataSource().applyPercentChange(Enums.PercentChangeBar.SPECIFIC_BAR, barTime);
  }
}
