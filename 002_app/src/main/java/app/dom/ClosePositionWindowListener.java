package app.dom;

import com.melsanex.platform.common.Enums.OrderType;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JSpinner;

/** Once the dialog shows, the price of the order type it was opened for has the focus. */
final class ClosePositionWindowListener extends WindowAdapter {
  private final ClosePositionDialog2 dialog;
  private final OrderType orderType;

  ClosePositionWindowListener(ClosePositionDialog2 dialog, OrderType orderType) {
    this.dialog = dialog;
    this.orderType = orderType;
  }

  @Override
  public final void windowOpened(WindowEvent e) {
    JSpinner spinner = orderType == OrderType.STP ? dialog.stopPriceSpinner : orderType == OrderType.TRAIL ? dialog.trailOffsetSpinner : orderType == OrderType.LMT ? dialog.limitPriceSpinner : null;
    if (spinner != null) ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().requestFocusInWindow();
  }
}
