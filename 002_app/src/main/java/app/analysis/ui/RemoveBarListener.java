/*
 * Deletes the dialog's bar after the user confirms, using the DELETE_BAR command, then reloads the
 * chart data and closes the dialog.
 */
package app.analysis.ui;

import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;

import app.chart.DataLoadListener;
import app.command.CommandRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveBarListener implements ActionListener
{
  private DataEditDialog dialog;

  RemoveBarListener(DataEditDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    int answer;
    // Any answer other than 0 returns without deleting and leaves the dialog open.
    if ((answer = MOptionPane.showDialog(this.dialog, Messages.getString("MSG_CONFIRM_REMOVE_BAR"), Messages.getString("TITLE_CONFIRM_REMOVE_BAR"), 0, 2)) != 0) {
      return;
    }

    try {
      Command command;
      (command = CommandRegistry.create("DELETE_BAR")).setParam(ParamKeys.BAR, this.dialog.barData);
      command.setParam(ParamKeys.RTH, Boolean.valueOf(this.dialog.chartCallback.isPaused()));
      command.setParam(ParamKeys.INSTRUMENT, this.dialog.instrument);
      command.execute();
      this.dialog.chartCallback.reloadAll((DataLoadListener)null);
    } catch (MWException e) {
      MWException error = e;
      e.printStackTrace();
      ComponentFactory.showError(this.dialog, String.valueOf(error.getMessage()), "TITLE_CONFIRM_REMOVE_BAR");
    }

    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
