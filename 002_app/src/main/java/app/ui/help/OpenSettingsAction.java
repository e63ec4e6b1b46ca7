/*
 * Shows a new AboutDialog, owned by the window from getWindow2(), each time the HELP_ABOUT action
 * fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.AboutDialog;

import java.awt.Component;

public final class OpenSettingsAction extends BaseAction {

  public OpenSettingsAction(Component parent) {
    super(parent, ChartActions.HELP_ABOUT);
  }

  @Override
  public final void reset() {
    // A fresh dialog is built on every call; none is kept or reused.
    AboutDialog d = new AboutDialog(getWindow2());
    d.setVisible(true);
  }
}
