package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import app.ui.StudyEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownAction implements ActionListener
{
  private ScanEditorPanel panel;

  MoveDownAction(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object vals[] = panel.studyList.getSelectedValues();
    if (CommonUtils.isEmpty(vals)) return;
    vals = CommonUtils.copyArray(vals);
    int indices[] = new int[vals.length];
    int pos = 0, bottom = panel.studies.size() - 1;
    for (int i = vals.length - 1; i >= 0; i--)
    {
      Object v = vals[i];
      int index = panel.studies.indexOf(v);
      // The last entry, one directly above a selected entry that stays put, and any entry not found
      // keep their index. Example: with 3 entries, one at 1 moves to 2, but one at 2 stays.
      if (index < 0 || index >= bottom)
      {
        if (index >= 0) bottom = index - 1;
        indices[pos++] = index; // nothing to do
        continue;
      }
      index++;
      panel.studies.remove(v);
      panel.studies.add(index, (StudyEntry)v);
      indices[pos++] = index;
    }
    panel.refreshList();
    // The selection is set after refreshList so it follows the moved entries.
    panel.studyList.setSelectedIndices(indices);
    panel.updateButtons();
  }
}
