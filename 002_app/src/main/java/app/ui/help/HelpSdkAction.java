/*
 * Opens the SDK support page through UiUtil.openLink whenever the HELP_SDK action fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Component;

public final class HelpSdkAction extends BaseAction {
  public HelpSdkAction(Component parent) { super(parent, ChartActions.HELP_SDK); }

  /**
   * Keeps no state, so each trigger opens the page again.
   */
  @Override
  public final void reset() { UiUtil.openLink("http://www.vendor.example/support/sdk.htm"); }
}
