/*
 * Edits a StrategyAnalysis instrument list in a JavaFX FxInstrumentPanel that starts with the
 * analysis's instruments. isDirty compares the two lists, hasErrors reports an empty panel, and
 * refresh writes the panel's list back. InstrumentsWizardStep calls refresh from prepare and lets
 * the user leave only while hasErrors is false.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.ui.FxInstrumentPanel;
import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.Collection;

/**
 * Implements UI for the instruments page of the Backtest setup wizard.
 *
 */
public final class InstrumentsSettingsPanel extends ValidationPane
{
  public InstrumentsSettingsPanel(Refreshable2 parent, StrategyAnalysis strategyAnalysis)
  {
    super(parent);
    this.strategyAnalysis = strategyAnalysis;
    instrumentList = new FxInstrumentPanel();
    instrumentList.setItems(strategyAnalysis.getInstruments());
    setCenter(instrumentList);
  }

  @Override
  public final void reset()
  {
    // Only moves focus to the search field; it restores no items.
    instrumentList.focusSearch();
  }

  @Override
  public final boolean isDirty()
  {
    return !CommonUtils.isEqual(instrumentList.getItems(), strategyAnalysis.getInstruments());
  }

  @Override
  public final void refresh()
  {
    strategyAnalysis.setInstruments(instrumentList.getItems());
  }

  @Override
  public final boolean hasErrors()
  {
    return CommonUtils.isEmpty((Collection)instrumentList.getItems());
  }

  private FxInstrumentPanel instrumentList;
  private StrategyAnalysis strategyAnalysis;
}
