/*
 * Asks the user to confirm resetting the simulated account and, on yes, queues a ResetAccountTask,
 * which reaches the panel through this listener.
 */
package app.chart.settings;

import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listens for and processes a click event on the reset simulated account button
 */

final class ResetClickListener implements ActionListener
{
  /**
   * Package-private so that ResetAccountTask can reach the panel.
   */
  final SimulatedAccountPanel panel;

  ResetClickListener(SimulatedAccountPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    int res = MOptionPane.showConfirmDialog(panel, Messages.getString("MSG_RESET_SIMULATED_ACCOUNT"), Messages.getString("TITLE_RESET_SIMULATED_ACCOUNT"), JOptionPane.YES_NO_OPTION);
    // Choosing No or closing the dialog leaves everything unchanged.
    if (res != JOptionPane.YES_OPTION) return;
    Context.getTaskQueue().submitTask(new ResetAccountTask(this));
  }
}
