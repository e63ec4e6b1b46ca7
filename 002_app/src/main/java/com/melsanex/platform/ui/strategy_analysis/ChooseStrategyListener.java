/*
 * Opens a study chooser and, if a study was picked, installs it as the analysis strategy: the name
 * field shows it, a new study and its model are created, and the dialog's panels are refreshed.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;

import app.drawing2.StudyModel;
import app.instrument.ChooseStudyDialog;
import app.study.StudyFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseStrategyListener implements ActionListener
{
  private StrategySelectionPanel panel;

  ChooseStrategyListener(StrategySelectionPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    try {
      ChooseStudyDialog chooser = new ChooseStudyDialog(panel, true);
      chooser.setVisible(true);
      // Cancelling or choosing nothing returns here and leaves the analysis unchanged.
      if (CommonUtils.isEmpty(chooser.getSelectedStudies())) return;

      // Only the first selected study is used.
      StudyInfo info = chooser.getSelectedStudies().get(0);
      panel.strategyNameField.setText(info.getName());

      Study study = StudyFactory.createStudy3(info);
      StudyModel newStudy = StudyFactory.createStudyConfig(study, (app.chart.Graph)null);

      panel.analysis.setModel(newStudy);
      panel.analysis.setStrategy(study);
      // Optimize settings are replaced with a fresh instance, so none carry over from the previous
      // strategy.
      panel.analysis.setOptimizeSettings(new OptimizeSettings());
      panel.dialog.refreshPanels();

      if (panel.listener != null)
        panel.listener.updated();
    }
    catch (MWException ex) {
      ex.printStackTrace();
    }
  }
}
