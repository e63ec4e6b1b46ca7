/*
 * Opens the copy-page dialog for a MultiSplitPane, parented to the top-level ancestor of its
 * layout context, when page entitlement is present.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.CopyPageDialog;

import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.platform.common.Entitlements;

public final class OpenDockEditorAction extends BaseAction {
  private MultiSplitPane dockable;

  public OpenDockEditorAction(MultiSplitPane dockable) {
	super(dockable, ChartActions.COPY_PAGE);
	this.setEnabled(true);
	this.dockable = dockable;
  }

  @Override
  public final void reset() {
	if (!Entitlements.hasPages()) return;
	// The layout context must be non-null, since it is dereferenced twice here.
	CopyPageDialog dlg = new CopyPageDialog(dockable.getLayoutContext().getTopLevelAncestor(), dockable.getLayoutContext(), dockable);
	dlg.setVisible(true);
  }
}
