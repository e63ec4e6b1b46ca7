/*
 * Flips whether the owning AnalysisHost shows orders, reachable through the platform menu shortcut
 * plus O, with the checked state mirroring the host's flag.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The Class ToggleMenuAction.
 */
public final class ToggleMenuAction extends BaseAction {

	/**
	 * Instantiates a new toggle menu action.
	 *
	 * @param owner the owner
	 */
	public ToggleMenuAction(Object owner) {
		super(owner, ChartActions.SHOW_ORDERS);
		// getMenuShortcutKeyMask picks the platform's menu modifier, for example Ctrl on Windows
		// or Command on macOS.
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// The owner may be null here, so the initial checked state is read only when one exists.
		if(getOwner()!=null) setSelected(((AnalysisHost)getOwner()).isOrdersShown());
	}

	
	@Override
	public final void reset() {
		AnalysisHost host = (AnalysisHost) getOwner();
		host.setOrdersShown(!host.isOrdersShown());
		setSelected(host.isOrdersShown());
	}

	@Override
	public final void refresh() {
		super.refresh();
		AnalysisHost host = (AnalysisHost) getOwner();
		if(host == null) setEnabled(false);
		else {
			// A locked host disables the action; with no owner it is disabled as well.
			setEnabled(!host.isLocked());
			setSelected(host.isOrdersShown());
		}
	}
}
