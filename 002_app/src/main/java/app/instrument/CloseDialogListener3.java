/*
 * Serves as the export dialog's cancel button, closing it without writing anything; the dialog is
 * hidden first and then disposed.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener class used by MelsaNex.
 */
final class CloseDialogListener3 implements ActionListener {

  private ExportTradeHistoryDialog dialog;

  CloseDialogListener3(ExportTradeHistoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
