/*
 * First page of the Swing new-scan wizard: a welcome image and text beside a ScanEditPanel that
 * edits the wizard's ScanInfo. The page is available while the panel's input is valid. When
 * notified, it sets the wizard title and queues focus on the name field. When deactivated, the
 * selected scan type picks the wizard title and the criteria page recorded on the bar-sizes
 * button.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import app.layout.UiUtil;
import app.ui2.FormPanel;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public final class NewScannerWelcomePage extends FormPanel {
  private NewScannerWizard wizard;
  ScanEditPanel scanEditPanel;

  public NewScannerWelcomePage(NewScannerWizard w) {
    super(w);
    wizard = w;

    // The image sits on the west edge; the text, the editor and a filler are stacked in the center
    // pane.
    setLayout(new BorderLayout());
    JLabel l = new JLabel(CommonUtils.getIcon("images/wizard/scanner_welcome.jpg"));
    add(l, BorderLayout.WEST);

    JPanel pane = new JPanel(new GridBagLayout());
    pane.setBorder(BorderFactory.createEmptyBorder(4, 10, 0, 0));
    pane.setOpaque(false);
    add(pane, BorderLayout.CENTER);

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
    editor.setText(Messages.getString("MSG_NEW_SCANNER_WELCOME"));
    int width = 500;
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, width));
    pane.add(editor, c);

    // The listener is in place before updateState and setScanInfo run below.
    scanEditPanel = new ScanEditPanel(wizard.getFrame());
    scanEditPanel.setUpdateListener(new ScanEditorListener(this));
    c.gridy++;
    c.insets.left = 5;
    c.insets.bottom = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    pane.add(scanEditPanel, c);

    // A transparent filler with weighty 1 takes the spare height, keeping the editor pinned to the
    // top.
    c.gridy++;
    c.weighty = 1;
    pane.add(UiUtil.createTransparentPanel(), c);
    // State is updated first, then the wizard's ScanInfo is loaded into the panel.
    scanEditPanel.updateState();
    scanEditPanel.setScanInfo(wizard.getScanInfo());
  }

  public final ScanEditPanel getScanTypeChooser() {
    return scanEditPanel;
  }

  @Override
  public final boolean isAvailable() {
    return scanEditPanel.isInputValid();
  }

  @Override
  public final void notifyOwner() {
    wizard.setTitle(Messages.getString("TITLE_NEW_SCAN_WIZARD"));
    ScanEditPanel panel = scanEditPanel;
    // invokeLater runs the focus request after the events already queued, so it lands once the
    // page switch has been processed.
    SwingUtilities.invokeLater(new NameFieldFocusTask(panel));
    scanEditPanel.refresh();
  }

  @Override
  public final void onDeactivate() {
    // The type maps to a title and a next page. For example, TALNETIA gives TITLE_SCAN_TALNETIA
    // and stores CHOOSE_TALNETIA_CRITERIA on the CHOOSE_BAR_SIZES button.
    Enums.ScanType type = scanEditPanel.getSelectedType();
    switch (type) {
      case ELLIOTT_WAVE:
        wizard.setTitle(Messages.getString("TITLE_SCAN_ELLIOTT_WAVE"));
        wizard.getButton(NewScannerWizard.Panel.CHOOSE_BAR_SIZES).setAuxData(NewScannerWizard.Panel.CHOOSE_EW_CRITERIA);
        break;
      case TALNETIA:
        wizard.setTitle(Messages.getString("TITLE_SCAN_TALNETIA"));
        wizard.getButton(NewScannerWizard.Panel.CHOOSE_BAR_SIZES).setAuxData(NewScannerWizard.Panel.CHOOSE_TALNETIA_CRITERIA);
        break;
      case STUDY:
        wizard.setTitle(Messages.getString("TITLE_SCAN_STUDY"));
        wizard.getButton(NewScannerWizard.Panel.CHOOSE_BAR_SIZES).setAuxData(NewScannerWizard.Panel.CHOOSE_STUDIES);
        break;
      // Any other type leaves the title and the bar-sizes button unchanged.
      default:
        break;
    }
    // The base deactivation runs last, after the next page has been recorded.
    super.onDeactivate();
  }
}
