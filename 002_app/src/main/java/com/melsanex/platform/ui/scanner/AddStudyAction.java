/*
 * Handles the add-study button of a ScanEditorPanel. A modal chooser picks a study, which is built
 * with its settings and then opened in an edit dialog. The new entry is appended to the panel's
 * studies list only if that dialog is not cancelled, and then the list and buttons are refreshed.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;

import app.analysis.ui.RatioEditDialog;
import app.chart.Graph;
import app.drawing2.StudyModel;
import app.instrument.AddStudySwingDialog;
import app.study.StudyFactory;
import app.ui.StudyEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddStudyAction implements ActionListener
{
  private ScanEditorPanel panel;

  AddStudyAction(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    try
    {
      AddStudySwingDialog dlg = new AddStudySwingDialog(panel.getTopLevelAncestor(), true);
      dlg.setVisible(true);
      // An empty selection ends the action here, and only the first chosen study is used below.
      if (CommonUtils.isEmpty(dlg.getAddedStudies())) return;

      StudyInfo info = dlg.getAddedStudies().get(0);
      Study study = StudyFactory.createStudy3(info);
      StudyModel menu = StudyFactory.createStudyConfig(study, (Graph)null);

      RatioEditDialog sdWindow = new RatioEditDialog(panel.getTopLevelAncestor(), study, menu, false);
      sdWindow.setVisible(true);
      // Cancelling discards the new study, because nothing has been added to the panel yet.
      if (sdWindow.wasCancelled()) return;
      panel.studies.add(new StudyEntry(study, menu));
      panel.refreshList();
      panel.updateButtons();
    }
    catch (Exception ex)
    {
      // Failures are printed and swallowed, so the button never passes an exception on.
      ex.printStackTrace();
    }
  }
}
