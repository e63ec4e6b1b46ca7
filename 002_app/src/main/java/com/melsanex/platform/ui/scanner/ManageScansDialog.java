/*
 * Swing dialog that lists saved scans in a one-column, single-selection table and wires its
 * buttons to this package's action classes. The table and its model are built when onBeforeClose
 * runs. The listeners and actions then share this dialog's owner and scanTableModel fields. Each
 * action reads the selected row through the model. Create, Edit, Rename and Remove call refresh()
 * afterwards, so the table is reloaded from ScanInfo.getScans().
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.ScanInfo;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Dialog listing the saved scans. Users can create, open, edit, rename and remove a scan.
 */
@SuppressWarnings("serial")
public final class ManageScansDialog extends BaseDialog {

  /**
   * Package-visible so OpenScanAction can hand the chosen scan back through selectScan.
   */
  ScannerPanel owner;
  /**
   * Created in onBeforeClose and null until then, so refresh() and the actions rely on that method
   * having run.
   */
  DomTableModel scanTableModel;

  public ManageScansDialog(ScannerPanel owner) {
    super(owner);
    this.owner = owner;
    setTitle(Messages.getString("TITLE_MANAGE_SCANS"));
    setIconResource("images/icons/action/manage_scans.png");
    dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    // Cells are stacked in one column by gridy: message, table, buttons. The same constraints
    // object is reused, so insets and weights set for one row carry into the next unless they are
    // reset.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;

    JEditorPane msg1 = ComponentFactory.createEditorPane();
    msg1.setText(Messages.getString("MSG_MANAGE_SCANS"));
    msg1.setPreferredSize(UiUtil.computePreferredSize(msg1, 450));
    contentPanel.add(msg1, c);

    TableConfig scanConfig = new TableConfig();
    scanConfig.addColumn(TemplateColumns.NAME);
    scanTableModel = new DomTableModel(scanConfig);
    // With the sorter, view order can differ from model order. For example, after a sort by name,
    // view row 0 may be model row 2, which is why the actions call convertRowIndexToModel.
    JTable scanTable = ComponentFactory.createTable(scanTableModel, new SafeRowSorter(scanTableModel));
    // Single selection keeps the selected count at 0 or 1, so the row actions deal with one scan
    // at a time.
    scanTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    scanTableModel.appendRows(ScanInfo.getScans());

    c.gridy++;
    c.insets.top = 10;
    c.insets.bottom = 2;
    // Only the table row gets vertical weight, so extra height on resize goes to the scan list.
    c.weighty = 1.0;
    JScrollPane scanScroll = ComponentFactory.createScrollPane(scanTable);
    scanScroll.setMinimumSize(new Dimension(450, 150));
    scanScroll.setPreferredSize(new Dimension(450, 200));
    contentPanel.add(scanScroll, c);

    // insets.bottom stays at 2 from the table row; only the top inset is reset.
    c.gridy++;
    c.gridx = 0;
    c.weighty = 0.0;
    c.insets.top = 0;
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);

    JButton createButton = ComponentFactory.createButton(Messages.getString("BTN_CREATE"));
    createButton.setEnabled(true);
    JButton openButton = ComponentFactory.createButton(Messages.getString("BTN_OPEN"));
    // Open, Edit, Rename and Remove start disabled because nothing is selected yet;
    // ScanSelectionListener enables them.
    openButton.setEnabled(false);
    JButton editButton = ComponentFactory.createButton(Messages.getString("BTN_EDIT"), ImageCache.loadIcon("images/icons/action/edit.png"));
    editButton.setEnabled(false);
    JButton renameButton = ComponentFactory.createButton(Messages.getString("BTN_RENAME"));
    renameButton.setEnabled(false);
    JButton deleteButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"), ImageCache.loadIcon("images/icons/action/delete.png"));
    deleteButton.setEnabled(false);
    JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));

    buttonPanel.add(createButton);
    buttonPanel.add(openButton);
    buttonPanel.add(editButton);
    buttonPanel.add(renameButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(closeButton);
    contentPanel.add(buttonPanel, c);

    scanTable.getSelectionModel().addListSelectionListener(
        new ScanSelectionListener(this, openButton, scanTable, editButton, renameButton, deleteButton));

    // A double-click goes through openButton, so it opens the scan the same way a press does.
    scanTable.addMouseListener(new ScanRowMouseListener(this, openButton));

    createButton.addActionListener(new CreateScanAction(this));

    openButton.addActionListener(new OpenScanAction(this, scanTable));

    renameButton.addActionListener(new RenameScanAction(this, scanTable));

    editButton.addActionListener(new EditScanAction(this, scanTable));

    deleteButton.addActionListener(new RemoveScanAction(this, scanTable));

    closeButton.addActionListener(new CloseDialogAction(this));

    // pack sizes the dialog from the preferred sizes set above, 450 pixels wide for both the
    // message and the table.
    pack();
  }

  /**
   * Replaces all rows instead of appending, so renamed or removed scans do not linger.
   */
  public final void refresh() {
    scanTableModel.setRows(ScanInfo.getScans());
  }
}
