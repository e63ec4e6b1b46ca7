/*
 * Builds the Talnetia criteria page in one GridBag column: text, then the DomSettings editor, then
 * a filler. CriteriaUpdateListener carries the editor's update events to the wizard's Next button.
 * notifyOwner passes on to the editor's activate.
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

/**
 * Wizard page with the Talnetia scanner text above a DomSettings criteria editor. Next is enabled
 * only while that editor's input is valid.
 */
@SuppressWarnings("serial")
public final class TalnetiaCriteriaPage extends FormPanel {
  private DomSettings criteriaEditor;

  public TalnetiaCriteriaPage(WizardModel wiz) {
    super(wiz);
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = c.insets.right = 0;
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 0;
    c.insets.bottom = 5;

    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_TALNETIA_SCANNER_CRITERIA"));
    add(editor, c);

    criteriaEditor = new DomSettings();
    // The listener is attached before updateState runs, so it is already in place for the initial
    // state.
    criteriaEditor.addUpdateListener(new CriteriaUpdateListener(this));
    c.gridy++;
    c.insets.left = 5;
    c.insets.bottom = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    add(criteriaEditor, c);

    // A transparent filler with weighty 1 takes the spare height and keeps the editor at the top.
    c.gridy++;
    c.weighty = 1;
    add(UiUtil.createTransparentPanel(), c);
    criteriaEditor.updateState();
  }

  @Override
  public final void notifyOwner() {
    criteriaEditor.activate();
  }

  @Override
  public final boolean isAvailable() {
    return criteriaEditor.isInputValid();
  }

  public final DomSettings getCriteriaEditor() {
    return criteriaEditor;
  }
}
