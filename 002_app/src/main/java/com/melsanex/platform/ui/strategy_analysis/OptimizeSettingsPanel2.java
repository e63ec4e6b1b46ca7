/*
 * Wizard form page that shows an explanatory message above an OptimizeSettingsPanel. Changes in
 * that panel reach refresh through OptimizeSettingsUpdateListener, and refresh only enables the
 * wizard's Next button, so this page never holds the wizard back. When the wizard notifies the
 * page, it sets the title from the strategy name and loads the optimize settings of the wizard's
 * strategy analysis. Both steps cast the owner to BTSettingsWizard, so this page only works inside
 * that wizard.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.ui2.FormPanel;
import app.ui2.WizardModel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

/**
 * The optimize settings panel
 */
public final class OptimizeSettingsPanel2 extends FormPanel {
  private OptimizeSettingsPanel settingsPanel;

  public OptimizeSettingsPanel2(WizardModel model) {
    super(model);

    setLayout(new BorderLayout());
    JPanel c = new JPanel(new GridBagLayout());
    c.setOpaque(false);
    add(c, BorderLayout.CENTER);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 0;
    gc.insets.right = 0;
    gc.weightx = 0.0;
    gc.weighty = 0.0;

    // The message spans five columns and takes all the spare width.
    gc.gridwidth = 5;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.insets.bottom = 10;
    JEditorPane t = ComponentFactory.createEditorPane();
    t.setText(Messages.getString("MSG_OPTIMIZE_SETTINGS"));
    c.add(t, gc);

    gc.gridx = 0;
    gc.gridy++;
    gc.insets.left = 5;
    gc.insets.right = 8;
    gc.insets.bottom = 2;
    gc.gridwidth = 1;
    gc.weighty = 0.0;
    gc.weightx = 0.0;
    gc.anchor = GridBagConstraints.NORTHWEST;

    // gridy is now 2. A weighty of 1 lets the settings panel take all the spare height.
    gc.gridy++;
    gc.weighty = 1.0;
    gc.insets.bottom = 0;
    settingsPanel = new OptimizeSettingsPanel(new OptimizeSettingsUpdateListener(this));
    c.add(settingsPanel, gc);


    // Enables Next as soon as the page is built, before any setting is changed.
    refresh();
  }

  @Override
  public final boolean isAvailable() {
    return true;
  }

  final void refresh() {
    owner.setNextEnabled(true);
  }

  @Override
  public final void notifyOwner() {
    owner.setTitle(Messages.getString("TITLE_BACKTEST_OPTIMIZE_SETTINGS", ((BTSettingsWizard) owner).getStrategyName()));
    settingsPanel.setOptimizeSettings(((BTSettingsWizard) owner).getStrategyAnalysis().getOptimizeSettings());
  }
}
