/*
 * Opens the manage templates dialog over the action's container. The action is enabled from
 * construction but does nothing for users without the templates entitlement.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.ManageTemplatesDialog;

import com.melsanex.platform.common.Entitlements;

public final class OpenReportDialogAction extends ChartAction {

  public OpenReportDialogAction(Object owner) {
    super(owner, ChartActions.MANAGE_TEMPLATES);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasTemplates()) return;

    ManageTemplatesDialog dialog = new ManageTemplatesDialog(getContainer());
    dialog.setVisible(true);
  }

}
