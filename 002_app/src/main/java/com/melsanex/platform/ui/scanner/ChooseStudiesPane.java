/*
 * A Swing wizard form page that shows an instruction text above a study chooser, and keeps the
 * wizard's Next button in step with whether the chooser holds any study. Each chooser change goes
 * through StudiesChangedListener, which re-reads isAvailable and passes the result to the wizard.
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

public final class ChooseStudiesPane extends FormPanel {
  private ScanEditorPanel studyChooser;

  public ChooseStudiesPane(WizardModel owner) {
    super(owner);
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    // The instruction text spans both columns. The row below splits into the chooser and a filler
    // panel.
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 0;
    c.insets.bottom = 5;
    JEditorPane label = ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_SCANNER_CHOOSE_STUDIES"));
    add(label, c);

    c.gridy++;
    c.gridx = 0;
    c.insets.bottom = 0;
    c.insets.left = 10;
    c.gridwidth = 1;
    c.weighty = 1;
    c.weightx = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    studyChooser = new ScanEditorPanel();
    // Every chooser update re-evaluates Next for this page.
    studyChooser.setUpdateListener(new StudiesChangedListener(this));
    add(studyChooser, c);

    c.gridx++;
    c.weightx = 1;

    // The transparent filler takes all extra width (weightx 1), so the chooser stays at its
    // preferred width on the left.
    add(UiUtil.createTransparentPanel(), c);
  }

  @Override
  public final boolean isAvailable() {
    // True only while the chooser reports studies.
    return studyChooser.hasStudies();
  }

  public final ScanEditorPanel getStudyChooser() {
    return studyChooser;
  }
}
