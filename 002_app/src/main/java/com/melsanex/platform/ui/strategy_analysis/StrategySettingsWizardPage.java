/*
 * Wizard page that hosts an editable StrategySettingsPanel. It reloads the panel from the wizard's
 * strategy analysis whenever the owner is notified, and saves the trade settings before the base
 * editability check.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui2.FormPanel;
import app.ui2.WizardModel;

import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;

public final class StrategySettingsWizardPage extends FormPanel {
  public StrategySettingsWizardPage(WizardModel model) {
    super(model);
    setLayout(new BorderLayout());
    settingsPanel = new StrategySettingsPanel(false);
    add(settingsPanel, BorderLayout.CENTER);
    owner.setNextEnabled(true);
  }

  @Override
  public final boolean isAvailable() {
    return true;
  }

  @Override
  public final void notifyOwner() {
    // owner must be a BTSettingsWizard here, and its strategy name goes into the title.
    owner.setTitle(Messages.getString("TITLE_STRATEGY_SETTINGS", ((BTSettingsWizard) owner).getStrategyName()));
    settingsPanel.load(((BTSettingsWizard) owner).getStrategyAnalysis());
  }

  @Override
  public final boolean isEditable() {
    settingsPanel.save();
    return super.isEditable();
  }

  private StrategySettingsPanel settingsPanel;
}
