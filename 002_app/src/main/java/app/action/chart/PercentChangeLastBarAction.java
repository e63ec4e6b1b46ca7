/*
 * Switches the data source to percent change measured from the last bar, passing 0 as the bar
 * time.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

import com.melsanex.platform.common.Enums;

public final class PercentChangeLastBarAction extends ChartAction {
  public PercentChangeLastBarAction(Object owner) {
	super(owner, ChartActions.PC_LAST_BAR);
  }

  @Override
  public final void reset() {
	getDataSource().applyPercentChange(Enums.PercentChangeBar.LAST_BAR, 0L);
  }
}
