/*
 * First page of the backtest settings wizard, showing a welcome text, the chosen strategy's name
 * with a button to pick another, and a combo box for the analysis type. The constructor lays these
 * out on a GridBagLayout beside a picture. It reads the current study model and type from the
 * wizard's shared strategy analysis. When the page is left, onDeactivate writes the chosen type
 * back into that analysis and opens the execution settings panel. It passes that panel "FINISH"
 * for a plain backtest, or the optimizer settings panel id for any other type.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.ui2.FormPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public final class BacktestSettingsPanel extends FormPanel
{
  BTSettingsWizard wizard;
  private JComboBox typeComboBox;
  JTextComponent strategyNameField;

  public BacktestSettingsPanel(BTSettingsWizard wizard)
  {
    super(wizard);
    this.wizard = wizard;
    setLayout(new BorderLayout());
    add(new JLabel(CommonUtils.loadImageIcon("images/wizard/backtest_welcome.jpg")), "West");
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(4, 10, 0, 0));
    panel.setOpaque(false);
    add(panel, "Center");

    // Base constraints: fill 1 is GridBagConstraints.BOTH and anchor 17 is WEST. The rows below
    // override width, weight, fill and insets as they go.
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridwidth = 1;
    g.fill = 1;
    g.gridy = 0;
    g.anchor = 17;
    g.insets.left = 0;
    g.insets.right = 0;
    g.weightx = 0.0D;
    g.weighty = 0.0D;

    // The welcome text spans four columns, takes all spare width and leaves a 15 pixel gap below
    // it.
    g.gridwidth = 4;
    g.weightx = 1.0D;
    g.weighty = 0.0D;
    g.insets.bottom = 15;
    JEditorPane label = ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_BT_SETTINGS_WELCOME_CONTENT"));
    label.setPreferredSize(UiUtil.computePreferredSize(label, 500));
    panel.add(label, g);
    g.gridy++;

    // Label rows go back to single, unstretched cells (fill 0 is NONE) with small top and bottom
    // gaps.
    g.gridx = 0;
    g.gridwidth = 1;
    g.weightx = 0.0D;
    g.fill = 0;
    g.insets.bottom = 2;
    g.insets.top = 3;

    addLabel(panel, g, Messages.getString("LBL_STRATEGY"));
    this.strategyNameField = new JTextField(25);
    // Fixes the width at 250 pixels while keeping the height the 25-column field would choose.
    this.strategyNameField.setPreferredSize(new Dimension(250, this.strategyNameField.getPreferredSize().height));
    this.strategyNameField.setEditable(false);
    // With no study model the field stays blank. It is not editable, so its text changes only
    // through code.
    StudyModel model = this.wizard.getStrategyAnalysis().getModel();
    if (model != null)
      this.strategyNameField.setText(model.getStudyInfo().getName());
    g.gridx += 1;
    g.insets.left = 5;
    g.anchor = 17;
    panel.add(this.strategyNameField, g);

    JButton strategySelButton = ComponentFactory.createButton(Messages.getString("BTN_CHOOSE_STRATEGY"));
    g.gridx += 1;
    panel.add(strategySelButton, g);
    strategySelButton.addActionListener(new StudySelectionListener(this));
    g.gridy += 1;

    g.gridx = 0;
    g.gridwidth = 1;
    g.weightx = 0.0D;
    g.fill = 0;
    g.insets.bottom = 2;
    addLabel(panel, g, Messages.getString("LBL_TYPE"));
    this.typeComboBox = ComponentFactory.createComboBox(Enums.BackTestType.values());
    this.typeComboBox.setSelectedItem(this.wizard.getStrategyAnalysis().getType());
    g.gridx += 1;
    g.insets.left = 5;
    g.anchor = 17;
    panel.add(this.typeComboBox, g);
    // An empty filler with weighty 1 takes all leftover height, pushing the rows above it to the
    // top.
    JPanel p = new JPanel();
    p.setOpaque(false);
    g.gridy += 1;
    g.gridx = 0;
    g.weighty = 1.0D;
    panel.add(p, g);
  }

  @Override
  public final boolean isAvailable()
  {
    // The page counts as available only once the analysis has a strategy object.
    if (this.wizard.getStrategyAnalysis().getStrategy() != null) return true;
    return false;
  }

  @Override
  public final void notifyOwner()
  {
    this.wizard.setTitle(Messages.getString("TITLE_NEW_STRATEGY_ANALYSIS"));
  }

  @Override
  public final void onDeactivate()
  {
    this.wizard.setTitle(Messages.getString("TITLE_NEW_STRATEGY_ANALYSIS") + " - " + this.wizard.getStrategyName());
    // The combo box holds only BackTestType values, so the cast holds. The type is stored in the
    // analysis before the next panel is shown.
    Enums.BackTestType type = (Enums.BackTestType)this.typeComboBox.getSelectedItem();
    this.wizard.getStrategyAnalysis().setType(type);
    if (type == Enums.BackTestType.BACKTEST)
      this.wizard.showPanel(BTSettingsWizard.Panel.EXEC_SETTINGS).setAuxData("FINISH");
    else
      this.wizard.showPanel(BTSettingsWizard.Panel.EXEC_SETTINGS).setAuxData(BTSettingsWizard.Panel.OPTIMIZER_SETTINGS);
    super.onDeactivate();
  }
}
