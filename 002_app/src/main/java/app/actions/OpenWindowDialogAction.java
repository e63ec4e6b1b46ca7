/*
 * Opens the chart groups dialog for users entitled to chart groups. reset casts the owner to
 * Window, so the constructor's owner must be a Window.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.instrument.ChartGroupsDialog;

import com.melsanex.platform.common.Entitlements;

import java.awt.Window;

public final class OpenWindowDialogAction extends BaseAction {

  public OpenWindowDialogAction(Object owner) {
    super(owner, ChartActions.MANAGE_CHART_GROUPS);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasChartGroups()) return;
    ChartGroupsDialog dialog = new ChartGroupsDialog((Window) getOwner());
    dialog.setVisible(true);
  }
}
