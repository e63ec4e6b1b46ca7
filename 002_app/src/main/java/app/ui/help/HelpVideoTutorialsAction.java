/*
 * Opens the video tutorials page through UiUtil.openLink whenever the HELP_TUTORIALS action fires.
 */
package app.ui.help;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.Component;

public final class HelpVideoTutorialsAction extends BaseAction {
  public HelpVideoTutorialsAction(Component parent) { super(parent, ChartActions.HELP_TUTORIALS); }

  /**
   * Keeps no state, so each trigger opens the page again.
   */
  @Override
  public final void reset() { UiUtil.openLink("http://www.vendor.example/support/video_tutorials.htm"); }
}
