package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Modal Swing dialog editing the bar sizes of a saved scan. OK writes them back to the scan,
 * only while at least one bar size is listed; Cancel leaves the scan as it was.
 */
public final class AdjustBarsTask extends BaseDialog {

  public AdjustBarsTask(Container owner, ScanInfo scanInfo) {
    super(owner);
    setModal(true);
    setTitle(Messages.getString("TITLE_EDIT_SCAN") + " - " + scanInfo.getName());
    BarSizePanel editor = new BarSizePanel();
    editor.loadScanInfo(scanInfo);
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(editor, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttons.add(okBtn);
    buttons.add(cancelBtn);
    contentPanel.add(buttons, BorderLayout.PAGE_END);
    okBtn.addActionListener(e -> {
      if (!editor.hasBarSizes()) return;
      editor.saveScanInfo(scanInfo);
      close();
    });
    cancelBtn.addActionListener(e -> close());
    pack();
    setLocationRelativeTo(owner);
  }
}
