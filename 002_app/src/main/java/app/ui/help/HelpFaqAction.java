/*
 * Opens the FAQ support page through UiUtil.openLink whenever the HELP_FAQ action fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Component;

public final class HelpFaqAction extends BaseAction {
  public HelpFaqAction(Component parent) { super(parent, ChartActions.HELP_FAQ); }

  /**
   * Keeps no state, so each trigger opens the page again.
   */
  @Override
  public final void reset() { UiUtil.openLink("http://www.vendor.example/support/faq.htm"); }
}
