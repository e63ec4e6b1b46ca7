/*
 * Shows the study chooser dialog and takes the first selected study. It copies the study's name
 * into the owner's field, builds the strategy and its model, and stores both, with new
 * OptimizeSettings, on the wizard's strategy analysis. On every outcome, the finally block then
 * sets the wizard's Next button from the owner's isAvailable.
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

final class StudySelectionListener implements ActionListener
{
  private BacktestSettingsPanel owner;

  StudySelectionListener(BacktestSettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    try
    {
      ChooseStudyDialog dialog = new ChooseStudyDialog(owner.wizard.getFrame(), true);
      dialog.setVisible(true);
      if (CommonUtils.isEmpty(dialog.getSelectedStudies())) {
        return;
      }
      
      // Only the first selection is used.
      StudyInfo info = dialog.getSelectedStudies().get(0);
      owner.strategyNameField.setText(info.getName());
      Study strategy = StudyFactory.createStudy(info);
      StudyModel model = StudyFactory.createStudyConfig(strategy, (app.chart.Graph)null);
      owner.wizard.getStrategyAnalysis().setModel(model);
      owner.wizard.getStrategyAnalysis().setStrategy(strategy);
      
      owner.wizard.getStrategyAnalysis().setOptimizeSettings(new OptimizeSettings());
    }
    catch (MWException ex)
    {
      // An MWException is only printed; steps already done, such as setting the name, stay in
      // place.
      ex.printStackTrace();
    } finally {
      owner.wizard.setNextEnabled(owner.isAvailable());
    }
  }
}
