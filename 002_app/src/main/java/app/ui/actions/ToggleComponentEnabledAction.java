package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

/**
 * The Class ToggleComponentEnabledAction.
 */
public final class ToggleComponentEnabledAction extends BaseAction {

	/**
	 * Instantiates a new toggle component enabled action.
	 *
	 * @param owner the owner
	 */
	public ToggleComponentEnabledAction(ChartWindow owner) {
		super(owner, ChartActions.SHOW_MENU_BAR);
		// Starts checked only if the menu bar is already visible.
		refresh();
	}

	@Override
	public final void reset() {
		ChartWindow w = (ChartWindow)getContainer();
		w.setMenuBarVisible(!w.isMenuBarVisible());
		setSelected(w.isMenuBarVisible());
		// Invalidating then validating lays out the window again for the menu bar change.
		w.invalidate();
		w.validate();
	}

	@Override
	public final void refresh() {
		setSelected(((ChartWindow)getContainer()).isMenuBarVisible());
	}
	
}
