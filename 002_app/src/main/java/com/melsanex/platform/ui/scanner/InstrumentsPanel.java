/*
 * Wizard form page with an instruction text above an instrument list panel, where the wizard's
 * Next button depends on whether that list holds anything. The list panel reports changes through
 * an InstrumentsUpdateListener, which calls isAvailable on this panel and passes the result to the
 * wizard model.
 */
package com.melsanex.platform.ui.scanner;

import app.ui2.FormPanel;
import app.ui2.WizardModel;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;

/**
 * Panel for choosing the instruments to scan.
 */
public final class InstrumentsPanel extends FormPanel {
  private InstrumentListPanel instrumentList;

  public InstrumentsPanel(WizardModel owner) {
    super(owner);
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridwidth = 2;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 0;
    gc.insets.right = 0;
    gc.insets.bottom = 5;
    JEditorPane txt = ComponentFactory.createEditorPane();
    txt.setText(Messages.getString("MSG_SCANNER_INSTRUMENTS"));
    add(txt, gc);

    instrumentList = new InstrumentListPanel();
    // Registered here so that each update the list panel signals re-evaluates isAvailable and
    // Next.
    instrumentList.setUpdateListener(new InstrumentsUpdateListener(this));

    // Second row: the list takes all spare vertical space and is indented 10 pixels, while the
    // text above spans two columns.
    gc.gridy++;
    gc.weighty = 1;
    gc.gridwidth = 1;
    gc.weightx = 0.0;
    gc.insets.bottom = 0;
    gc.insets.left = 10;
    add(instrumentList, gc);
  }

  @Override
  public final boolean isAvailable() {
    // True only when the scan list is non-empty, as judged by CommonUtils.isEmpty.
    if (!CommonUtils.isEmpty(instrumentList.getScanList())) return true;
    return false;
  }

  public final InstrumentListPanel getInstrumentList() { return instrumentList; }

}
