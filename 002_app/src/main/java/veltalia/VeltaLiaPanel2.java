/*
 * Base Swing panel for searching one service's instruments. It stacks a message pane, an options
 * panel and a results table, and runs the hooks createControls and bindListeners, then builds the
 * table, then runs afterInit. Subclasses supply search criteria by overriding the protected
 * getters, which return null or false by default. search loads the Barchart or EldeRio symbol
 * database when needed, rebuilds the table for the current type and fills it from findOptions or
 * findInstruments. addSelectedInstruments copies the chosen rows into an accumulating instruments
 * list, skipping duplicates. The table listeners report selection changes and double-clicks to the
 * owner.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;

import app.barchart.SymbolDB;
import app.columns.DomTableModel;
import app.columns.InstrumentColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;
import pelnebex.EldeRioSymbolDB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class VeltaLiaPanel2 extends JPanel {
  /**
   * The table listeners reach the dialog through this field, and populateTable asks it whether
   * multi-select is allowed.
   */
  public VeltaLiaDialog2 owner;
  protected AbstractService service;
  
  public VeltaLiaPanel2(VeltaLiaDialog2 owner, AbstractService service) {
    this.owner = owner;
    this.service = service;

    setOpaque(false);
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    // fill 1 is GridBagConstraints.BOTH and anchor 17 is WEST.
    c.fill = 1;
    c.anchor = 17;
    // With weighty 0 the message row does not grow vertically.
    c.weighty = 0.0D;
    c.weightx = 1.0D;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(getSearchMessage());
    // The preferred size is computed for a width of 750, the same width as the results scroll
    // pane.
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, 750));
    add(pane, c);

    // Left empty here; subclasses can fill it in createControls.
    this.optionsPanel = new JPanel(new GridBagLayout());
    this.optionsPanel.setOpaque(false);
    // The same constraints object is reused, so each row bumps gridy and resets insets explicitly
    // rather than inheriting the previous row's values.
    c.gridy++;
    c.insets.bottom = 5;
    c.insets.top = 0;
    c.fill = 1;
    add(this.optionsPanel, c);

    this.resultsPanel = new JPanel(new BorderLayout());
    this.resultsPanel.setOpaque(false);
    c.gridy++;
    c.insets.bottom = 0;
    c.insets.top = 0;
    // The results row takes all extra vertical space.
    c.weighty = 1.0D;

    add(this.resultsPanel, c);
    // Created before the hooks and populateTable, both of which may use it.
    this.tableModel = new DomTableModel();
    // createControls and bindListeners are called from this constructor, so subclass overrides run
    // before the subclass's own field initialisers.
    createControls();

    bindListeners();

    // The first table is built from getInstrumentType, which is null by default and so selects the
    // default column set.
    populateTable(getInstrumentType());
    afterInit();
  }

  protected void onOpen() {}
  
  protected String getSearchMessage() {
    return Messages.getString("MSG_SEARCH_INSTRUMENTS");
  }

  /**
   * The criteria getters from here down to isIncludeExpired feed search(); the defaults return
   * null, or false for expired instruments.
   */
  protected Long getExpiry() {
    return null;
  }

  protected Double getStrike() {
    return null;
  }

  protected Enums.OptionType getOptionType() {
    return null;
  }

  protected Exchange getExchange() {
    return null;
  }

  protected Currency getCurrency() {
    return null;
  }
  
  protected String getSymbol() {
    return null;
  }
  
  protected String getDescription() {
    return null;
  }

  protected Enums.InstrumentType getInstrumentType() {
    return null;
  }

  protected boolean isIncludeExpired() {
    return false;
  }

  protected void createControls() {}

  protected void bindListeners() {}

  /**
   * Runs last, once the results table exists.
   */
  protected void afterInit() {}
  
  protected TableConfig createSearchModel(Enums.InstrumentType type) {
    TableConfig model = new TableConfig();
    BrokerServiceProfile descriptor = this.service.getDescriptor();
    // Without a descriptor, no CURRENCY or PRIMARY_EXCHANGE column is added.
    boolean accountInfo = descriptor == null ? false : descriptor.supportsAccountInfo();
    switch (type) {
      case STOCK: model.addColumn(InstrumentColumns.SYMBOL);
        if (accountInfo) model.addColumn(InstrumentColumns.CURRENCY);
        model.addColumn(InstrumentColumns.EXCHANGE);
        if (descriptor != null && descriptor.isIb()) model.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
        model.addColumn(InstrumentColumns.SEARCH_DESC2);
        // Stocks sort on column 0, which is SYMBOL.
        model.setSortColumn(0);
        break;
      case FUTURE:
        model.addColumn(InstrumentColumns.UNDERLYING);
        model.addColumn(InstrumentColumns.SYMBOL);
        model.addColumn(InstrumentColumns.EXPIRY_DATE);
        if (accountInfo) model.addColumn(InstrumentColumns.CURRENCY);
        model.addColumn(InstrumentColumns.EXCHANGE);
        if (descriptor != null && descriptor.isIb()) model.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
        model.addColumn(InstrumentColumns.DESCRIPTION);
        // Column 2 is EXPIRY_DATE, after UNDERLYING (0) and SYMBOL (1).
        model.setSortColumn(2);
        break;
      case OPTION:
      case FUTURE_OPTION:
      case CURRENCY_OPTION:
      case INDEX_OPTION:
        model.addColumn(InstrumentColumns.UNDERLYING);
        model.addColumn(InstrumentColumns.OPTION_SYMBOL);
        model.addColumn(InstrumentColumns.STRIKE_PRICE);
        model.addColumn(InstrumentColumns.OPTION_TYPE);
        model.addColumn(InstrumentColumns.EXPIRY_DATE);
        if (accountInfo) model.addColumn(InstrumentColumns.CURRENCY);
        model.addColumn(InstrumentColumns.EXCHANGE);
        if (descriptor != null && descriptor.isIb()) model.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
        // For all option types column 2 is STRIKE_PRICE, after UNDERLYING and OPTION_SYMBOL.
        model.setSortColumn(2);
        break;
      // case null lets a null type reach the default columns; an enum switch without it throws a
      // NullPointerException on null. Sorting is on column 1, which is SYMBOL.
      case null, default:
        model.addColumn(InstrumentColumns.UNDERLYING);
        model.addColumn(InstrumentColumns.SYMBOL);
        if (accountInfo) model.addColumn(InstrumentColumns.CURRENCY);
        model.addColumn(InstrumentColumns.EXCHANGE);
        if (descriptor != null && descriptor.isIb()) model.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
        model.addColumn(InstrumentColumns.SEARCH_DESC2);
        model.setSortColumn(1);
    }
    return model;
  }
  	 
  /**
   * Each call builds a new JTable with fresh listeners and replaces the old one in resultsPanel.
   * The shared tableModel is reattached to the new table.
   */
  public final void populateTable(Enums.InstrumentType instType) {
    TableConfig model = createSearchModel(instType);
    tableModel.setColumnSet(model);
  	this.resultsTable = ComponentFactory.createTable(tableModel, new SafeRowSorter(tableModel));
    // Without multi-select in the owner, the table allows only one selected row.
    if (!owner.isMultiSelect()) this.resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.resultsTable.addMouseListener(new SearchTableMouseListener(this));
    this.resultsTable.getSelectionModel().addListSelectionListener(new SearchSelectionListener(this));
    JTable table = this.resultsTable;
    tableModel.attachTable(this.resultsTable);
    // Applies the model's configured sort column to the new sorter.
    this.resultsTable.getRowSorter().toggleSortOrder(model.getSortColumn());
    resultsPanel.removeAll();
    JScrollPane scrollPane = ComponentFactory.createScrollPane(this.resultsTable);
    scrollPane.setPreferredSize(new Dimension(750, 350));
    resultsPanel.add(scrollPane, "Center");
    // The panel is laid out again because the scroll pane was replaced.
    validate();
  }

  /**
   * Barchart and EldeRio symbol databases load first. A load failure is reported but the search
   * still runs.
   */
  public void search() {
    try {
      // A failure here is reported, but the search below still runs.
      if (service.getDescriptor().isBarchart()) {
        SymbolDB.getInstance().loadSymbols(ComponentFactory.getWindow(this));
      }
      else if (service.getDescriptor().isElderio()) {
        EldeRioSymbolDB.getInstance().loadWithDialog(ComponentFactory.getWindow(this));
      }
    }
    catch (MWException e) {
      ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_SEARCH_ERROR"));
      e.printStackTrace();
    }

    Enums.InstrumentType type = getInstrumentType();
    // The table is rebuilt so its columns match the type currently chosen, before any rows arrive.
    populateTable(type);
    
    // The wait cursor is put back in the finally block, even when the search fails or returns
    // early.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Old rows are cleared first, so a failed or empty search leaves the table empty.
    this.tableModel.clearRows();
    try {
      List list;
      // Option types go to findOptions with expiry, strike and option type; every other type,
      // including null, goes to findInstruments with description and currency.
      if ((type != null) && (type.isOption())) {
        list = service.findOptions(getSymbol(), type, getExchange(), getOptionType(), getExpiry(), getStrike(), isIncludeExpired());
      }
      else list = service.findInstruments(getSymbol(), getDescription(), type, getCurrency(), getExchange(), isIncludeExpired());

      // Results replace the rows only when the list is non-empty; otherwise a no-results message
      // is shown.
      if (!CommonUtils.isEmpty((Collection) list)) this.tableModel.setRows(list);
      else ComponentFactory.showMessage(this, Messages.getString("MSG_NO_RESULTS"), Messages.getString("TITLE_NO_RESULTS"));
    }
    catch (MWException e) {
      ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_SEARCH_ERROR"));
      // The finally block still restores the cursor after this return.
      return;
    }
    finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Hook for changing a row's instrument before it is added; returning null skips the row.
   */
  protected MWInstrument adjustInstrument(MWInstrument inst) {
    return inst;
  }

  public void onTypeChanged(Enums.InstrumentType type) {}

  public final List getInstruments() {
    // Returns the list field itself, which grows with each call to addSelectedInstruments.
    return this.instruments;
  }

  protected final void addSelectedInstruments() {
    // Model indexes are used, so sorting the view does not change which rows are read.
    int[] rows = UiUtil.getSelectedModelRows(this.resultsTable);
    try {
      for (int row : rows) {
        MWInstrument inst = adjustInstrument((MWInstrument) this.tableModel.getRow(row));
        if (inst == null) {
          continue;
        }
        // A copy is stored and contains decides duplicates, so the same row chosen on two
        // occasions is added once.
        MWInstrument copy = MWInstrument.create(inst);
        if (!this.instruments.contains(copy)) {
          this.instruments.add(copy);
        }
      }
    } catch (Exception e) {
      ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_SEARCH_ERROR"));
      e.printStackTrace();
    }
  }

  final boolean hasSelection() {
    // True while at least one row of the current table is selected.
    if (this.resultsTable.getSelectedRowCount() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Accumulates across calls and is not cleared anywhere in this class.
   */
  private List instruments = new ArrayList();
  protected JPanel optionsPanel;
  private JPanel resultsPanel;
  public boolean searchOnOpen = false;

  private JTable resultsTable;
  /**
   * Kept across table rebuilds; populateTable reattaches it to each new table.
   */
  public DomTableModel tableModel;
}
