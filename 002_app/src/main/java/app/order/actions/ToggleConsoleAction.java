/*
 * Toggles the filled-orders console panel and mirrors its loaded state as the action's selected
 * state.
 */
package app.order.actions;

import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.ui.console.OrderTablePanel;

public final class ToggleConsoleAction extends BaseAction
{
	private OrderTablePanel console;

  public ToggleConsoleAction(OrderTablePanel console)
	{
    super(console, ChartActions.SHOW_CONSOLE_FILLED_ORDERS);
    this.console = console;
	}

  @Override
  public final void reset()
  {
  	// Expands the panel when it is not loaded and collapses it when it is, then refreshes so the
  	// selection matches.
  	console.setExpanded(!console.isLoaded());
    refresh();
  }

	@Override
	public final void refresh()
	{
    setSelected(console.isLoaded());
	}
}
