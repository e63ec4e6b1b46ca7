package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.ProgressPane;

import app.layout.UiUtil;
import app.ui2.WizardDialog;

import javafx.scene.layout.BorderPane;

public final class BTSettingsWizardFX extends WizardDialog
{
  enum Panel { INTRO, STRATEGY_SETTINGS, CHOOSE_INSTRUMENTS, DATA_SETTINGS, EXEC_SETTINGS, OPTIMIZER_SETTINGS }
  private StrategyAnalysis strategyAnalysis = new StrategyAnalysis();
  private IntroPage introPanel;
  private StrategySettingsWizardPageFX strategyPanel;
  private InstrumentsWizardStep instrumentsPanel;
  private Dockable dataPanel;
  private ExecutionSettingsFXPage execPanel;
  private OptimizeSettingsPanelFX optimizePanel;

  /**
   * Every page's prepare() runs before the backtest starts, so the analysis holds the values from
   * all six pages. The run happens on a background task, which closes the wizard on the FX thread
   * when it ends (cancelled when the progress was cancelled).
   */
  @Override
  public final boolean canFinish()
  {
    introPanel.prepare();
    strategyPanel.prepare();
    instrumentsPanel.prepare();
    dataPanel.prepare();
    execPanel.prepare();
    optimizePanel.prepare();
    
    ProgressPane progressPane = new ProgressPane(10, true);
    Context.submitTask(() -> {
      BackTestRunner runner = new BackTestRunner(this.strategyAnalysis);
      runner.runWithProgress(progressPane);
      // Finishing counts as a success only when the progress pane's isMovable2 flag is not set.
      UiUtil.runOnUiThread(() -> closeDialog(progressPane.isMovable2()));
    });

    showProgress(progressPane);      
    StrategyAnalysis.registerUntitled(strategyAnalysis);
    // The wizard stays open over the progress (its buttons off) until the run's end closes it, so
    // the analysis is handed on with its reports.
    setBackEnabled(false);
    setNextEnabled(false);
    setFinishEnabled(false);
    return false;
  }

  public final StrategyAnalysis getStrategyAnalysis()
  {
    return strategyAnalysis;
  }

  public BTSettingsWizardFX()
  {
    super(null, true);
    setTitle(getString("TITLE_NEW_STRATEGY_ANALYSIS"));
    setIcon(Enums.Icon.OPTIMIZE);
    introPanel = new IntroPage(this);
    strategyPanel = new StrategySettingsWizardPageFX(this);
    instrumentsPanel = new InstrumentsWizardStep(this);
    dataPanel = new Dockable(this);
    execPanel = new ExecutionSettingsFXPage(this);
    optimizePanel = new OptimizeSettingsPanelFX(this);
    // Pages are added in the same order as the Panel constants, and the wizard opens on INTRO.
    addPages(introPanel, strategyPanel, instrumentsPanel, dataPanel, execPanel, optimizePanel);
    // Each page has its own size: the window follows the page shown.
    ((BorderPane) getRootPane()).centerProperty().addListener((o, old, page) -> sizeToSceneLater());
    showPage(Panel.INTRO);
    setOwner(UiUtil.getFocusedStage());
  }
}
