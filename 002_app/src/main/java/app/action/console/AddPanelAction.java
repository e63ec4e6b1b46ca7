/*
 * Shows the layout dialog for the owning dock frame, then either reloads the default layout or
 * applies the chosen layout.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.LayoutDialog;

import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Component;

public final class AddPanelAction extends BaseAction {
  public AddPanelAction(Component owner) {
	super(owner, ChartActions.LAYOUTS);
  }

  @Override
  public final void reset() {
	DockableConsoleFrame frame = (DockableConsoleFrame)getFrame();
	LayoutDialog dlg = new LayoutDialog(frame);
	dlg.setVisible(true);
	// The checks run in this order: cancel wins over everything, a reset request wins over a
	// selected layout, and no selection does nothing.
	if (dlg.isCancelled()) {}// Do nothing
	else if (dlg.isResetRequested()) frame.reloadDefaultLayout();
	else if (dlg.getSelectedLayout() == null) {}// Do Nothing
	else frame.applyLayout(dlg.getSelectedLayout());
  }
}
