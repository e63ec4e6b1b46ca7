/*
 * Swing wizard page that shows a welcome text above a DependencyPanel for picking instruments, and
 * ties the wizard's Next button to whether that selector's input is valid. Each change in the
 * selector reaches updateState through an InstrumentSelectionListener, which enables or disables
 * Next. isAvailable reports the same check. addInstrument and removeInstrument hand instruments
 * straight to the selector.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.layout.UiUtil;
import app.ui2.FormPanel;
import app.ui2.WizardModel;
import com.melsanex.platform.common.ComponentFactory;

@SuppressWarnings("serial")
public class ChooseInstrumentsPanel extends FormPanel {
  private String welcomeText;

  private DependencyPanel instrumentSelector;

  /**
   * The welcome text must be stored before buildUi runs, because buildUi puts it into the editor
   * pane.
   */
  public ChooseInstrumentsPanel(WizardModel model, String welcomeText) {
    super(model);
    this.welcomeText = welcomeText;
    buildUi();
  }

  private void buildUi() {
    setLayout(new BorderLayout());

    JPanel panel;
    GridBagConstraints cc;

    panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    add(panel, BorderLayout.CENTER);

    cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridwidth = 1;
    cc.fill = GridBagConstraints.BOTH;
    cc.gridy = 0;
    cc.anchor = GridBagConstraints.WEST;
    cc.insets.left = cc.insets.right = 0;
    cc.weightx = 0;
    cc.weighty = 0;

    // In the first row the welcome pane spans three columns and takes all extra width but no extra
    // height.
    cc.gridwidth = 3;
    cc.weightx = 1;
    cc.weighty = 0;
    cc.insets.bottom = 5;
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(welcomeText);
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, 700));
    panel.add(ep, cc);

    cc.gridy++;
    cc.gridx = 0;
    cc.insets.bottom = 0;
    cc.weighty = 1;
    cc.weightx = 0;
    cc.gridwidth = 2;
    cc.fill = GridBagConstraints.BOTH;

    // Indents the selector, and the filler placed after it, by 25 pixels from the left.
    cc.insets.left = 25;

    instrumentSelector = new DependencyPanel(owner.getValidatorPane(), new InstrumentSelectionListener(this));
    panel.add(instrumentSelector, cc);

    // Two steps to column 2, since the selector occupies columns 0 and 1.
    cc.gridx++;
    cc.gridx++;
    cc.gridwidth = 1;
    cc.weightx = 1;
    // Empty transparent filler that takes up the extra width, so the selector keeps its own width.
    JPanel handler = new JPanel();
    handler.setOpaque(false);
    panel.add(handler, cc);

    // Sets Next for the selector's initial state; otherwise Next keeps the owner's previous state
    // until the first update arrives.
    updateState();
  }

  @Override
  public final boolean isAvailable() {
    return instrumentSelector.isInputValid();
  }

  final void updateState() {
    owner.setNextEnabled(instrumentSelector.isInputValid());
  }

  public final void addInstrument(MWInstrument instrument) {
    // A null instrument is ignored rather than passed on to the selector.
    if(instrument == null) return;
    instrumentSelector.loadInstrument(instrument);
  }

  public final void removeInstrument(MWInstrument instrument) {
    instrumentSelector.saveInstrument(instrument);
  }
}
