/*
 * Opens the product tour page through UiUtil.openLink whenever the HELP_FEATURES action fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Component;

public final class HelpProductTourAction extends BaseAction {
  public HelpProductTourAction(Component parent) { super(parent, ChartActions.HELP_FEATURES); }

  /**
   * Keeps no state, so each trigger opens the page again.
   */
  @Override
  public final void reset() { UiUtil.openLink("http://www.vendor.example/product_tour.htm"); }
}
