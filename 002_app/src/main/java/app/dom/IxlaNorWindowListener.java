package app.dom;

import com.melsanex.platform.common.Enums.OrderType;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JSpinner;

/** Once the dialog shows, the price of the order type it was opened for has the focus. */
final class IxlaNorWindowListener extends WindowAdapter {
  private final ClosePositionDialog3 dialog;
  private final OrderType orderType;

  IxlaNorWindowListener(ClosePositionDialog3 dialog, OrderType orderType) {
    this.dialog = dialog;
    this.orderType = orderType;
  }

  @Override
  public final void windowOpened(WindowEvent e) {
    JSpinner spinner = orderType == OrderType.STP ? dialog.stopSpinner : orderType == OrderType.TRAIL ? dialog.trailSpinner : orderType == OrderType.LMT ? dialog.limitSpinner : null;
    if (spinner != null) ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().requestFocusInWindow();
  }
}
