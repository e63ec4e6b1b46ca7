/*
 * A Swing wizard form page that wraps an ElliottScanCriteriaPanel beneath an instruction text.
 * Each criteria change reaches ElliottScanCriteriaUpdateListener, which sets the wizard's Next
 * button from isAvailable. isAvailable turns true once the panel has run updateEnabledState at
 * least once.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;

import app.layout.UiUtil;
import app.ui2.FormPanel;
import app.ui2.WizardModel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

public final class ElliottScanCriteriaPage extends FormPanel {
  private ElliottScanCriteriaPanel criteriaPanel;

  public ElliottScanCriteriaPage(WizardModel owner) {
    super(owner);
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = c.insets.left = 0;
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 0;
    c.insets.bottom = 5;
    JEditorPane label = ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_EW_SCANNER_CRITERIA"));
    add(label, c);

    criteriaPanel = new ElliottScanCriteriaPanel();
    // The listener must be attached before the resetDefaults call at the end of this constructor,
    // so that the reset reaches the wizard.
    criteriaPanel.setUpdateListener(new ElliottScanCriteriaUpdateListener(this));

    c.gridy++;
    c.insets.left = 5;
    c.insets.bottom = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    add(criteriaPanel, c);

    // A filler row with weighty 1 takes the extra height, which keeps the criteria at the top.
    c.gridy++;
    c.weighty = 1;

    add(UiUtil.createTransparentPanel(), c);

    // The panel already reset itself in its own constructor, before this listener existed.
    // Repeating the reset here sends the wizard its first update.
    criteriaPanel.resetDefaults();
  }

  @Override
  public final void notifyOwner() {
    // Re-running the enable rules also fires the update listener, which refreshes the Next button.
    criteriaPanel.updateEnabledState();
  }

  @Override
  public final boolean isAvailable() {
    return criteriaPanel.isInitialized();
  }

  public final ElliottScanCriteriaPanel getCriteriaPanel() {
    return criteriaPanel;
  }
}
