package app.chart.ui;

import app.action.CompletionCallback;

import java.awt.Cursor;
import javax.swing.SwingUtilities;

/** Ends the wait that cancelling or discarding an order starts on the trade panel. */
final class OrderActionDoneListener implements CompletionCallback {
  private final TradePanel panel;

  OrderActionDoneListener(TradePanel panel) {
    this.panel = panel;
  }

  /** The wait cursor goes whether the action succeeded or not. */
  @Override
  public final void onComplete(boolean succeeded) {
    SwingUtilities.invokeLater(() -> panel.setCursor(Cursor.getDefaultCursor()));
  }
}
