/*
 * Handles an action by opening an AddBarSizeDialog over the owner panel's window, seeded with the
 * owner's current bar sizes. When the dialog returns without being cancelled, the chosen size is
 * appended to owner.barSizes. The list and buttons are then refreshed, and the update listener, if
 * one is set, is notified. Any exception is printed rather than passed on.
 */
package com.melsanex.platform.ui.scanner;

import app.chart.settings.AddBarSizeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//===================================================================
final class AddScanResultListener implements ActionListener
{
  private BarSizePanel owner;

  AddScanResultListener(BarSizePanel c)
  {
    owner = c;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    try
    {
      AddBarSizeDialog dlg = new AddBarSizeDialog(owner.getTopLevelAncestor(), owner.barSizes);
      dlg.setVisible(true);
      if (dlg.isCancelled())
        return;
  
      // The add comes before refreshList and updateButtons so that both see the new entry.
      owner.barSizes.add(dlg.getBarSize());
      owner.refreshList();
      owner.updateButtons();
      if (owner.updateListener != null) 
        owner.updateListener.updated();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
