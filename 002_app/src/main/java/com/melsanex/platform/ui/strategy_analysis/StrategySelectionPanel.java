/*
 * Swing panel for choosing the analysis's strategy and backtest type. It shows the current
 * strategy name in a read-only field, with a button that opens ChooseStrategyListener's chooser,
 * and puts a type combo below it. Both listeners write straight into the shared analysis, call the
 * dialog's refreshPanels, and notify the UpdateListener when one is set. The fields are
 * package-private so those listener classes can reach the dialog, analysis, name field and combo.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.UpdateListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public final class StrategySelectionPanel extends JPanel
{

  BackTestSettingsDialog dialog;
  StrategyAnalysis analysis;
  JTextComponent strategyNameField;
  UpdateListener listener;
  JComboBox typeCombo;

  public StrategySelectionPanel(BackTestSettingsDialog dialog, UpdateListener listener, StrategyAnalysis analysis)
  {
    this.dialog = dialog;
    this.listener = listener;
    this.analysis = analysis;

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
    add(ComponentFactory.createLabel(Messages.getString("LBL_STRATEGY"), false), c);
    // The field is read-only; the name changes only through the choose-strategy button.
    strategyNameField = new JTextField(25);
    strategyNameField.setEditable(false);
    c.gridx++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(strategyNameField, c);

    JButton chooseStrategyButton = ComponentFactory.createButton(Messages.getString("BTN_CHOOSE_STRATEGY"));
    // gridx is advanced twice to move past the two columns the name field spans, putting the
    // button in column 3.
    c.gridx++;
    c.gridx++;
    add(chooseStrategyButton, c);
    chooseStrategyButton.addActionListener(new ChooseStrategyListener(this));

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
    add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), c);
    // The combo lists every BackTestType value.
    typeCombo = ComponentFactory.createComboBox(BackTestType.values());
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(typeCombo, c);

    pad = new JPanel();
    pad.setOpaque(false);
    c.gridy++;
    c.gridx = 0;
    c.weighty = 1.0;
    add(pad, c);

    // The analysis must already have a model with study info, or this line fails.
    strategyNameField.setText(this.analysis.getModel().getStudyInfo().getName());
    typeCombo.setSelectedItem(this.analysis.getType());
    // The item listener is added after the initial selection, so setting the starting type does
    // not fire BacktestTypeListener and call refreshPanels while the panel is still being built.
    typeCombo.addItemListener(new BacktestTypeListener(this));
    setOpaque(false);
  }
}
