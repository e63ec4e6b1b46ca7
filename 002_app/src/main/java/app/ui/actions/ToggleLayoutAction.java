package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.AppWindow;

/**
 * Shows or hides the ticker tape in the application window.
 */
public final class ToggleLayoutAction extends BaseAction
{
  public ToggleLayoutAction(AppWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.showTickerTape);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AppWindow localAppWindow = (AppWindow)getContainer();
    localAppWindow.setTickerTapeShown(!localAppWindow.isTickerTapeShown());
    setSelected(localAppWindow.isTickerTapeShown());
    // Invalidate and then validate make the window lay itself out again around the ticker tape.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((AppWindow)getContainer()).isTickerTapeShown());
  }
}
