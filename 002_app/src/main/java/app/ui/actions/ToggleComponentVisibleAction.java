/*
 * Shows or hides the left tool bar of the owning ChartWindow and mirrors its visibility in the
 * checked state; the constructor calls refresh so the initial state matches the window.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

/**
 * The Class ToggleComponentVisibleAction.
 */
public final class ToggleComponentVisibleAction extends BaseAction {

	/**
	 * Instantiates a new toggle component visible action.
	 *
	 * @param owner the owner
	 */
	public ToggleComponentVisibleAction(ChartWindow owner) {
		super(owner, ChartActions.SHOW_LEFT_TOOL_BAR);
		refresh();
	}

	@Override
	public final void reset() {
		ChartWindow w = (ChartWindow)getContainer();
		w.setLeftToolBarVisible(!w.isLeftToolBarVisible());
		setSelected(w.isLeftToolBarVisible());
		// invalidate then validate makes the window lay out again after the tool bar appears or
		// disappears.
		w.invalidate();
		w.validate();
	}

	@Override
	public final void refresh() {
		setSelected(((ChartWindow)getContainer()).isLeftToolBarVisible());
		// Enablement follows ChartDefaults.isShowAlerts2, independent of the tool bar's current
		// visibility.
		setEnabled(ChartDefaults.isShowAlerts2());
	}
}
