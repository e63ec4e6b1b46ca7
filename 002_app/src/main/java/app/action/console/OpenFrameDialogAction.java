/*
 * Opens the preferences dialog over the owning frame. When built from a PageDock, it can also find
 * the frame through the page's layout context.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.settings.PreferencesDialog;

import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.ui.console.dock.PageDock;

import java.awt.Component;

import javax.swing.JFrame;

public final class OpenFrameDialogAction extends BaseAction {
  private PageDock page;

  public OpenFrameDialogAction(Component owner) {
	super(owner, ChartActions.PREFERENCES);
  }

  public OpenFrameDialogAction(PageDock dock) {
	// Delegates to the Component constructor, so the page is also the action's owner.
	this((Component)dock);
	this.page = dock;
  }

  @Override
  public final void reset() {
	JFrame frame = getFrame();
	// The dialog can still receive a null frame when neither lookup finds one.
	if (frame == null && page != null) {
	  DockHome home = page.getLayoutContext();
	  if (home != null) frame = (JFrame)ComponentFactory.getWindow(home);
	}
	PreferencesDialog dlg = new PreferencesDialog(frame);
	dlg.setVisible(true);
  }
}
