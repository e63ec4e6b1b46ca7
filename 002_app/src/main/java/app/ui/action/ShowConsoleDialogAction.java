/*
 * Opens the trade history export dialog for the trade history panel passed in, which serves both
 * as the action's owner and as the dialog's data source.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.ExportTradeHistoryDialog;
import com.melsanex.platform.ui.console.TradeHistoryPanel;

@SuppressWarnings("serial")
public final class ShowConsoleDialogAction extends BaseAction {
  private TradeHistoryPanel console;
  
  public ShowConsoleDialogAction(TradeHistoryPanel console) {
    super(console, ChartActions.EXPORT_TRADES_CSV);
    this.console = console;
  }

  @Override
  public final void reset() {
    ExportTradeHistoryDialog dialog = new ExportTradeHistoryDialog(getWindow2(), console);
    dialog.setVisible(true);
  }
  
}
