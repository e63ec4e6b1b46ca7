/*
 * Swing panel for the account settings of a strategy analysis: initial account value, whether
 * commission is included, fill on bid/ask, and slippage. The constructor lays out one
 * label-and-control row per setting and registers a separate listener class for each control. Each
 * listener writes its control's value straight into the panel's current StrategyAnalysis and then
 * calls the UpdateListener when one is set. setAnalysis loads the controls from an analysis, and
 * updateSlippageState keeps the slippage spinner disabled while fill on bid/ask is selected.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class AccountSettingsPanel extends JPanel
{
  /**
   * These fields are package-private so the listener classes can read the controls and write to
   * the analysis; analysis stays null until setAnalysis is called.
   */
  StrategyAnalysis analysis;
  UpdateListener listener;
  JCheckBox commissionCheck;
  JCheckBox fillOnBidAskCheck;
  JSpinner initialValueSpinner;
  JSpinner slippageSpinner;

  public AccountSettingsPanel(UpdateListener listener)
  {
    this.listener = listener;
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets.left = 5;
    c.insets.right = 0;
    c.insets.bottom = 2;
    c.gridwidth = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_INITIAL_ACCOUNT_VALUE"), false), c);
    // Integer model from 0 to 99,999,999 in steps of 1; InitialAccountValueListener converts the
    // value to float before storing it.
    initialValueSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99999999, 1));
    c.gridx++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(initialValueSpinner, c);

    // The padding cell takes all extra width (weightx 1.0), which keeps the controls packed at the
    // left; weightx is reset right after so later cells do not stretch.
    JPanel pad = new JPanel();
    pad.setOpaque(false);
    c.gridx++;
    c.gridwidth = 2;
    c.weightx = 1.0;
    add(pad, c);
    c.weightx = 0.0;

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets.top = 3;
    c.insets.bottom = 3;
    add(ComponentFactory.createLabel(Messages.getString("LBL_INCLUDE_COMMISSION"), false), c);
    commissionCheck = ComponentFactory.createCheckBox("");
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(commissionCheck, c);

    // only show if bid ask is available
    fillOnBidAskCheck = ComponentFactory.createCheckBox("");
    if (ServiceHome.hasHistoricalBidAsk(null)) {
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      add(ComponentFactory.createLabel(Messages.getString("LBL_FILL_ON_BID_ASK"), false), c);
      c.gridx++;
      c.fill = GridBagConstraints.NONE;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      add(fillOnBidAskCheck, c);
    }

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets.top = 2;
    c.insets.bottom = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_SLIPPAGE"), false), c);
    slippageSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
    c.gridx++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(slippageSpinner, c);

    // With weighty 1.0 this bottom padding takes the spare height, so the rows stay at the top.
    pad = new JPanel();
    pad.setOpaque(false);
    c.gridy++;
    c.gridx = 0;
    c.weighty = 1.0;
    add(pad, c);

    commissionCheck.addActionListener(new CommissionListener(this));
    fillOnBidAskCheck.addActionListener(new FillOnBidAskListener(this));
    initialValueSpinner.addChangeListener(new InitialAccountValueListener(this));
    slippageSpinner.addChangeListener(new SlippageListener(this));

    updateSlippageState();
    setOpaque(false);
  }

  public final void setAnalysis(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
    if (this.analysis != null) {
      // analysis is assigned before these setValue calls, so the change events they fire are
      // written into the new analysis rather than the previous one.
      initialValueSpinner.setValue(this.analysis.getInitialAccountValue());
      slippageSpinner.setValue(this.analysis.getSlippage());
      commissionCheck.setSelected(this.analysis.isIncludeCommission());
      fillOnBidAskCheck.setSelected(this.analysis.isFillOnBidAsk());
      // setSelected fires no action event, so FillOnBidAskListener does not run here and the
      // slippage state has to be refreshed explicitly.
      updateSlippageState();
    }
  }

  final void updateSlippageState()
  {
    slippageSpinner.setEnabled(!fillOnBidAskCheck.isSelected());
  }

}
