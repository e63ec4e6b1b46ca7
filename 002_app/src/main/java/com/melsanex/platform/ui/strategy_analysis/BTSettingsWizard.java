package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.MWException;
import app.layout.UiUtil;
import app.ui2.ActionButton;
import app.ui2.WizardModel;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;
import app.drawing2.StudyModel;

import java.awt.Window;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Swing wizard setting up a backtest: strategy, its settings, instruments, data, execution and,
 * for optimizations, the optimizer settings. Finishing runs the backtest and opens the result in
 * the analysis panel.
 */
public final class BTSettingsWizard extends WizardModel
{
  enum Panel { INTRO, STRATEGY_SETTINGS, CHOOSE_INSTRUMENTS, DATA_SETTINGS, EXEC_SETTINGS, OPTIMIZER_SETTINGS }

  private StrategyAnalysisPanel analysisPanel;
  private StrategyAnalysis strategyAnalysis;
  private Map buttons = new EnumMap(Panel.class);

  /** A null analysis starts a new one. */
  public BTSettingsWizard(StrategyAnalysisPanel analysisPanel, StrategyAnalysis analysis)
  {
    super(SwingUtilities.getWindowAncestor(analysisPanel), false);
    this.analysisPanel = analysisPanel;
    this.strategyAnalysis = analysis != null ? analysis : new StrategyAnalysis();
    setTitle(Messages.getString("TITLE_NEW_STRATEGY_ANALYSIS"));
    // Pages are chained in Panel order. The intro page reroutes the execution page straight to
    // FINISH for a plain backtest.
    addPage(Panel.INTRO, new BacktestSettingsPanel(this), null, Panel.STRATEGY_SETTINGS);
    addPage(Panel.STRATEGY_SETTINGS, new StrategySettingsWizardPage(this), Panel.INTRO, Panel.CHOOSE_INSTRUMENTS);
    addPage(Panel.CHOOSE_INSTRUMENTS, new InstrumentsPage(this), Panel.STRATEGY_SETTINGS, Panel.DATA_SETTINGS);
    addPage(Panel.DATA_SETTINGS, new DeleteTradingHoursCommand(this), Panel.CHOOSE_INSTRUMENTS, Panel.EXEC_SETTINGS);
    addPage(Panel.EXEC_SETTINGS, new ExecutionSettingsPage(this), Panel.DATA_SETTINGS, Panel.OPTIMIZER_SETTINGS);
    addPage(Panel.OPTIMIZER_SETTINGS, new OptimizeSettingsPanel2(this), Panel.EXEC_SETTINGS, "FINISH");
    showPanel(Panel.OPTIMIZER_SETTINGS).setLabel(Messages.getString("BTN_RUN"));
    setStartPage(Panel.INTRO);
    dialog.setSize(700, 500);
    dialog.setResizable(false);
    Window owner = SwingUtilities.getWindowAncestor(analysisPanel);
    if (owner != null) UiUtil.centerOnWindow(owner, dialog);
  }

  private void addPage(Panel panel, app.ui2.FormPanel page, Object previous, Object next)
  {
    ActionButton button = new ActionButton(panel, page, previous, next);
    buttons.put(panel, button);
    addButton(button);
  }

  /** The button of a page, whose next step can be rerouted. */
  final ActionButton showPanel(Panel panel)
  {
    return (ActionButton)buttons.get(panel);
  }

  public final StrategyAnalysis getStrategyAnalysis()
  {
    return strategyAnalysis;
  }

  /** The analysis name, or its untitled name while it has none. */
  public final String getAnalysisName()
  {
    return strategyAnalysis.getUntitledName();
  }

  /** The chosen strategy's name; empty until one is chosen. */
  public final String getStrategyName()
  {
    StudyModel model = strategyAnalysis.getModel();
    return model == null ? "" : model.getStudyInfo().getName();
  }

  @Override
  protected final void onResult(int result)
  {
    // Result 0 is Finish: the run shows its own progress window; a cancelled run opens nothing.
    if (result == 0)
    {
      BackTestRunner runner = new BackTestRunner(strategyAnalysis);
      try {
        runner.runInWindow(dialog);
      } catch (MWException e) {
        e.printStackTrace();
        super.onResult(result);
        return;
      }
      if (!runner.isCancelled())
      {
        StrategyAnalysis.registerUntitled(strategyAnalysis);
        if (analysisPanel != null) analysisPanel.setAnalysis(strategyAnalysis, dialog);
      }
    }
    super.onResult(result);
  }
}
