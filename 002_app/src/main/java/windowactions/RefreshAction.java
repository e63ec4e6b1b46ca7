/*
 * Asks the owning TimeSalesPanel to reload its data; the action is enabled from construction on.
 */
package windowactions;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.TimeSalesPanel;

public final class RefreshAction extends BaseAction {

  public RefreshAction(TimeSalesPanel panel) {
    super(panel, ChartActions.REFRESH_TS);
    setEnabled(true);
  }

  @Override
  public void reset() {
    TimeSalesPanel tp = (TimeSalesPanel)getOwner();
    tp.refreshData();
  }
}
