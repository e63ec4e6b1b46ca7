/*
 * Swing dialog that saves a strategy analysis under a name the user types or takes from an
 * existing analysis, and that can delete stored analyses. onBeforeClose builds the message, a
 * sortable multi-select table of all analyses, the name field and the Save As, Delete and Cancel
 * buttons. It wires each of them to a separate listener class that reads and writes this dialog's
 * package-private fields. SaveListener sets saved after a save, and isSaved reports it.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.columns.DomTableModel;
import app.columns.NamedItemFields;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public final class SaveAnalysisDialog extends BaseDialog {

  JTable analysisTable;
  DomTableModel analysisModel;
  JButton saveAsButton;
  JButton deleteButton;
  JTextField nameField;
  StrategyAnalysis analysis;
  /**
   * Set to true only by SaveListener after a save; it stays false after Cancel, after a No answer
   * and after a cancelled overwrite question.
   */
  boolean saved = false;

  public SaveAnalysisDialog(Window window, StrategyAnalysis analysis) {
    super(window);
    this.analysis = analysis;
    setTitle(Messages.getString("TITLE_SAVE_STRATEGY_ANALYSIS_AS", analysis.getUntitledName()));
    setIconResource("images/icons/action/save_as.png");
    dismiss();
    pack();
    // nameField is assigned only in onBeforeClose, so it must already exist by this point or this
    // call fails.
    nameField.requestFocusInWindow();
    UiUtil.centerOnWindow(window, this);
    // Cleared once layout and centering are done; CancelListener later sets it to true and
    // SaveListener to false.
    movable = false;
  }

  @Override
  protected final void onBeforeClose() {
    
    // Get the default name of the analysis
    String name = analysis.getName();
    
    // One constraints object is reused for every row, so each section below resets the fields it
    // needs; the message row spans three columns.
    var c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;

    // Add the message
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.gridwidth = 3;
    var label = ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_SAVE_STRATEGY_ANALYSIS_AS"));
    // The preferred size is computed for a width of 450, the same width as the table's scroll
    // pane.
    label.setPreferredSize(UiUtil.computePreferredSize(label, 450));
    contentPanel.add(label, c);
    
    // The table that shows all of the existing analyses
    analysisModel = new DomTableModel(NamedItemFields.ALL);
    var sorter = new SafeRowSorter(analysisModel);
    analysisTable = ComponentFactory.createTable(analysisModel, sorter);
    // Several rows may be selected at once, which getSelectedAnalyses and the Delete action rely
    // on.
    analysisTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // Load the analyses
    analysisModel.setRows(StrategyAnalysis.getAll());

    // Add the table to the content panel
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 3;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets.bottom = c.insets.top = 0;
    var scrollPane = ComponentFactory.createScrollPane(analysisTable);
    scrollPane.setPreferredSize(new Dimension(450, 200));
    contentPanel.add(scrollPane, c);

    // Add the name field and label
    c.gridy++;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    // These insets also apply to the name field added next in the same row.
    c.insets.left = c.insets.top = c.insets.bottom = 10;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_NAME"), true), c);
    // Prefilled with the analysis name read at the top of this method, which also decides whether
    // Save As starts enabled.
    nameField = new JTextField(30);
    nameField.setText(name);
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    contentPanel.add(this.nameField, c);

    // Add the button panel
    var buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 3;
    // All insets go back to 0 so the name row's spacing does not reach the button row.
    c.insets.left = c.insets.right = c.insets.top = c.insets.bottom = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(buttonPanel, c);

    // Create all of the buttons
    saveAsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_AS"));
    // Save As starts enabled only for a non-blank prefilled name, and Delete starts disabled. The
    // selection and key listeners enable them once there is a non-blank name or a selection.
    saveAsButton.setEnabled(!CommonUtils.isBlank(name));
    deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
    deleteButton.setEnabled(false);
    var cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

    // Add the buttons to the dialog
    buttonPanel.add(saveAsButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(cancelButton);

    // Add the listeners
    analysisTable.getSelectionModel().addListSelectionListener(new SelectionListener(this));
    analysisTable.addMouseListener(new DoubleClickListener(this));
    nameField.addKeyListener(new KeyListener2(this, cancelButton));
    cancelButton.addActionListener(new CancelListener(this));
    saveAsButton.addActionListener(new SaveListener(this));
    deleteButton.addActionListener(new DeleteListener(this));

    var warning = new ValidatorPane("images/icons/validation/warning.png", this);
    var validator = new FileNameValidator(warning, nameField, true);
    // Swing consults the verifier when focus tries to leave the name field; Save As is also
    // registered with the validator through addDisableOnFail.
    nameField.setInputVerifier(validator);
    validator.addDisableOnFail(saveAsButton);
  }

  public final boolean isSaved() {
    return saved;
  }

  // Lets the listeners of this dialog set the inherited flag
  final void setMovable(boolean movable) {
    this.movable = movable;
  }

  /**
   * Returns null rather than an empty list when no row is selected, and DeleteListener and the
   * button-state code test for that null. Each view row is converted to its model row before the
   * lookup, and rows whose model entry is null are skipped.
   */
  final List getSelectedAnalyses() {
    var rows = analysisTable.getSelectedRows();
    if (rows == null || rows.length == 0) return null;
    var list = new ArrayList();
    for (int row : rows) {
      if (row < 0) continue;
      // Needed because sorting reorders the view. For example, view row 0 may show model row 4.
      row = analysisTable.convertRowIndexToModel(row);
      var analysis = (StrategyAnalysis) analysisModel.getRow(row);
      if (analysis != null) list.add(analysis);
    }
    return list;
  }
}
