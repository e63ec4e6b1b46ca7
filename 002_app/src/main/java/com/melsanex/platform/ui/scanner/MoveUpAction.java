package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import app.ui.StudyEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpAction implements ActionListener
{
  private ScanEditorPanel panel;

  MoveUpAction(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object vals[] = panel.studyList.getSelectedValues();
    if (CommonUtils.isEmpty(vals)) return;
    int indices[] = new int[vals.length];
    int pos = 0, top = 0;
    // Entries move one at a time in ascending index order. Example: entries selected at 2 and 4
    // end at 1 and 3. The first entry, one directly below a selected entry that stays put, or one
    // not found (-1), keeps its index.
    for (Object v : vals)
    {
      int index = panel.studies.indexOf(v);
      if (index <= top)
      {
        if (index >= 0) top = index + 1;
        indices[pos++] = index;
        continue;

      }
      panel.studies.remove(v);
      panel.studies.add(index - 1, (StudyEntry)v);
      indices[pos++] = index - 1;
    }
    panel.refreshList();
    // The selection is set after refreshList so it follows the moved entries.
    panel.studyList.setSelectedIndices(indices);
    panel.updateButtons();
  }
}
