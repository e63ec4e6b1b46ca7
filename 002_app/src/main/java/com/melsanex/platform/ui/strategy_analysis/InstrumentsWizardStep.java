package com.melsanex.platform.ui.strategy_analysis;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

/**
 * Implements UI for the instruments page of the Backtest setup wizard.
 *
 */
public final class InstrumentsWizardStep extends WizardPage
{
  public InstrumentsWizardStep(BTSettingsWizardFX wizard)
  {
    super(BTSettingsWizardFX.Panel.CHOOSE_INSTRUMENTS, BTSettingsWizardFX.Panel.STRATEGY_SETTINGS,
      BTSettingsWizardFX.Panel.DATA_SETTINGS);
    setHeader("MSG_BT_INSTRUMENTS", 800);
    instrumentsPane = new InstrumentsSettingsPanel(this, wizard.getStrategyAnalysis());
  }

  /**
   * Focuses the search field each time the step is shown.
   */
  @Override
  public final void onPageShown()
  {
    instrumentsPane.reset();
  }

  @Override
  public final void prepare()
  {
    // Copies the panel's instruments into the strategy analysis.
    instrumentsPane.refresh();
  }

  @Override
  protected final Pane buildContent()
  {
    return instrumentsPane;
  }

  /** The panel's list changed: Next follows whether it holds an instrument. */
  @Override
  public final void notifyListeners()
  {
    updateEnabledState();
  }

  /**
   * The step cannot be left while no instrument is chosen.
   */
  @Override
  public final boolean canLeave()
  {
    return !instrumentsPane.hasErrors();
  }

  private InstrumentsSettingsPanel instrumentsPane;
}
