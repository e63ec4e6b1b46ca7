/*
 * Wizard page that shows an explanatory text above a ColumnSelectionPanel and lets the wizard go
 * forward only once at least one column is chosen. setWatchList passes the watch list to the
 * selector, and every update from the selector re-evaluates isAvailable and hands the result to
 * the owning wizard's Next button.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import app.layout.UiUtil;
import app.ui.ColumnSelectionPanel;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/** 
 * Wizard page for choosing watch list columns.
 */
public final class ColumnsWizardPage extends FormPanel {

  /**
   * Create the wizard page.
   * @param model The underlying data model
   */
  public ColumnsWizardPage(WizardModel model) {
    super(model);
    setLayout(new BorderLayout());

    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setOpaque(false);
    add(mainPanel, BorderLayout.CENTER);
    
    GridBagConstraints c = new GridBagConstraints();
    // The info text spans three grid columns and takes no extra height; the selector row below
    // gets the vertical space through weighty = 1.
    c.gridy = 0; c.gridx = 0; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST;
    c.insets.right = 0; c.insets.left = 0;
    c.gridwidth = 3;
    c.weightx = 1;
    c.weighty = 0;
    c.insets.bottom = 5;
    
    JEditorPane info = ComponentFactory.createEditorPane();
    info.setText(Messages.getString("MSG_WIZARD_CHOOSE_COLUMNS"));
    info.setPreferredSize(UiUtil.computePreferredSize(info, 650));
    mainPanel.add(info, c);

    c.gridy++;
    c.insets.left = 5;
    c.insets.right = 50;
    c.insets.bottom = 0;
    c.gridwidth = 1;
    c.weighty = 1;
    c.weightx = 1;
    c.anchor = GridBagConstraints.WEST;

    columnSelector = new ColumnSelectionPanel();
    c.insets.bottom = 8;
    mainPanel.add(columnSelector, c);
    
    // owner is read when an update arrives, not when the listener is registered, so the page must
    // already belong to a wizard by the time the selector reports changes.
    columnSelector.addUpdateListener(() -> owner.setNextEnabled(isAvailable()));
  }
  
  /**
   * Set the watch list to display.
   * @param watchList The underlying watch list
   */
  public final void setWatchList(WatchList watchList) {
    columnSelector.updateWatchList(watchList);
  }

  /**
   * Available only if at least one column has been selected.
   */
  @Override
  public final boolean isAvailable() {
    return (!com.melsanex.common.CommonUtils.isEmpty(columnSelector.getSelectedColumns())) ? true : false;
  }

  ColumnSelectionPanel columnSelector;
}
