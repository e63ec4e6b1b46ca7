/*
 * Toggles the locked state of the owning TimeSalesPanel and shows a lock or unlock icon to match
 * it.
 */
package windowactions;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.TimeSalesPanel;

public final class LockAction extends BaseAction {

  public LockAction(TimeSalesPanel panel) {
    super(panel, ChartActions.LOCK_TS);
    setEnabled(true);
    // Called at construction so the icon matches the panel's initial state.
    refresh();
  }

  @Override
  public void reset() {
    // The owner passed to the constructor is a TimeSalesPanel, which makes this cast hold.
    TimeSalesPanel tp = (TimeSalesPanel)getOwner();
    tp.setLocked(!tp.isLocked());
    // Refreshing after the flip swaps the icon to match the new state.
    refresh();
  }

  @Override
  public void refresh() {
    TimeSalesPanel tp = (TimeSalesPanel)getOwner();
    if (tp.isLocked()) {
      getCategory().setSmallIcon("images/icons/action/lock.png");
    } else {
      getCategory().setSmallIcon("images/icons/action/unlock.png");
    }

    super.refresh();
  }
}
