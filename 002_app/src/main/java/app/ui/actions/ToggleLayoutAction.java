package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

/**
 * Shows or hides the ticker tape in the application window.
 */
public final class ToggleLayoutAction extends BaseAction
{
  public ToggleLayoutAction(ChartWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.SHOW_TICKER_TAPE);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
    localAppWindow.setTickerTapeShown(!localAppWindow.isTickerTapeShown());
    setSelected(localAppWindow.isTickerTapeShown());
    // Invalidate and then validate make the window lay itself out again around the ticker tape.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isTickerTapeShown());
  }
}
