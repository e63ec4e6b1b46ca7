/*
 * Switches the data source to percent change measured from the first bar, passing 0 as the bar
 * time.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

import com.melsanex.platform.common.Enums;

public final class PercentChangeFirstBarAction extends ChartAction {
  public PercentChangeFirstBarAction(Object owner) {
	super(owner, ChartActions.PC_FIRST_BAR);
  }

  @Override
  public final void reset() {
	getDataSource().applyPercentChange(Enums.PercentChangeBar.FIRST_BAR, 0L);
  }
}
