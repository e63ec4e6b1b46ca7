/*
 * Keeps one non-modal window that shows instruments in a sortable table, with a filter row for
 * symbol prefix, type and exchange and a row of action buttons. The full set lives in the
 * package-visible instruments list, while the table model holds only the rows applyFilter lets
 * through. The action classes in this package replace or shrink instruments, then call applyFilter
 * so the table and total label follow. getInstance builds the dialog once, and onDisposed clears
 * it so the next call builds a new one.
 */
package app.instrument;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.InstrumentColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.ui.AdvancedOptionsDialog;
import app.ui.BaseDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog used to manage instruments. A table lists the known instruments and a
 * filter row above it narrows the rows shown by symbol, type and exchange.
 */
public final class InstrumentManagerDialog extends BaseDialog {
  /**
   * Full, unfiltered list; action classes swap in a fresh copy of MWInstrument.getAll or remove
   * deleted entries, and applyFilter reads from it.
   */
  List instruments = new ArrayList();

  /**
   * Package-visible so FocusSearchTask can focus it; assigned only in onBeforeClose.
   */
  JTextField searchField;
  private JComboBox typeCombo;
  private JComboBox exchangeCombo;
  private JLabel totalLabel;
  /**
   * tableModel and table are package-visible so TablePopupListener can map a clicked row to its
   * instrument.
   */
  DomTableModel tableModel;
  JTable table;

  private InstrumentManagerDialog(Container parent) {
    super(parent);

    // Non-modal, so other windows stay usable while this one is open.
    setModal(false);
    setTitle(Messages.getString("TITLE_MANAGE_INSTRUMENTS"));
    setIconResource("images/icons/action/manage_instruments.png");
    // searchField is assigned only in onBeforeClose, so the next lines need dismiss() to have run
    // that method by now.
    dismiss();
    searchField.setFocusable(true);
    searchField.requestFocusInWindow();

    // A second focus request is queued with invokeLater so it runs after events already waiting,
    // by which time the window is more likely showing.
    SwingUtilities.invokeLater(new FocusSearchTask(this));
  }

  @Override
  public final void onDisposed() {
    super.onDisposed();
    // Clearing the singleton makes the next getInstance call build a new dialog instead of
    // returning this disposed one.
    instance = null;
  }

  @Override
  protected final void onBeforeClose() {
    // Builds the content panel as one grid column, top to bottom: description, filter row, table,
    // total label, buttons. The same gc is reused, with gridy bumped for each row.
    JEditorPane descPanel = ComponentFactory.createEditorPane();
    descPanel.setText(Messages.getString("MSG_MANAGE_INSTRUMENTS"));
    // Sized for a 750 pixel width, the same width the table's scroll pane asks for below.
    descPanel.setPreferredSize(UiUtil.computePreferredSize(descPanel, 750));
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.gridy = 0;
    gc.gridx = 0;
    // This 5 pixel bottom gap stays on every row added with gc until the button row sets it back
    // to 0.
    gc.insets.bottom = 5;
    contentPanel.add(descPanel, gc);

    JPanel filterPanel = new JPanel(new GridBagLayout());
    filterPanel.setOpaque(false);
    gc.gridy++;
    contentPanel.add(filterPanel, gc);

    searchField = new JTextField(20);
    // A minimum width of 100 keeps the field from collapsing when the row is short of space; its
    // height follows the preferred height.
    searchField.setMinimumSize(new Dimension(100, searchField.getPreferredSize().height));
    // Type choices start with an All entry, followed by the service types. applyFilter treats any
    // item that is not an InstrumentType, such as All, as no type filter.
    List typeList = new ArrayList();
    typeList.add(Messages.getString("LBL_ALL"));
    for (InstrumentType t : ServiceHome.getInstrumentTypes()) {
      typeList.add(t);
    }
    // INDICATOR is appended when the service types lack it, and CUSTOM only when the user is
    // entitled to custom instruments.
    if (!typeList.contains(InstrumentType.INDICATOR)) typeList.add(InstrumentType.INDICATOR);
    if (Entitlements.hasCustomInstrument()) typeList.add(InstrumentType.CUSTOM);
    typeCombo = ComponentFactory.createComboBox(typeList.toArray());
    // Index 0 is the All entry, so no type filter is active at open.
    typeCombo.setSelectedIndex(0);

    // Exchange choices follow the same All-first pattern; any selected item that is not an
    // Exchange means no exchange filter.
    List exchanges = new ArrayList();
    exchanges.add(Messages.getString("LBL_ALL"));
    exchanges.addAll(Exchange.getAll());
    exchangeCombo = ComponentFactory.createComboBox(exchanges.toArray());

    GridBagConstraints fc = new GridBagConstraints();
    fc.gridx = 0;
    fc.gridy = 0;
    fc.gridwidth = 1;
    fc.fill = GridBagConstraints.NONE;
    fc.insets.left = 5;
    fc.insets.right = 5;
    fc.weightx = 0;
    fc.weighty = 0;

    // Each label gets a 6 pixel left inset and each control none, so a label sits against its own
    // control.
    fc.insets.left = 6;
    filterPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false), fc);
    fc.gridx++;
    fc.insets.left = 0;
    filterPanel.add(searchField, fc);
    // The type filter is shown only when the service offers more than one type. When hidden,
    // typeCombo stays on All and applyFilter does not filter by type.
    if (ServiceHome.getInstrumentTypes().length > 1) {
      fc.gridx++;
      fc.insets.left = 6;
      filterPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), fc);
      fc.gridx++;
      fc.insets.left = 0;
      filterPanel.add(typeCombo, fc);
    }
    // The exchange label and combo are added only when ServiceHome.hasFlaggedSource() is true; the
    // combo is built and wired either way.
    if (ServiceHome.hasFlaggedSource()) {
      fc.gridx++;
      fc.insets.left = 6;
      filterPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), fc);
      fc.gridx++;
      fc.insets.left = 0;
      filterPanel.add(exchangeCombo, fc);
    }
    // The spacer's weightx of 1 takes the spare width, so the filter controls stay packed at the
    // left.
    fc.gridx++;
    fc.weightx = 1;
    filterPanel.add(UiUtil.createSpacer(), fc);

    tableModel = new DomTableModel();
    // Columns depend on what the first provider supports, tested in the order quotes, history,
    // trading. The first match wins, so a provider with both quotes and trading gets the quotes
    // column set.
    ServiceInstance provider = ServiceHome.getFirstProvider();
    TableConfig cfg = new TableConfig();
    if (provider.supportsQuotes()) {
      cfg.addColumn(InstrumentColumns.UNDERLYING);
      cfg.addColumn(InstrumentColumns.SYMBOL);
      cfg.addColumn(InstrumentColumns.SEARCH_DESC3);
      cfg.addColumn(InstrumentColumns.TYPE);
      cfg.addColumn(InstrumentColumns.OPTION_TYPE);
      cfg.addColumn(InstrumentColumns.STRIKE_PRICE);
      cfg.addColumn(InstrumentColumns.EXPIRY_DATE);
      cfg.addColumn(InstrumentColumns.EXCHANGE);
    } else if (provider.supportsHistory()) {
      cfg.addColumn(InstrumentColumns.SYMBOL);
      cfg.addColumn(InstrumentColumns.CURRENCY);
      cfg.addColumn(InstrumentColumns.DESCRIPTION);
    } else if (provider.supportsTrading()) {
      cfg.addColumn(InstrumentColumns.UNDERLYING);
      cfg.addColumn(InstrumentColumns.SYMBOL);
      cfg.addColumn(InstrumentColumns.SEARCH_DESC3);
      cfg.addColumn(InstrumentColumns.TYPE);
      cfg.addColumn(InstrumentColumns.EXPIRY_DATE);
      cfg.addColumn(InstrumentColumns.CURRENCY);
      cfg.addColumn(InstrumentColumns.EXCHANGE);
      cfg.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
    } else {
      cfg.addColumn(InstrumentColumns.UNDERLYING);
      cfg.addColumn(InstrumentColumns.SYMBOL);
      cfg.addColumn(InstrumentColumns.SEARCH_DESC3);
      cfg.addColumn(InstrumentColumns.TYPE);
      cfg.addColumn(InstrumentColumns.EXPIRY_DATE);
      cfg.addColumn(InstrumentColumns.CURRENCY);
      cfg.addColumn(InstrumentColumns.EXCHANGE);
    }
    // The service name column is added only when there are two or more providers.
    if (ServiceHome.getProviders().size() > 1) {
      cfg.addColumn(InstrumentColumns.SERVICE_NAME);
    }

    tableModel.setColumnSet(cfg);
    // The row sorter can reorder view rows, so code that reads instruments must use model indexes,
    // as getSelectedInstruments and TablePopupListener do.
    table = ComponentFactory.createTable(tableModel, new SafeRowSorter(tableModel));
    JScrollPane sp = ComponentFactory.createScrollPane(table);
    sp.setPreferredSize(new Dimension(750, 400));
    // The table is the only row with weighty 1, so it takes any extra height when the dialog
    // grows.
    gc.gridy++;
    gc.weightx = 1;
    gc.weighty = 1;
    contentPanel.add(sp, gc);

    // At open the model shows every instrument, and the total below counts them all until
    // applyFilter first runs.
    instruments = new ArrayList(MWInstrument.getAll());
    tableModel.setRows(instruments);

    // applyFilter later rewrites this text with the filtered count.
    totalLabel = new JLabel(Messages.getString("LBL_TOTAL_INSTRUMENTS", "" + instruments.size()), JLabel.LEADING);
    totalLabel.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    totalLabel.setFont(FontDefaults.getLabelFont());
    totalLabel.setBorder(BorderFactory.createEmptyBorder(2, 8, 0, 0));
    gc.gridy++;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.anchor = GridBagConstraints.WEST;
    contentPanel.add(totalLabel, gc);

    JPanel btnPanel = new JPanel();
    btnPanel.setOpaque(false);
    JButton searchBtn = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"), ImageCache.loadIcon("images/icons/action/search.png"));
    JButton importBtn = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"), ImageCache.loadIcon("images/icons/action/data_import.png"));
    JButton addBtn = ComponentFactory.createButton(Messages.getString("BTN_DEFINE"), ImageCache.loadIcon("images/icons/action/add_instrument.png"));
    JButton customBtn = ComponentFactory.createButton(Messages.getString("BTN_CUSTOM"), ImageCache.loadIcon("images/icons/action/add_instrument.png"));
    JButton editBtn = ComponentFactory.createButton(Messages.getString("BTN_EDIT"), ImageCache.loadIcon("images/icons/action/edit.png"));
    JButton deleteBtn = ComponentFactory.createButton(Messages.getString("BTN_DELETE"), ImageCache.loadIcon("images/icons/action/delete.png"));
    JButton advBtn = ComponentFactory.createPlainButton(Messages.getString("BTN_ADVANCED"));
    JButton cancelBtn = ComponentFactory.createPlainButton(Messages.getString("BTN_CANCEL"));
    // Search, Edit, Delete, Advanced and Cancel are always added. Import, Define and Custom are
    // added only under the conditions below. Buttons left out still get listeners but are never
    // shown.
    btnPanel.add(searchBtn);
    if (ServiceHome.isAnyZoned() && Entitlements.hasFeature(Feature.DATA_EXPORT)) btnPanel.add(importBtn);
    // Define is shown only when activateFirstSource returns true.
    if (ServiceHome.activateFirstSource()) {
      btnPanel.add(addBtn);
    }
    if (Entitlements.hasCustomInstrument()) {
      btnPanel.add(customBtn);
    }
    btnPanel.add(editBtn);
    btnPanel.add(deleteBtn);
    btnPanel.add(advBtn);
    btnPanel.add(cancelBtn);

    searchBtn.addActionListener(new CreateSelectedListener(this));
    importBtn.addActionListener(new ImportAction3(this));
    addBtn.addActionListener(new DefineAction(this));
    customBtn.addActionListener(new CustomAction(this));
    deleteBtn.addActionListener(new DeleteAction(this));
    editBtn.addActionListener(new EditAction(this));

    // Advanced opens AdvancedOptionsDialog over this dialog; errors are only printed.
    advBtn.addActionListener(e -> {
        try {
          AdvancedOptionsDialog dial = new AdvancedOptionsDialog(this);
          dial.setVisible(true);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    });
    cancelBtn.addActionListener(new CloseAction2(this));

    // A double-click clicks Edit, and a popup trigger offers an exchange change for the row under
    // the mouse.
    table.addMouseListener(new TablePopupListener(this, editBtn));
    // The search, exchange and type listeners each end in applyFilter, so typing or changing a
    // combo rebuilds the rows from instruments.
    searchField.addKeyListener(new SearchKeyListener(this));
    exchangeCombo.addItemListener(new ExchangeFilterListener(this));
    typeCombo.addItemListener(new TypeFilterListener2(this));
    // Delete and Edit start disabled because nothing is selected yet; the selection listener
    // toggles them after this.
    table.getSelectionModel().addListSelectionListener(new SelectionButtonsListener(this, deleteBtn, editBtn));
    deleteBtn.setEnabled(false);
    editBtn.setEnabled(false);

    gc.gridy++;
    gc.insets.bottom = 0;
    gc.weightx = 0;
    gc.weighty = 0;
    contentPanel.add(btnPanel, gc);
    // Toggles the sort on column 0 once at open. That column is SYMBOL for history providers and
    // UNDERLYING for the others.
    table.getRowSorter().toggleSortOrder(0);
    pack();
  }

  /** Sets the inherited movable flag for helper classes outside the base dialog's package */
  final void markMovable() {
    movable = true;
  }

  /** Returns the instruments currently selected by the user */
  final List getSelectedInstruments() {
    // These indexes go straight to tableModel.getRow, so they must be model indexes, not sorted
    // view indexes.
    int[] rows = UiUtil.getSelectedModelRows(table);
    List rtn = new ArrayList();
    // If reading a row fails, the error is printed and the instruments gathered so far are
    // returned. The result is never null, and it is empty when nothing is selected.
    try {
      for (int row : rows) {
        rtn.add(tableModel.getRow(row));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return rtn;
  }

  /** Apply our search filter */
  final void applyFilter() {
    // Only a real InstrumentType or Exchange selection filters; the All string leaves type or
    // exchange null, meaning no filter on that field.
    Object typeObj = typeCombo.getSelectedItem();
    InstrumentType type = null;
    if (typeObj instanceof InstrumentType) type = (InstrumentType)typeObj;
    Object exchangeObj = exchangeCombo.getSelectedItem();
    Exchange exchange = null;
    if (exchangeObj instanceof Exchange) exchange = (Exchange)exchangeObj;
    // Trimmed and upper-cased; a blank search lets every symbol through.
    String search = searchField.getText().trim().toUpperCase();
    List matches = new ArrayList();
    for (MWInstrument instrument : (List<MWInstrument>)this.instruments) {
      boolean match = true;
      // A symbol matches when the upper-cased symbol or its normalized form starts with the
      // search. Example: the input " ms " becomes "MS" and matches symbol "msft" as "MSFT".
      String symbol = instrument.getSymbol().toUpperCase();
      String normalized = CommonUtils.normalizeSymbol(symbol);
      if (!CommonUtils.isBlank(search) && !symbol.startsWith(search) && !normalized.startsWith(search)) match = false;
      // Type is compared with ==, while exchange uses CommonUtils.isEqual.
      if (type != null && instrument.getType() != type) match = false;
      if (exchange != null && !CommonUtils.isEqual(exchange, instrument.getExchange())) match = false;
      if (match) matches.add(instrument);
    }
    // Example: with 120 instruments and 15 matching the search, the table shows 15 rows and the
    // total label reads 15.
    tableModel.setRows(matches);
    totalLabel.setText(Messages.getString("LBL_TOTAL_INSTRUMENTS", "" + matches.size()));
  }

  /**
   * The shared dialog; set by getInstance and cleared by onDisposed.
   */
  private static InstrumentManagerDialog instance = null;

  /**
   * Builds the dialog on the first call or after it was disposed. If construction throws, the
   * error is printed and null is returned, and the next call tries again.
   */
  public static InstrumentManagerDialog getInstance(Container mainFrame) {
    if (instance == null) {
      try {
        instance = new InstrumentManagerDialog(mainFrame);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
    return instance;
  }
}
