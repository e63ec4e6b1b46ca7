/*
 * Shows or hides the ticker tape of a ChartWindow. reset flips it, mirrors it in the selected
 * state and lays the window out again; refresh reads it back.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

public final class ToggleLayoutAction extends BaseAction
{
  public ToggleLayoutAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_TICKER_TAPE);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setTickerTapeShown(!window.isTickerTapeShown());
    setSelected(window.isTickerTapeShown());
    // Revalidate so the window's layout takes up or gives back the tape's space.
    window.invalidate();
    window.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isTickerTapeShown());
  }
}
