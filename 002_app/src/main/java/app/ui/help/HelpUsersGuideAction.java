/*
 * Opens the user's guide document through UiUtil.openLink whenever the HELP_USERS_GUIDE action
 * fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Component;

public final class HelpUsersGuideAction extends BaseAction {
  public HelpUsersGuideAction(Component parent) { super(parent, ChartActions.HELP_USERS_GUIDE); }

  /**
   * Keeps no state, so each trigger opens the document again.
   */
  @Override
  public final void reset() { UiUtil.openLink("http://www.vendor.example/guides/Users_Guide.pdf"); }
}
