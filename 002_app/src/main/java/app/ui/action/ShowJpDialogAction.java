/*
 * Opens the proxy settings dialog parented to the window from getWindow2 whenever the action runs.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ProxySettingsDialog;

import java.awt.Component;

@SuppressWarnings("serial")
public final class ShowJpDialogAction extends BaseAction {

  public ShowJpDialogAction(Component comp) {
    super(comp, ChartActions.PROXY_SETTINGS);
  }

  @Override
  public final void reset() {
    ProxySettingsDialog dialog = new ProxySettingsDialog(getWindow2());
    dialog.setVisible(true);
  }
  
}
