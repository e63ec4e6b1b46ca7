/*
 * JavaFX wizard page that wraps an ExecutionSettingsPane. It sets the dialog title from the
 * strategy name, ends the wizard here for a plain backtest, and writes the pane's values into the
 * analysis in prepare.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class ExecutionSettingsFXPage extends WizardPage
{
  private ExecutionSettingsPane pane;

  public ExecutionSettingsFXPage(BTSettingsWizardFX wizard)
  {
    // This page is EXEC_SETTINGS and its previous page is DATA_SETTINGS; the next page is chosen
    // in onPageShown.
    super(BTSettingsWizardFX.Panel.EXEC_SETTINGS, BTSettingsWizardFX.Panel.DATA_SETTINGS, null);
    setHeader("MSG_EXEC_SETTINGS", 800);
    pane = new ExecutionSettingsPane(this, wizard.getStrategyAnalysis());
  }

  @Override
  public final void onPageShown()
  {
    StrategyAnalysis analysis = ((BTSettingsWizardFX)dialog).getStrategyAnalysis();
    dialog.setTitle(getString("TITLE_BACKTEST_EXEC_SETTINGS", analysis.getModel().getStudyInfo().getName()));
    // A BACKTEST has no optimizer step, so the wizard can finish on this page; every other type
    // continues to OPTIMIZER_SETTINGS and is not complete yet.
    setNextPanel(analysis.getType() == BackTestType.BACKTEST ? null : BTSettingsWizardFX.Panel.OPTIMIZER_SETTINGS);
    setComplete(analysis.getType() == BackTestType.BACKTEST);
  }

  @Override
  public final void prepare()
  {
    pane.apply();
  }

  @Override
  protected final Pane buildContent()
  {
    return pane;
  }

  @Override
  public final boolean canLeave()
  {
    // The page cannot be left while the pane reports validation errors.
    return !pane.hasErrors();
  }

}
