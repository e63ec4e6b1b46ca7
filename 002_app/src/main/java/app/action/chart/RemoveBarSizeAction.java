/*
 * Removes one bar size from the selectable list, stores what remains as the linear bar sizes,
 * saves the config and refreshes all components.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

public final class RemoveBarSizeAction extends ChartAction {
  private BarSize barSize;

  public RemoveBarSizeAction(Object owner, BarSize barSize) {
	super(owner, ChartActions.REMOVE_BAR_SIZE);
	this.barSize = barSize;
  }

  @Override
  public final void reset() {
	List<BarSize> types = ChartDefaults.getSelectableBarSizes(null);
	types.remove(barSize);
	ChartDefaults.setLinearBarSizes(types);
	// A failed save is only printed, while the in-memory list has already changed and components
	// still refresh.
	try {
	  ChartDefaults.saveConfig();
	}
	catch (Exception ex) {
	  ex.printStackTrace();
	}
	ComponentFactory.refreshAll();
  }
}
