/*
 * Opens the edit dialog for the first selected study of a ScanEditorPanel, editing that entry's
 * study and settings in place. The list and buttons are refreshed unless the dialog was cancelled.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import app.analysis.ui.RatioEditDialog;
import app.ui.StudyEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditStudyAction implements ActionListener
{
  private ScanEditorPanel panel;

  EditStudyAction(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    try
    {
      Object vals[] = panel.studyList.getSelectedValues();
      // When several studies are selected, only the first one is edited.
      if (CommonUtils.isEmpty(vals)) return;
      StudyEntry se = (StudyEntry)vals[0];
      RatioEditDialog sdWindow = new RatioEditDialog(panel.getTopLevelAncestor(), se.getStudy(), se.getSettings(), true);
      sdWindow.setVisible(true);
      if (sdWindow.wasCancelled()) return;
      panel.refreshList();
      panel.updateButtons();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
