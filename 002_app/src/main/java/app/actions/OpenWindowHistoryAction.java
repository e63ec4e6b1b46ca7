/*
 * Opens the new chart group dialog for users entitled to chart groups. reset casts the owner to
 * Window, so the constructor's owner must be a Window.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.instrument.NewChartGroupDialog;

import com.melsanex.platform.common.Entitlements;

import java.awt.Window;

public final class OpenWindowHistoryAction extends BaseAction {

  public OpenWindowHistoryAction(Object owner) {
    super(owner, ChartActions.NEW_CHART_GROUP);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasChartGroups()) return;
    NewChartGroupDialog dialog = new NewChartGroupDialog((Window)getOwner());
    dialog.setVisible(true);
  }
}
