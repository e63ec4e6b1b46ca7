/*
 * A Swing wizard form page that shows an explanatory message above a StrategyAnalysisPanel3
 * editor. The constructor lays both out with GridBagLayout and enables the wizard's Next button at
 * once. notifyOwner casts the owner to BTSettingsWizard, titles the page with the analysis name
 * and hands the analysis to the editor, so the owner must be a BTSettingsWizard or a
 * ClassCastException follows.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui2.FormPanel;
import app.ui2.WizardModel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class DeleteTradingHoursCommand extends FormPanel {
  private StrategyAnalysisPanel3 settingsEditor;

  public DeleteTradingHoursCommand(WizardModel owner) {
    super(owner);
    setLayout(new BorderLayout());

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    add(panel, BorderLayout.CENTER);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    // The message spans five columns, stretches horizontally through weightx 1, and keeps a
    // 10-pixel gap below it.
    gbc.gridwidth = 5;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.insets.bottom = 10;
    
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_DATA_SETTINGS"));
    panel.add(ep, gbc);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.insets.left = 5;
    gbc.insets.right = 8;
    gbc.insets.bottom = 2;
    gbc.gridwidth = 1;
    gbc.weighty = 0;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    
    // gridy advances a second time without a component in between, so the editor lands in row 2
    // and its weighty of 1 gives it all spare vertical space.
    gbc.gridy++;
    gbc.weighty = 1;
    gbc.insets.bottom = 0;
    
    // Created without an analysis; the real one arrives in notifyOwner.
    settingsEditor = new StrategyAnalysisPanel3(null);
    panel.add(settingsEditor, gbc);
    owner.setNextEnabled(true);
  }

  @Override
  public final boolean isAvailable() { return true; }

  @Override
  public final void notifyOwner() {
    owner.setTitle(Messages.getString("TITLE_BACKTEST_DATA_SETTINGS", ((BTSettingsWizard) owner).getAnalysisName()));
    settingsEditor.setAnalysis(((BTSettingsWizard) owner).getStrategyAnalysis());
  }
}
