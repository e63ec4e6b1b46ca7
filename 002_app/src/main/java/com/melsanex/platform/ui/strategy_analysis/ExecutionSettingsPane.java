/*
 * JavaFX pane for the same account settings, used by the edit dialog and the wizard page. The
 * constructor seeds the controls from the analysis. Unlike the Swing panel, it writes nothing back
 * until apply copies all four values into the analysis. updateEnabledState disables every control
 * when the pane is disabled, and additionally disables slippage while fill on bid/ask is selected.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class ExecutionSettingsPane extends ValidationPane
{
  private StrategyAnalysis analysis;

  private CheckBox includeCommissionCheck;
  private CheckBox fillOnBidAskCheck;
  private Spinner initialValueSpinner;
  private Spinner slippageSpinner;

  public ExecutionSettingsPane(Refreshable2 parent, StrategyAnalysis analysis)
  {
    super(parent);

    this.analysis = analysis;

    // Initial value is a double spinner from 0 to 99,999,999 with step 1; slippage is an integer
    // spinner from 0 to 999.
    initialValueSpinner = createDoubleSpinner(analysis.getInitialAccountValue(), 0, 99999999, 1);
    includeCommissionCheck = createCheckBox("", analysis.isIncludeCommission());
    fillOnBidAskCheck = createCheckBox("", analysis.isFillOnBidAsk());
    slippageSpinner = createIntSpinner(analysis.getSlippage(), 0, 999, 1);

    GridPane grid = createGrid();
    grid.addRow(0, createLabel("LBL_INITIAL_ACCOUNT_VALUE"), initialValueSpinner);
    grid.addRow(1, createLabel("LBL_INCLUDE_COMMISSION"), includeCommissionCheck);
    grid.addRow(2, createLabel("LBL_FILL_ON_BID_ASK"), fillOnBidAskCheck);
    grid.addRow(3, createLabel("LBL_SLIPPAGE"), slippageSpinner);

    setCenter(grid);
    updateEnabledState();
  }

  @Override
  public final void updateEnabledState()
  {
    initialValueSpinner.setDisable(isDisable());
    // Slippage is disabled in either case, for example when the pane is enabled but fill on
    // bid/ask is checked.
    slippageSpinner.setDisable(isDisable() || fillOnBidAskCheck.isSelected());
    includeCommissionCheck.setDisable(isDisable());
    fillOnBidAskCheck.setDisable(isDisable());
  }

  public final void apply()
  {
    // Spinner values are converted with toFloat and toInt to match the setter types.
    analysis.setInitialAccountValue(CommonUtils.toFloat(initialValueSpinner.getValue()));
    analysis.setSlippage(CommonUtils.toInt(slippageSpinner.getValue()));
    analysis.setFillOnBidAsk(fillOnBidAskCheck.isSelected());
    analysis.setIncludeCommission(includeCommissionCheck.isSelected());
  }
}
