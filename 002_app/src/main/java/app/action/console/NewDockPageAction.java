/*
 * Creates a new dock page when page entitlement is present. If the dialog is not cancelled and a
 * layout is chosen, a PageDock of the chosen type and name is added to the frame with that layout.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.PageEditDialog;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.PageDock;

import java.awt.Component;

public final class NewDockPageAction extends BaseAction {
  public NewDockPageAction(Component owner) {
	super(owner, ChartActions.NEW_PAGE);
  }

  @Override
  public final void reset() {
	if (!Entitlements.hasPages()) return;
	DockableConsoleFrame frame = (DockableConsoleFrame)getFrame();
	PageEditDialog dlg = new PageEditDialog(frame, null);
	dlg.setVisible(true);
	if (dlg.isCancelled() || dlg.getSelectedLayout() == null) return;
	PageDock page = new PageDock(dlg.getPageType());
	page.setTitle(dlg.getPageName());
	frame.addPage(page, dlg.getSelectedLayout());
  }
}
