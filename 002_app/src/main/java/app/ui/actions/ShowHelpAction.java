/*
 * Opens the alert history frame, handing it the window returned by getWindow2.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.alert2.AlertHistoryFrame;

public final class ShowHelpAction
  extends BaseAction
{
  public ShowHelpAction(Object owner)
  {
    super(owner, ChartActions.ALERT_HISTORY_WINDOW);
  }
  
  @Override
  public final void reset()
  {
    AlertHistoryFrame.open(getWindow2());
  }
}
