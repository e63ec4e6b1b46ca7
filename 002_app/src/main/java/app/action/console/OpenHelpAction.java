/*
 * Opens the cursor data window for the action's window, under the CURSOR_DATA action id.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.CursorDataWindow;

import java.awt.Component;

public final class OpenHelpAction extends BaseAction {
  public OpenHelpAction(Component owner) {
	super(owner, ChartActions.CURSOR_DATA);
  }

  @Override
  public final void reset() {
	CursorDataWindow.open(getWindow2());
  }
}
