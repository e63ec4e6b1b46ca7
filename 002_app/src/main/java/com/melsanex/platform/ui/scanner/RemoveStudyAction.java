/*
 * Removes every selected study entry of a ScanEditorPanel from its studies list and tells the
 * panel's change handler about each one. It then refreshes the list and buttons.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import app.ui.StudyEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveStudyAction implements ActionListener
{
  private ScanEditorPanel panel;

  RemoveStudyAction(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object vals[] = panel.studyList.getSelectedValues();
    if (CommonUtils.isEmpty(vals)) return;
    // Without a change handler, nothing is removed at all.
    if (panel.changeHandler == null) return;
    for (Object v : vals)
    {
      panel.studies.remove(v);
      panel.changeHandler.onStudyRemoved((StudyEntry)v);
    }
    panel.refreshList();
    panel.updateButtons();
  }
}
