/*
 * A Swing dialog where the user types search text, runs an instrument lookup through the
 * AbstractService and picks rows from a result table with three columns. onBeforeClose builds the
 * layout in contentPanel: a message pane in grid row 0, the search row in row 1, the table from
 * buildTable in row 2, and the OK, Add and Cancel buttons in row 3. Package-private fields such as
 * table, model, okButton, addButton and selectedInstruments are shared with the small listener
 * classes. Those listeners enable buttons from validation and table selection, start searches on
 * Enter, and copy chosen rows into selectedInstruments, which the caller reads with
 * getSelectedInstruments.
 */
package app.google.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.columns.DomTableModel;
import app.columns.InstrumentColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;

import app.layout.UiUtil;

import app.ui.BaseDialog;

import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public final class SearchInstrumentsDialog extends BaseDialog {

  JTable table;
  JButton okButton;
  JButton addButton;
  private JScrollPane tableScrollPane;

  DomTableModel model;
  /**
   * Holds the instruments collected by the OK and Add actions; it is kept across searches, and
   * getSelectedInstruments returns this same list.
   */
  List selectedInstruments = new ArrayList();
  /**
   * True when the dialog was created with multiSelect false; it restricts the table to single-row
   * selection and keeps the Add button off the panel.
   */
  private boolean singleSelection;
  AbstractService service;
  JTextField searchField;

  public SearchInstrumentsDialog(Container parent, boolean multiSelect, AbstractService service) {
    super(parent);
    this.service = service;
    singleSelection = !multiSelect;
    setTitle(Messages.getString("TITLE_SEARCH_INSTRUMENTS"));
    setIconResource("images/icons/action/search.png");
    dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    // One constraints object is reused for every cell, so each section sets the fields it needs
    // and inherits all other values from the previous section.
    GridBagConstraints c = new GridBagConstraints();

    // Info label
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0;
    c.weightx = 1;
    c.insets.bottom = 5;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_GOOGLE_SEARCH_INSTRUMENTS"));
    // UiUtil derives the pane's preferred size from a width of 690.
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 690));
    contentPanel.add(editor, c);

    // Search fields
    JPanel searchPanel = new JPanel(new GridBagLayout());
    searchPanel.setOpaque(false);

    searchField = new JTextField();
    // Keeps the field's natural height but fixes its width at 375.
    searchField.setPreferredSize(new Dimension(375, searchField.getPreferredSize().height));

    c.weighty = 0;
    c.weightx = 0;
    c.insets.right = 5;
    c.insets.left = 5;
    searchPanel.add(createTitleLabel(Messages.getString("LBL_SEARCH_TEXT") + "*", true), c);
    c.gridx++;
    c.insets.left = 0;
    searchPanel.add(searchField, c);

    ValidatorPane pane = new ValidatorPane("images/icons/validation/warning.png", this);
    // The validator reports problems through the ValidatorPane, and SearchValidationListener,
    // added below, turns each result into the search button's enabled state.
    NotEmptyValidator searchValidator = new NotEmptyValidator(pane, searchField);
    searchField.setInputVerifier(searchValidator);

    c.gridx++;
    c.weightx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    final JButton searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));
    searchButton.addKeyListener(new SearchEnterKeyListener(this, searchButton));
    searchPanel.add(searchButton, c);
    // Starts disabled because the field starts empty; only a valid result from the validator
    // enables it.
    searchButton.setEnabled(false);

    c.weightx = 1;
    c.gridx++;
    // The filler cell has weightx 1 and takes the spare width, so the label, field and button stay
    // together on the left.
    searchPanel.add(UiUtil.createTransparentPanel(), c);
    searchValidator.addListener(new SearchValidationListener(this, searchButton));

    // Search fields
    c.gridy = 1;
    c.gridx = 0;
    c.weightx = 1;
    c.insets.left = 0;
    c.insets.right = 0;
    c.insets.bottom = 5;
    c.insets.top = 0;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(searchPanel, c);

    // Table
    model = new DomTableModel();
    // The model must exist before buildTable, which sets its columns and attaches it to a new
    // table.
    buildTable();

    searchButton.addActionListener(new SearchAction(this));

    // Buttons
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD_INSTRUMENT"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel.add(okButton);
    // In single-selection mode the Add button is still created and wired, but it is not placed on
    // the panel.
    if (!singleSelection) panel.add(addButton);
    panel.add(cancelButton);
    // Both buttons start disabled, and TableSelectionListener enables them once a row is selected.
    okButton.setEnabled(false);
    addButton.setEnabled(false);

    searchField.addKeyListener(new EnabledSearchEnterKeyListener(this, searchButton));
    okButton.addActionListener(new AddSelectedAndCloseAction(this));
    addButton.addActionListener(new AddSelectedAction(this));
    cancelButton.addActionListener(new CloseAction(this));

    // Row 2 is left for the table scroll pane that buildTable adds.
    c.gridy = 3;
    c.weighty = 0;
    c.weightx = 1;
    c.insets.bottom = 0;
    contentPanel.add(panel, c);

    pack();
    searchField.requestFocusInWindow();
  }

  public final List getSelectedInstruments() {
    return selectedInstruments;
  }

  /**
   * Creates a new table over the shared model on every call, with Symbol, Exchange and description
   * columns, listeners for double-click and selection, and a first sort on column 0. Any earlier
   * scroll pane is removed before the new one is added at gridy 2, so repeated calls keep only one
   * table in the layout. validate then lays the container out again.
   */
  final void buildTable() {
    TableConfig modelConfig = new TableConfig();
    modelConfig.addColumn(InstrumentColumns.SYMBOL);
    modelConfig.addColumn(InstrumentColumns.EXCHANGE);
    modelConfig.addColumn(InstrumentColumns.SEARCH_DESC2);
    model.setColumnSet(modelConfig);
    table = ComponentFactory.createTable(model, new SafeRowSorter(model));
    if (singleSelection) {
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    // The listener reads okButton only when a click happens, so it works even though onBeforeClose
    // calls buildTable before okButton is assigned.
    table.addMouseListener(new TableDoubleClickListener(this));
    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));

    model.attachTable(table);
    // Sorts the rows by column 0, which is Symbol in the column set above.
    table.getRowSorter().toggleSortOrder(0);

    // Scroll area
    GridBagConstraints c = new GridBagConstraints ();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.weightx = 1;
    c.gridy = 2;
    if (tableScrollPane != null) contentPanel.remove(tableScrollPane);
    tableScrollPane = ComponentFactory.createScrollPane(table);
    contentPanel.add(tableScrollPane, c);
    validate();
  }

  // Rebuilds the table and fills it with the instruments matching the search text
  final void search() {
    String searchText = searchField.getText();
    // Each query starts on a new table, so the selection and sort order of the previous results
    // are dropped.
    buildTable();
    // The wait cursor covers the service call, and the finally block restores it whether the call
    // returns, finds nothing or throws.
    contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    model.clearRows();
    try {
      // Only the search text varies; every other argument is passed as a fixed value.
      List instruments = service.findInstruments(searchText, "", null, null, null, false);
      // An empty result shows a message and leaves the cleared model empty, so the previous
      // results do not come back.
      if (CommonUtils.isEmpty(instruments)) {
        ComponentFactory.showMessage(this, Messages.getString("MSG_NO_RESULTS"), Messages.getString("TITLE_NO_RESULTS"));
      } else {
        model.setRows(instruments);
      }
    } catch (MWException e) {
      // A service failure is shown in an error dialog and leaves the table empty.
      ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_SEARCH_ERROR"));
    } finally {
      contentPanel.setCursor(Cursor.getDefaultCursor());
    }
  }

}
