/*
 * Swing wizard page that shows a description text above an AccountSettingsPanel. notifyOwner sets
 * the wizard title and loads the wizard's analysis into the panel. Every panel update calls
 * refreshState, which always enables Next, so edits never block moving on.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class ExecutionSettingsPage extends FormPanel
{
  private AccountSettingsPanel settingsPanel;

  public ExecutionSettingsPage(WizardModel owner)
  {
    super(owner);

    setLayout(new BorderLayout());

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);

    add(panel, BorderLayout.CENTER);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;

    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 0;
    c.insets.right = 0;

    c.weightx = 0.0;
    c.weighty = 0.0;
    // The description spans five columns and gets all extra width.
    c.gridwidth = 5;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets.bottom = 10;

    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_EXEC_SETTINGS"));
    panel.add(editorPane, c);

    c.gridx = 0;
    c.gridy++;
    c.insets.left = 5;
    c.insets.right = 8;
    c.insets.bottom = 2;
    c.gridwidth = 1;
    c.weighty = 0.0;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    // gridy is incremented twice, so the settings panel lands in row 2; the empty row 1 has no
    // components and takes no height.
    c.gridy++;

    // weighty 1.0 gives the settings panel the remaining vertical space.
    c.weighty = 1.0;
    c.insets.bottom = 0;
    // The listener routes each control change back to refreshState.
    settingsPanel = new AccountSettingsPanel(new SettingsPageUpdateListener(this));
    panel.add(settingsPanel, c);

    refreshState();
  }

  @Override
  public final boolean isAvailable()
  {
    return true;
  }

  final void refreshState()
  {
    owner.setNextEnabled(true);
  }

  @Override
  public final void notifyOwner()
  {
    owner.setTitle(Messages.getString("TITLE_BACKTEST_EXEC_SETTINGS", ((BTSettingsWizard)owner).getAnalysisName()));
    // The analysis comes from the owning BTSettingsWizard, so the owner must be one for this cast
    // to work.
    settingsPanel.setAnalysis(((BTSettingsWizard)owner).getStrategyAnalysis());
  }

}
