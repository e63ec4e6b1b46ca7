package com.melsanex.platform.ui.strategy_analysis;

import app.ui2.WizardPage;
import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.layout.Pane;

/**
 * First page of the JavaFX backtest wizard: the strategy and the kind of run. Next needs a chosen
 * strategy.
 */
final class IntroPage extends WizardPage {
  private StrategyAnalysis analysis;
  private StrategyAnalysisPane pane;

  IntroPage(BTSettingsWizardFX owner) {
    super(BTSettingsWizardFX.Panel.INTRO, null, BTSettingsWizardFX.Panel.STRATEGY_SETTINGS);
    setHeader("MSG_BT_SETTINGS_WELCOME_CONTENT", 800);
    analysis = owner.getStrategyAnalysis();
    pane = new StrategyAnalysisPane(this, analysis);
  }

  @Override
  public final void prepare() {
    analysis.setType(pane.getType());
  }

  @Override
  protected final Pane buildContent() {
    return pane;
  }

  /** The pane chose a strategy or type: Next follows whether one is chosen. */
  @Override
  public final void notifyListeners() {
    updateEnabledState();
  }

  @Override
  public final boolean canLeave() {
    return analysis.getStrategy() != null && !pane.hasErrors();
  }
}
