/*
 * Opens the how-to support page through UiUtil.openLink whenever the HELP_HOW_TO action fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Component;

public final class HelpHowToAction extends BaseAction {
  public HelpHowToAction(Component parent) { super(parent, ChartActions.HELP_HOW_TO); }

  /**
   * Keeps no state, so each trigger opens the page again.
   */
  @Override
  public final void reset() { UiUtil.openLink("http://www.vendor.example/support/how_to/how_to.htm"); }
}
