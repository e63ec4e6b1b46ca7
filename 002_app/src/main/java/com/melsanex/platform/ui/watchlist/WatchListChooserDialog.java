/*
 * Shows every watch list from WatchListDirectory in a one-column table and records the user's
 * choice in the shared selected list. OK, Skip and Cancel each clear that list and close the
 * dialog; OK first fills it with the model rows behind the selected table rows. A double-click and
 * Enter on OK both go through okButton.doClick, so every confirm path runs OkButtonListener.
 * TableSelectionEnablerListener enables OK whenever at least one row is selected and disables it
 * when the selection is empty. getSelected exposes the result.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.ui.BaseDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class WatchListChooserDialog extends BaseDialog {
  DomTableModel tableModel;
  JTable table;
  JButton okButton;
  private JButton skipButton;
  private JButton cancelButton;
  private JScrollPane scrollPane;
  private JPanel buttonPanel;
  /**
   * Package-visible so the button listeners can fill or clear it; it is empty after Skip or
   * Cancel.
   */
  List selected = new ArrayList();
  private boolean multiSelect = false;

  public WatchListChooserDialog(Container container) {
    this(container, (WatchList) null);
  }

  private WatchListChooserDialog(Container container, WatchList currentList) {
    super(container);
    this.setTitle(Messages.getString("TITLE_CHOOSE_WATCH_LIST"));

    // A failing dismiss is only printed, so construction still completes.
    try {
      this.dismiss();
    } catch (MWException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the live list, not a copy; its entries come from tableModel.getRow.
   */
  public final List getSelected() {
    return this.selected;
  }

  @Override
  protected final void onBeforeClose() {
    this.buttonPanel = new JPanel();
    this.buttonPanel.setOpaque(false);
    this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    this.skipButton = ComponentFactory.createButton(Messages.getString("BTN_SKIP"));
    this.cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    this.okButton.addActionListener(new OkButtonListener(this));
    this.skipButton.addActionListener(new SkipButtonListener(this));
    this.cancelButton.addActionListener(new CancelButtonListener(this));
    TableConfig tableConfig = new TableConfig();
    tableConfig.addColumn(TemplateColumns.NAME);
    this.tableModel = new DomTableModel(tableConfig);
    // The row sorter can reorder view rows, which is why OkButtonListener converts the selection
    // to model rows before reading tableModel.
    this.table = ComponentFactory.createTable(this.tableModel, new SafeRowSorter(this.tableModel));
    this.table.setSelectionMode(0);
    this.table.addMouseListener(new TableDoubleClickListener(this));
    this.table.getSelectionModel().addListSelectionListener(new TableSelectionEnablerListener(this));
    this.okButton.addKeyListener(new EnterKeyListener3(this));
    this.scrollPane = ComponentFactory.createScrollPane(this.table);
    // Alpha 0 makes the scroll pane background fully transparent.
    this.scrollPane.setBackground(new Color(255, 255, 255, 0));
    this.scrollPane.setMinimumSize(new Dimension(400, 150));
    this.scrollPane.setPreferredSize(new Dimension(400, 200));
    this.tableModel.appendRows(WatchListDirectory.getWatchLists());
    // layoutContent adds buttonPanel, scrollPane and the buttons, so it must run after they are
    // created.
    this.layoutContent();
    this.okButton.requestFocusInWindow();
    this.setMinimumSize(new Dimension(400, 300));
    this.setSize(400, 300);
  }

  public final void enableMultiSelect(boolean b) {
    // Uses table and buttonPanel, so it may be called only after onBeforeClose has built them.
    this.multiSelect = b;
    // Mode 2 is MULTIPLE_INTERVAL_SELECTION and mode 0 is SINGLE_SELECTION. The layout is rebuilt
    // so the buttons and message text match the new mode.
    this.table.setSelectionMode(b ? 2 : 0);
    this.layoutContent();
  }

  private void layoutContent() {
    // Both panels are emptied first, so repeated calls from enableMultiSelect rebuild the buttons
    // instead of adding them twice.
    this.contentPanel.removeAll();
    JPanel panel1 = new JPanel();
    this.buttonPanel.removeAll();
    this.buttonPanel.add(this.okButton);
    if (!this.multiSelect) {
      this.buttonPanel.add(this.skipButton);
    }

    this.buttonPanel.add(this.cancelButton);
    panel1.setOpaque(false);
    // Axis 1 is Y_AXIS, so the message, table and buttons stack from top to bottom.
    panel1.setLayout(new BoxLayout(panel1, 1));
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    if (this.multiSelect) {
      editorPane.setText(Messages.getString("MSG_CHOOSE_WATCH_LISTS"));
      editorPane.setPreferredSize(new Dimension(375, 65));
    } else {
      editorPane.setText(Messages.getString("MSG_CHOOSE_WATCH_LIST"));
      editorPane.setPreferredSize(new Dimension(375, 55));
    }

    panel1.add(editorPane);
    panel1.add(this.scrollPane);
    panel1.add(this.buttonPanel);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // Fill 1 is BOTH; with weight 1 on both axes, the stacked panel takes all spare space in the
    // content panel.
    gridBagConstraints.fill = 1;
    gridBagConstraints.weighty = 1.0D;
    gridBagConstraints.weightx = 1.0D;
    this.contentPanel.add(panel1, gridBagConstraints);
  }

  /** Lets the button listeners of this package set the inherited movable flag. */
  void setMovable(boolean movable) {
    this.movable = movable;
  }
}
