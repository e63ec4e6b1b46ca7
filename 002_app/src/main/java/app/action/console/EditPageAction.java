/*
 * Edits a dock page through PageEditDialog. reset takes the page given at construction, or else
 * the frame's chart station. It takes the action's frame, or else the window that holds the page's
 * layout context. It then applies the dialog's result.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.PageEditDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.PageDock;

public final class EditPageAction extends BaseAction {
  private PageDock page;

  public EditPageAction(PageDock page) {
	super(page, ChartActions.EDIT_PAGE);
	this.page = page;
  }

  public EditPageAction(DockableConsoleFrame frame) {
	super(frame, ChartActions.EDIT_PAGE);
  }

  @Override
  public final void reset() {
	if (!Entitlements.hasPages()) return;
	DockableConsoleFrame frame = (DockableConsoleFrame)getFrame();
	if (frame == null && page == null) {
	  CommonUtils.AppLogger.warning("EditPageAction::execute() frame and page are null!");
	  return;
	}
	// Under the frame constructor, this.page is null, and the earlier check guarantees frame is
	// non-null here.
	PageDock page = this.page != null ? this.page : frame.getChartStation();
	if (frame == null) {
	  DockHome home = page.getLayoutContext();
	  if (home != null) frame = (DockableConsoleFrame)ComponentFactory.getWindow(home);
	}
	if (frame == null) {
	  CommonUtils.AppLogger.warning("EditPageAction::execute() frame is null!");
	  return;
	}
	PageEditDialog dlg = new PageEditDialog(frame, page);
	dlg.setVisible(true);
	// An applied result reloads the default layout and skips the rename. Otherwise the title
	// always changes, while the page type and layout change only when a layout was selected.
	if (dlg.isCancelled()) return;
	else if (dlg.isApplied()) {
	  frame.reloadDefaultLayout();
	  return;
	}
	page.setTitle(dlg.getPageName());
	if (dlg.getSelectedLayout() != null) {
	  page.setPageType(dlg.getPageType());
	  frame.applyLayout(dlg.getSelectedLayout());
	}
	frame.getDockStation().refresh();
  }
}
