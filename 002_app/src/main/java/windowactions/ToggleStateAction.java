/*
 * Shows or hides the grid of the owning TimeSalesPanel, and keeps the action's selected state
 * equal to the panel's grid flag.
 */
package windowactions;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.TimeSalesPanel;

public final class ToggleStateAction extends BaseAction {

  public ToggleStateAction(TimeSalesPanel panel) {
    super(panel, ChartActions.SHOW_TS_GRID);
    setEnabled(true);
    // Syncs the selected state with the panel's grid flag at construction.
    refresh();
  }

  @Override
  public void reset() {
    TimeSalesPanel tp = (TimeSalesPanel)getOwner();
    tp.setShowGrid(!tp.isShowGrid());
    // Refreshing after the flip makes the selected state follow the new flag.
    refresh();
  }

  @Override
  public void refresh() {
    TimeSalesPanel tp = (TimeSalesPanel)getOwner();
    setSelected(tp.isShowGrid());
    super.refresh();
  }
}
