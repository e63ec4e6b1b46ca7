/*
 * Handles Save As in the Swing dialog. It trims the typed name and, when a different stored
 * analysis already has it, asks Yes, No or Cancel. Depending on the answer it renames and saves
 * the dialog's analysis, sets saved and closes the dialog, or skips some of these steps.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SaveListener implements ActionListener {

  private SaveAnalysisDialog dialog;

  SaveListener(SaveAnalysisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    dialog.setMovable(false);
    boolean doClose = true;
    boolean doSave = true;
    var name = CommonUtils.trim(dialog.nameField.getText());
    // When the lookup finds the dialog's own analysis, renaming to an unchanged name asks nothing.
    var existing = StrategyAnalysis.get(name);
    
    if (existing != null && existing != dialog.analysis) {
      var res = MOptionPane.showDialog(dialog,
        Messages.getString("MSG_OVERWRITE_EXISTING_ANALYSIS", name),
        Messages.getString("TITLE_OVERWRITE_EXISTING_ANALYSIS"),
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE);
      // Cancel or closing the question keeps the dialog open. No closes it without saving. Yes
      // deletes the existing analysis and then saves.
      if (res != JOptionPane.YES_OPTION && res != JOptionPane.NO_OPTION) {
        doSave = false;
        doClose = false;
      } else if (res == JOptionPane.NO_OPTION) /* No */ {
        doSave = false;
      }
      else {
        // Delete the existing
        StrategyAnalysis.remove(existing);
      }
    }

    // Reached after Yes or when no other analysis has the name; on Yes the other analysis was
    // already removed.
    if (doSave) {
      dialog.analysis.setName(name);

      dialog.analysis.save();
      dialog.saved = true;
    }
    if (doClose) {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }
}
