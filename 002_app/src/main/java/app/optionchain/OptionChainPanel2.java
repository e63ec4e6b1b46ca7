/*
 * Swing panel where the user picks a broker connection, an exchange, an underlying and an expiry.
 * It then loads the matching options and shows one table row per strike, pairing that strike's
 * call and put, with a quote strip for the underlying and an order bar for market orders. Input
 * listeners and queued tasks drive searchExpirations and loadChain, which fill expirationDates,
 * underlyingInstrument and the table model; order and position directory listeners keep the
 * cancel-all and flatten buttons current. Appearance settings are nullable fields that fall back
 * to ChartDefaults, are written by writeXml and read by readXml, and readXml must read them before
 * it calls buildUi, because the table and layout read them there. The loadingChain and
 * loadingExpiries flags stop overlapping loads, and dispose detaches the listeners that the
 * constructor and buildUi register.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.GradientPanel;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.ui.ChartWindow;
import app.ui.TableCellMouseHandler;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.QuoteColumns;
import app.columns.SafeRowSorter;
import app.columns.TickerDomTable;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.api.ImageCache;
import app.license.SettingsManager;
import app.orders.OrderPresetManager;
import ui.input.MouseDispatcher;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * As a TradingListener this panel is registered with ServiceHome in the constructor; both
 * callbacks hand their work to the Swing event thread instead of touching components on the
 * calling thread.
 */
public final class OptionChainPanel2 extends JPanel implements TradingListener {
  // Appearance and layout
  // -----------------------------------------------------------------------------------
  private Integer maxRows = null;
  /**
   * Each nullable appearance field here, maxRows included, means "use the ChartDefaults value"
   * while null. Every setter stores null when the new value equals the current default, and
   * writeXml leaves null fields out, so a saved panel keeps following later changes to the
   * defaults unless the user chose a different value.
   */
  private Boolean showAllOptions = null;
  private Boolean showQuotePanel = null;
  private Boolean showOrderPanel = null;

  /**
   * A null view type resolves to the default view in getViewType; if that default is itself null,
   * isCallsVisible and isPutsVisible both treat it as showing calls and puts.
   */
  private Enums.OptionChainView viewType = null;
  private Font tableFont = null;
  private Boolean showGrid = null;
  private Boolean sortDescending = null;
  private Boolean showOrderTicket = null;

  // Table columns
  // ----------------------------------------------------------------------------------------
  private List callColumns = null;
  /**
   * Column lists hold ColumnConfig copies. When a list is null or empty the getters return the
   * ChartDefaults lists instead, and writeXml stores each column by the first entry of its names
   * array.
   */
  private List putColumns = null;

  // UI State
  // ----------------------------------------------------------------------------------------
  JTable table;
  /**
   * Scroll pane and table are replaced on every rebuildTable call; tablePanel is the stable
   * container that layoutComponents places in the grid.
   */
  private JScrollPane tableScrollPane;
  private JPanel tablePanel;
  private ChartWindow owner;

  // Data
  // ----------------------------------------------------------------------------------------
  OptionChainTableModel tableModel;
  /**
   * Quote strip model. loadChain clears its rows and then adds only the underlying's ticker, if
   * one is found, so after a chain load it shows at most that one row.
   */
  TickerDomTable quoteModel;

  // Input components
  // -----------------------------------------------------------------------------
  JComboBox instrumentTypeCombo;
  /**
   * Raw list of expiry dates from the last searchExpirations call, possibly empty; each search
   * replaces it rather than merging into it.
   */
  List expirationDates;
  /**
   * Set from the service's Rithmic flag on each expiry search and passed to populateExpiryCombo
   * along with the dates.
   */
  boolean optionsOnFuture = false;
  JComboBox expiryCombo;
  JComboBox exchangeCombo;
  /**
   * Symbol text field is used for services that do not require a session token; underlyingCombo
   * below is used for those that do, as getUnderlyingSymbol and layoutComponents both decide.
   */
  JTextField symbolField;
  JComboBox underlyingCombo;
  JButton searchButton;

  // Application state and listeners
  // -----------------------------------------------------------------------------------------
  private List updateListeners = new ArrayList();
  private MouseDispatcher tableMouseHandler;
  private JPanel quotePanel;
  private JPanel orderPanel;
  private JButton buyCallButton;
  private JButton sellCallButton;
  private JButton buyPutButton;
  private JButton sellPutButton;
  private JButton cancelAllButton;
  private JButton flattenButton;
  private JSpinner quantitySpinner;
  private JComboBox connectionCombo;
  /**
   * Underlying of the last loaded chain, taken from the options that were found. It is null until
   * a chain loads, or when no option names an underlying, and while null cancelAll and flatten do
   * nothing and their buttons stay disabled.
   */
  MWInstrument underlyingInstrument;
  /**
   * These two listeners are kept in fields so buildUi can unregister the previous instances before
   * adding new ones, and dispose can unregister them.
   */
  private TradingListener orderListener;
  private TradingListener positionListener;
  private JComboBox tifCombo;
  JComboBox accountCombo;

  // Other state
  // ----------------------------------------------------------------------------------------------------
  boolean updatingExpiries = false;
  /**
   * Re-entry guards: loadChain and searchExpirations return at once while their own flag is set,
   * and each clears its flag in a finally block. updatingExpiries, above, is raised while the
   * expiry combo or the exchange selection is changed from code.
   */
  boolean loadingChain = false;
  boolean loadingExpiries = false;


  // Constructor
  // -------------------------------------------------------------------------------------------
  /** Creates a new option chain panel for the given window */
  public OptionChainPanel2(ChartWindow owner) {
    // Under the native look the panel takes the gradient panel's default background; otherwise the
    // look and feel's background is kept.
    if (CommonUtils.isNativeLook())
      setBackground(GradientPanel.defaultBackground);

    this.owner = owner;
    // Registered before the UI exists; dispose is where this registration is removed again.
    ServiceHome.addUpdateListener(this);

    // Builds the components with default settings; readXml calls buildUi a second time after it
    // has read saved settings.
    buildUi(); // Build the user interface
  }


  public final void writeXml(PrintWriter out, String indent) {
    // When no exchange is selected an empty string is written, so readXml sees a blank attribute
    // and skips the exchange selection.
    String exchange = getExchange() == null ? "" : getExchange().getSymbol();
    // Optional attributes are written only when set: quantity only when positive, tif and account
    // only when present, and each appearance flag only when non-null, meaning it differs from the
    // default. For example, with maxRows null and showGrid TRUE the tag carries showGrid="true"
    // and no maxRows attribute.
    out.println(indent + "<option_chain " +
        "exchange=\"" + HttpUtil.escapeXml(ComponentFactory.encodeSymbol(exchange)) + "\" " +
        "underlying=\"" + HttpUtil.escapeXml(ComponentFactory.encodeSymbol(CommonUtils.asString(getUnderlyingSymbol()))) + "\" " +
        "expiryDate=\"" + CommonUtils.asString(getExpiryTimestamp()) + "\" " +
        (getInstrumentType() == null ? "" : "optionType=\"" + getInstrumentType().name() + "\" ") +
        (getQuantity() > 0 ? "quantity=\"" + getQuantity() + "\" " : "") +
        (getTif() == null ? "" : "tif=\"" + getTif().name() + "\" ") +
        (CommonUtils.isBlank(getAccountId2()) ? "" : "accountId=\"" + HttpUtil.escapeXml(getAccountId2()) + "\" ") +
        (maxRows == null ? "" : "maxRows=\"" + maxRows + "\" ") +
        (showAllOptions == null ? "" : "showAllOptions=\"" + showAllOptions + "\" ") +
        (showQuotePanel == null ? "" : "showQuotePanel=\"" + showQuotePanel + "\" ") +
        (showOrderPanel == null ? "" : "showOrderPanel=\"" + showOrderPanel + "\" ") +
        (showOrderTicket == null ? "" : "showOrderTicket=\"" + showOrderTicket + "\" ") +
        (showGrid == null ? "" : "showGrid=\"" + showGrid + "\" ") +
        (sortDescending == null ? "" : "sortDescending=\"" + sortDescending + "\" ") +
        (viewType == null ? "" : "viewType=\"" + viewType.name() + "\" ") +
        ">");

    // The table font is written as a child element only when the panel has its own font.
    if (tableFont != null)
      CommonUtils.writeFont(out, tableFont, "table_font", indent + "  ");

    // Call columns are written as one comma-separated list of first names, for example three
    // columns named a, b and c give a,b,c; readXml splits the text on the same comma.
    if (!CommonUtils.isEmptyCollection(callColumns)) {
      out.print(indent + "  <call_columns>");
      {
        // The first flag keeps the separator off the front of the list, so a comma is printed only
        // before the second and later names.
        boolean first = true;
        for (ColumnConfig col : (List<ColumnConfig>)callColumns) {
          if (first)
            first = false;
          else
            out.print(",");

          out.print(col.names[0]);
        }
      }

      out.println("</call_columns>");
    }

    // Put columns use the same comma-separated format under their own element.
    if (!CommonUtils.isEmptyCollection(putColumns)) {
      out.print(indent + "  <put_columns>");
      {
        boolean first = true;
        for (ColumnConfig col : (List<ColumnConfig>)putColumns) {
          if (first)
            first = false;
          else
            out.print(",");

          out.print(col.names[0]);
        }
      }

      out.println("</put_columns>");
    }

    out.println(indent + "</option_chain>");
  }


  /**
   * Each appearance attribute is applied only when present and not blank, so a missing attribute
   * keeps the field's current value instead of resetting it to the default.
   */
  public final void readXml(Element element) {
    // Read the parameters:
    String exchange = element.getAttribute("exchange");
    String underlying = element.getAttribute("underlying");
    String expiryDate = element.getAttribute("expiryDate");
    String type = element.getAttribute("optionType");

    // Read the appearance:
    String str = element.getAttribute("maxRows");
    if (!CommonUtils.isBlank(str))
      maxRows = CommonUtils.parseInt(str);

    str = element.getAttribute("showAllOptions");
    if (!CommonUtils.isBlank(str))
      showAllOptions = CommonUtils.parseBoolean(str);

    str = element.getAttribute("showQuotePanel");
    if (!CommonUtils.isBlank(str))
      showQuotePanel = CommonUtils.parseBoolean(str);

    str = element.getAttribute("showOrderPanel");
    if (!CommonUtils.isBlank(str))
      showOrderPanel = CommonUtils.parseBoolean(str);

    str = element.getAttribute("showOrderTicket");
    if (!CommonUtils.isBlank(str))
      showOrderTicket = CommonUtils.parseBoolean(str);

    str = element.getAttribute("showGrid");
    if (!CommonUtils.isBlank(str))
      showGrid = CommonUtils.parseBoolean(str);

    str = element.getAttribute("sortDescending");
    if (!CommonUtils.isBlank(str))
      sortDescending = CommonUtils.parseBoolean(str);

    str = element.getAttribute("viewType");
    if (!CommonUtils.isBlank(str)) {
      // A view name the enum does not know makes valueOf throw; the exception is swallowed and
      // viewType keeps its previous value.
      try { viewType = Enums.OptionChainView.valueOf(str); } catch (Exception ignore) {}
    }

    Element child = HttpUtil.findChildElement("table_font", element);
    if (child != null)
      tableFont = CommonUtils.readFont(child);

    // Each saved id is matched against the known call columns by first name; unknown ids are
    // skipped and each match is added as a copy(). If no id matches, the list stays empty and
    // getCallColumns falls back to the defaults.
    child = HttpUtil.findChildElement("call_columns", element);
    if (child != null) {
      callColumns = new ArrayList();
      List<String> list = CommonUtils.split(HttpUtil.getTextValue(child), ',');
      for (String colId : list) {
        String colIdInt = colId.intern();
        for (ColumnConfig cc : OptionColumns.ALL_CALL_COLS) {
          if (CommonUtils.areEqual(colIdInt, cc.names[0])) {
            callColumns.add(cc.copy());
            break;
          }
        }
      }
    }

    // Put columns are restored the same way, matched against the known put columns.
    child = HttpUtil.findChildElement("put_columns", element);
    if (child != null) {
      putColumns = new ArrayList();
      List<String> list = CommonUtils.split(HttpUtil.getTextValue(child), ',');
      for (String colId : list) {
        String colIdInt = colId.intern();
        for (ColumnConfig cc : OptionColumns.ALL_PUT_COLS) {
          if (CommonUtils.areEqual(colIdInt, cc.names[0])) {
            putColumns.add(cc.copy());
            break;
          }
        }
      }
    }

    // The UI is rebuilt only after the appearance settings are read, so rebuildTable and
    // layoutComponents see them. This also replaces every input component, which is why quantity,
    // account and TIF are applied after this call.
    buildUi(); // Build our GUI elements

    String quantity = element.getAttribute("quantity");
    // A saved quantity of zero or less is ignored, leaving the quantity buildUi took from the
    // order preset.
    if (!CommonUtils.isBlank(quantity) && quantitySpinner != null) {
      int q = CommonUtils.parseInt(quantity);
      if (q > 0)
        quantitySpinner.setValue(q);
    }

    String accountId = element.getAttribute("accountId");
    // The saved account is selected only if ServiceHome still knows its id; otherwise
    // loadAccounts' choice stays.
    if (!CommonUtils.isBlank(accountId) && accountCombo != null) {
      Account acct = ServiceHome.findAccount(accountId);
      if (acct != null)
        accountCombo.setSelectedItem(acct);
    }

    String tif = element.getAttribute("tif");
    // A TIF name the enum does not know throws, and the exception is ignored, leaving the current
    // TIF.
    if (!CommonUtils.isBlank(tif) && tifCombo != null) {
      try {
        tifCombo.setSelectedItem(Enums.TIF.valueOf(tif));
      }
      catch (Exception e) {
      }
    }

    // Now we can populate the data for our components:
    if (!CommonUtils.isBlank(exchange) && Exchange.get(exchange) != null) {
      // The flag is raised while the exchange is selected from code and cleared in finally, which
      // also runs on the early return below. When an exchange is saved but the underlying is
      // blank, the method ends here and no chain load is queued.
      updatingExpiries = true;
      try {
        exchangeCombo.setSelectedItem(Exchange.get(exchange));

        if (CommonUtils.isBlank(underlying))
          return;
      }
      finally {
        updatingExpiries = false;
      }
    }

    ServiceInstance serviceInst = getConnection();
    BrokerServiceProfile service = serviceInst.getPrimaryDescriptor();
    if (CommonUtils.isBlank(exchange))
      service.supportsPaperTrading();

    // The chain load runs as a task on the shared task queue, given the raw saved strings, rather
    // than inside this method.
    Context.getTaskQueue().submitTask(new LoadChainTask(this, exchange, underlying, type, expiryDate));
  }


  /** Clean up resources used by this object to allow it to be GC'ed */
  public final void dispose() {
    // Detaching from ServiceHome and from both directories stops further events reaching the
    // disposed panel. tableModel is left null afterwards, which centerTable checks for.
    ServiceHome.removeUpdateListener(this);
    removeAll();
    if (tableModel != null) {
      tableModel.clear();
      tableModel.dispose();
    }
    tableModel = null;

    // The quote model is emptied but the reference is kept.
    if (quoteModel != null) {
      quoteModel.clearRows();
      quoteModel.clear();
    }

    updateListeners.clear();
    if (orderListener != null)
      OrderDirectory.removeListener(orderListener);
    orderListener = null;

    if (positionListener != null)
      PositionDirectory.removeListener(positionListener);
    positionListener = null;
  }


  /**
   * Row height follows the new chart font: its maximum ascent plus 5 pixels, so an ascent of 12
   * gives rows 17 pixels high.
   */
  public final void updateFonts() {
    if (table != null) {
      table.setFont(ChartDefaults.getChartFont());
      table.getTableHeader().setFont(ChartDefaults.getLegendFont());
      FontMetrics fm = UiUtil.getFontMetrics2(table.getFont());
      int h = fm.getMaxAscent();
      table.setRowHeight(h + 5);
    }
  }


  public final ChartWindow getOwner() {
    return owner;
  }


  /** Create the user interface for this component */
  public final void buildUi() {
    // Every component is created anew, so calling this again discards the previous inputs, table
    // and selections.
    this.setLayout(new GridBagLayout());

    // Allocate a table model:
    tableModel = new OptionChainTableModel(this);
    tablePanel = new JPanel(new BorderLayout());
    tablePanel.setOpaque(false);

    // Allocate the text/input components used by this table:
    instrumentTypeCombo = ComponentFactory.createComboBox(ServiceHome.getOptionInstrumentTypes().toArray());
    symbolField = new JTextField(10);
    // The symbol field is fixed at 120 pixels wide, keeping the text field's own preferred height.
    Dimension size = new Dimension(120, symbolField.getPreferredSize().height);
    symbolField.setMinimumSize(size);
    symbolField.setPreferredSize(size);

    // Allocate the broker connection selector, set the selected connection and add the listener
    connectionCombo = ComponentFactory.createComboBox();

    // Only providers that support option greeks are offered, and the first one found becomes the
    // selection. If none qualifies the combo stays empty, and getConnection then falls back to
    // ServiceHome's first provider.
    ConnectionID first = null;
    for (ServiceInstance inst : ServiceHome.getProviders()) {
      if (inst.getPrimaryDescriptor().supportsOptionGreeks()) {
        if (first == null)
          first = inst.getServiceInfo().getConnectionID();
        connectionCombo.addItem(inst.getServiceInfo().getConnectionID());
      }
    }

    if (first != null)
      connectionCombo.setSelectedItem(first);

    // The listener is added after the initial selection, so selecting the first connection above
    // does not fire it.
    connectionCombo.addItemListener(new ToggleListener(this));

    List list = new ArrayList();
    // Exchanges come from the real-time connection of whichever provider getConnection resolves
    // to.
    AbstractService service = getConnection().getRealTimeConnection();
    List exchanges = service.getExchanges();

    // For Rithmic connections, exchanges without underlying symbols are removed. The loop walks a
    // copy, so removing from exchanges does not disturb the iteration, and it queries symbols once
    // per exchange while the UI is built.
    if (getConnection().getPrimaryDescriptor().isRithmic()) {
      List<Exchange> copy = new ArrayList(exchanges);
      for (Exchange ex : copy) {
        List symbols = service.getUnderlyingSymbols(ex);
        if (CommonUtils.isEmptyCollection(symbols))
          exchanges.remove(ex);
      }
    }

    // The placeholder label is put ahead of the sorted exchanges, so getExchange returns null
    // until a real exchange is chosen.
    Collections.sort(exchanges, new ExchangeComparator(this));
    list.add(Messages.getString("LBL_SELECT_EXCHANGE"));
    list.addAll(exchanges);
    exchangeCombo = ComponentFactory.createComboBox(list.toArray());
    // The expiry combo starts with only its placeholder; getExpiryTimestamp returns null for it
    // because it is not a NameValue.
    list = new ArrayList();
    list.add(Messages.getString("LBL_SELECT_EXPIRATION"));
    expiryCombo = ComponentFactory.createComboBox(list.toArray());
    searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"),
        ImageCache.loadIcon("images/icons/action/search.png"));
    underlyingCombo = ComponentFactory.createComboBox();
    underlyingCombo.addItem(Messages.getString("SELECT_UNDERLYING"));

    // Install our listeners:
    symbolField.addKeyListener(new EnterKeyRefreshListener(this));
    searchButton.addKeyListener(new EnterKeyClickListener(this));
    exchangeCombo.addItemListener(new ExchangeItemListener(this));
    underlyingCombo.addItemListener(new ExchangeSelectListener(this));
    instrumentTypeCombo.addItemListener(new OptionExchangeListener(this));
    expiryCombo.addItemListener(new ExchangeRefreshListener(this));

    // With bar data support the quote strip shows symbol, sizes, bid, ask and last price, six
    // columns in all; otherwise it shows symbol, bid, ask and spread.
    if (ServiceHome.supportsBarData((MWInstrument) null))
      quoteModel = new TickerDomTable(new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE });
    else
      quoteModel = new TickerDomTable(new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD });

    JTable quoteTable = ComponentFactory.createTable((DomTableModel) quoteModel, (SafeRowSorter) null);
    quoteTable.setRowSelectionAllowed(false);
    // The quote model is attached to its table so it can drive that table's rows.
    quoteModel.attachTable(quoteTable);
    quotePanel = new JPanel(new BorderLayout());
    quotePanel.setOpaque(false);
    quotePanel.add(quoteTable.getTableHeader(), BorderLayout.NORTH);
    quotePanel.add(quoteTable, BorderLayout.CENTER);
    quotePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));
    // The quote strip is fixed at 600 by 45 pixels, for both minimum and preferred size.
    size = new Dimension(600, 45);
    quotePanel.setMinimumSize(size);
    quotePanel.setPreferredSize(size);

    // Now manage the components on screen
    symbolField.requestFocusInWindow();

    searchButton.addActionListener(new SearchListener(this));

    // Action colours apply only outside the native look: buy buttons get green or blue depending
    // on ChartDefaults.isCancelledOrders, and sell buttons get the sell colour.
    buyCallButton = new JButton(Messages.getString("BTN_BUY_CALL_MKT"));
    if (!CommonUtils.isNativeLook()) {
      if (ChartDefaults.isCancelledOrders()) {
        buyCallButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
      } else {
        buyCallButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
      }
      buyCallButton.setForeground(Colors.ACTION_FG);
    }
    buyCallButton.setFont(FontDefaults.getButtonFont());
    buyCallButton.addActionListener(new BuyCallListener(this));

    sellCallButton = new JButton(Messages.getString("BTN_SELL_CALL_MKT"));
    if (!CommonUtils.isNativeLook()) {
      sellCallButton.setBackground(Colors.ACTION_SELL_BTN);
      sellCallButton.setForeground(Colors.ACTION_FG);
    }
    sellCallButton.setFont(FontDefaults.getButtonFont());
    sellCallButton.addActionListener(new SellCallListener(this));

    buyPutButton = new JButton(Messages.getString("BTN_BUY_PUT_MKT"));
    if (!CommonUtils.isNativeLook()) {
      if (ChartDefaults.isCancelledOrders()) {
        buyPutButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
      } else {
        buyPutButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
      }
      buyPutButton.setForeground(Colors.ACTION_FG);
    }
    buyPutButton.setFont(FontDefaults.getButtonFont());
    buyPutButton.addActionListener(new BuyPutListener(this));

    sellPutButton = new JButton(Messages.getString("BTN_SELL_PUT_MKT"));
    if (!CommonUtils.isNativeLook()) {
      sellPutButton.setBackground(Colors.ACTION_SELL_BTN);
      sellPutButton.setForeground(Colors.ACTION_FG);
    }
    sellPutButton.setFont(FontDefaults.getButtonFont());
    sellPutButton.addActionListener(new SellPutListener(this));

    cancelAllButton = new JButton(Messages.getString("BTN_CANCEL_ALL"));
    if (!CommonUtils.isNativeLook())
      cancelAllButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
    cancelAllButton.setFont(FontDefaults.getButtonFont());
    cancelAllButton.addActionListener(new CancelAllListener(this));

    flattenButton = new JButton();
    flattenButton.setText(Messages.getString("BTN_FLATTEN"));
    flattenButton.setFont(FontDefaults.getButtonFont());
    flattenButton.addActionListener(new FlattenListener(this));

    // Quantity
    ServiceInstance inst = getConnection();
    Enums.ServiceType sType = null;
    if (inst != null)
      sType = inst.getPrimaryDescriptor().getServiceType();

    // The order preset is looked up for this panel's instrument type and the connection's service
    // type. A preset quantity or increment of zero or less is ignored, keeping 1.
    OrderPreset pre = OrderPresetManager.getPreset(null, getInstrumentType(), sType);
    int qty = 1;
    int inc = 1;

    if (pre != null) {
      if (pre.getQuantity() > 0)
        qty = pre.getQuantity();
      if (pre.getQuantityInc() > 0)
        inc = pre.getQuantityInc();
    }

    // Spinner range is 1 to 9999, stepping by the preset increment; SpinnerNumberModel throws
    // IllegalArgumentException if the starting quantity lies outside that range. With a preset
    // quantity of 5 and increment 5 the arrows step through 5, 10, 15.
    quantitySpinner = new JSpinner(new SpinnerNumberModel(qty, 1, 9999, inc));
    // The spinner may shrink to 50 pixels but never grows past 90, so the box layout of the order
    // bar cannot stretch it.
    Dimension spinSize = new Dimension(90, quantitySpinner.getPreferredSize().height);
    quantitySpinner.setMinimumSize(new Dimension(50, spinSize.height));
    quantitySpinner.setPreferredSize(spinSize);
    quantitySpinner.setMaximumSize(new Dimension(90, spinSize.height));
    quantitySpinner.updateUI();

    // Time in force
    Enums.TIF[] tifs = ServiceHome.getPrimaryDescriptor().getSupportedTifs((MWInstrument) null, (Enums.OrderType) null);
    tifCombo = ComponentFactory.createComboBox(tifs);
    if (pre != null && pre.getTif() != null)
      tifCombo.setSelectedItem(pre.getTif());
    else
      tifCombo.setSelectedItem(tifs[0]); // Select the first supported TIF by default

    spinSize = new Dimension(90, tifCombo.getPreferredSize().height);
    tifCombo.setMinimumSize(new Dimension(50, spinSize.height));
    tifCombo.setPreferredSize(spinSize);
    tifCombo.setMaximumSize(new Dimension(90, spinSize.height));

    accountCombo = ComponentFactory.createComboBox();
    // The account combo is wider under the native look: 230 pixels against 200.
    int width = CommonUtils.isNativeLook() ? 230 : 200;
    spinSize = new Dimension(width, accountCombo.getPreferredSize().height);
    accountCombo.setMinimumSize(new Dimension(50, spinSize.height));
    accountCombo.setPreferredSize(spinSize);
    accountCombo.setMaximumSize(new Dimension(width, spinSize.height));
    accountCombo.addItemListener(new AccountSelectListener(this));

    // The order bar lays out left to right; the glue pushes flatten and cancel-all to the right
    // edge.
    orderPanel = new JPanel();
    orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.X_AXIS));
    orderPanel.setOpaque(false);

    orderPanel.add(buyCallButton);
    orderPanel.add(sellCallButton);
    orderPanel.add(buyPutButton);
    orderPanel.add(sellPutButton);
    orderPanel.add(accountCombo);
    orderPanel.add(quantitySpinner);
    orderPanel.add(tifCombo);
    orderPanel.add(Box.createHorizontalGlue());
    orderPanel.add(flattenButton);
    orderPanel.add(cancelAllButton);

    // Order matters here: rebuildTable creates the table before layoutComponents adds tablePanel,
    // and loadAccounts fills the account and TIF combos before the button states are computed.
    rebuildTable();
    loadAccounts();
    layoutComponents();
    enableInputs();
    updateTradeButtons();
    updateCancelAllButton();
    updateFlattenButton();

    // Listeners from an earlier buildUi call are removed before new ones are added, so repeated
    // builds, as readXml does, never leave two of each registered.
    if (orderListener != null)
      OrderDirectory.removeListener(orderListener);
    orderListener = new OrderEventListener2(this);
    OrderDirectory.addListener(orderListener);

    if (positionListener != null)
      PositionDirectory.removeListener(positionListener);
    positionListener = new PositionListener(this);
    PositionDirectory.addListener(positionListener);
  }


  public final int getQuantity() {
    // The spinner's model value is converted to an int; its model keeps it between 1 and 9999.
    return CommonUtils.toInt(quantitySpinner.getValue());
  }


  public final Enums.TIF getTif() {
    return (Enums.TIF) tifCombo.getSelectedItem();
  }


  final void refreshTifs() {
    // TIFs are narrowed to those the selected account supports, and a null or empty answer keeps
    // the current list. After removeAllItems the first added TIF becomes selected, and the old TIF
    // is restored only if the new list still contains it, since a non-editable combo ignores
    // setSelectedItem for items it does not hold.
    Enums.TIF[] tifs = ServiceHome.getSupportedTimesInForce(getSelectedAccount(), (MWInstrument) null, (Enums.OrderType) null);
    if (tifs == null || tifs.length == 0) return;
    Enums.TIF selectedTif = (Enums.TIF) tifCombo.getSelectedItem();
    tifCombo.removeAllItems();
    for (Enums.TIF tif : tifs)
      tifCombo.addItem(tif);
    tifCombo.setSelectedItem(selectedTif);
  }


  /** Rebuild the table chain with new data */
  public final void rebuildChain() {
    // A fresh model is swapped in before the table is rebuilt, so the new table binds to it. The
    // refresh task is queued to refill it, and the old model is disposed only after its
    // replacement is installed.
    OptionChainTableModel oldModel = tableModel;
    tableModel = new OptionChainTableModel(this);
    rebuildTable();
    layoutComponents();
    Context.getTaskQueue().submitTask(new ExecuteRefreshTask(this));
    if (oldModel != null)
      oldModel.dispose();
  }


  private void submitOrder(MWOrder order) {
    // Orders are sent from the shared task queue, not from the calling thread.
    Context.getTaskQueue().submitTask(new OrderSubmitTask(this, order));
  }


  final void updateTradeButtons() {
    // Each side's buttons are enabled only when the selected row has a ticker for that side; with
    // no selection all four are disabled. An exception is printed and leaves the buttons as they
    // were.
    try {
      CallPutOption row = getSelectedOption();
      Ticker callTicker = row == null ? null : row.getCallTicker();
      Ticker putTicker = row == null ? null : row.getPutTicker();

      buyCallButton.setEnabled(callTicker != null);
      sellCallButton.setEnabled(callTicker != null);
      buyPutButton.setEnabled(putTicker != null);
      sellPutButton.setEnabled(putTicker != null);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  final void updateCancelAllButton() {
    // Enabled when any open order, in any account, is on an option whose underlying symbol equals
    // the loaded underlying's symbol.
    boolean en = false;
    if (getUnderlyingInstrument2() != null) {
      for (MWOrder order : (List<MWOrder>) OrderDirectory.getOpenOrders()) {
        MWInstrument ins = order.getInstrument();
        if (ins.isOption() && CommonUtils.areEqual(ins.getUnderlying(), getUnderlyingInstrument2().getSymbol())) {
          en = true;
          break;
        }
      }
    }
    cancelAllButton.setEnabled(en);
  }


  final void updateFlattenButton() {
    // Counts only positions that are not closed. Unlike flatten(), this check does not filter by
    // the selected account, so it looks at positions in every account.
    boolean en = false;
    if (getUnderlyingInstrument2() != null) {
      for (Position pos : (List<Position>) PositionDirectory.getAll()) {
        if (pos.isClosed()) continue;
        MWInstrument ins = pos.getInstrument();
        if (ins.isOption() && CommonUtils.areEqual(ins.getUnderlying(), getUnderlyingInstrument2().getSymbol())) {
          en = true;
          break;
        }
      }
    }
    flattenButton.setEnabled(en);
  }


  final CallPutOption getSelectedOption() {
    // The selected view row is converted to a model index because the table's view order can
    // differ from the model's; no selection, -1, gives null.
    int row = table.getSelectedRow();
    if (row < 0) return null;
    return tableModel.getOption(table.convertRowIndexToModel(row));
  }


  public final List getExpirationDates() {
    return expirationDates;
  }


  public final boolean isOptionsOnFuture() {
    return optionsOnFuture;
  }


  final Long getExpiryTimestamp() {
    // Only NameValue items carry an expiry. The placeholder string and null both give null, and a
    // NameValue's value is parsed as a long timestamp.
    Object expiry = expiryCombo.getSelectedItem();
    if (expiry == null || !(expiry instanceof NameValue))
      return null;

    return CommonUtils.parseLong(((NameValue) expiry).getValue());
  }


  public final boolean isCallsVisible() {
    // True for CALLS, CALLS_AND_PUTS or a null view; loadChain uses it to leave call tickers out
    // of the rows.
    return CommonUtils.isOneOf(getViewType(), new Object[] {Enums.OptionChainView.CALLS, Enums.OptionChainView.CALLS_AND_PUTS, null});
  }


  public final boolean isPutsVisible() {
    return CommonUtils.isOneOf(getViewType(), new Object[] {Enums.OptionChainView.PUTS, Enums.OptionChainView.CALLS_AND_PUTS, null});
  }


  public final String getUnderlyingSymbol() {
    // Services that require a session token take the underlying from underlyingCombo, where the
    // placeholder counts as none. Others use the trimmed symbol text, which is null when blank.
    BrokerServiceProfile sd = getConnection().getPrimaryDescriptor();
    if (sd.requiresSessionToken()) {
      if (underlyingCombo.getSelectedItem() == null) return null;
      if (CommonUtils.areEqual(underlyingCombo.getSelectedItem(), Messages.getString("SELECT_UNDERLYING"))) return null;
      return CommonUtils.asString(underlyingCombo.getSelectedItem());
    }
    return CommonUtils.trimOrNull(symbolField.getText());
  }


  public final MWInstrument getUnderlyingInstrument2() {
    return underlyingInstrument;
  }


  public final Exchange getExchange() {
    // Null while the combo is not yet built, and also while the placeholder label is selected.
    if (exchangeCombo == null) return null;

    Object item = exchangeCombo.getSelectedItem();

    return item instanceof Exchange ? (Exchange) item : null;
  }


  final Enums.InstrumentType getInstrumentType() {
    // Rithmic connections always use future options, whatever the combo shows; otherwise the
    // combo's selection is used, or null before the combo exists.
    if (getConnection().getPrimaryDescriptor().isRithmic())
        return Enums.InstrumentType.FUTURE_OPTION;
    if (instrumentTypeCombo == null) return null;
    return (Enums.InstrumentType) instrumentTypeCombo.getSelectedItem();
  }


  /** Put the disabled state for all inputs while loading data */
  final void disableInputs() {
    // Called by both loaders before their remote calls; enableInputs in their finally blocks
    // undoes it.
    symbolField.setEnabled(false);
    underlyingCombo.setEnabled(false);
    exchangeCombo.setEnabled(false);
    instrumentTypeCombo.setEnabled(false);
    expiryCombo.setEnabled(false);
    searchButton.setEnabled(false);
  }


  /** Set the enabled state of inputs */
  final void enableInputs() {
    symbolField.setEnabled(true);
    underlyingCombo.setEnabled(true);
    exchangeCombo.setEnabled(true);
    instrumentTypeCombo.setEnabled(true);
    expiryCombo.setEnabled(true);

    // Search is enabled only when there is an underlying symbol to search for, whichever branch
    // runs below.
    boolean en = !CommonUtils.isBlank(getUnderlyingSymbol());
    BrokerServiceProfile sd = getConnection().getPrimaryDescriptor();
    if (sd.supportsPaperTrading())
        searchButton.setEnabled(en);
    else
        searchButton.setEnabled(en);
  }


  public final BrokerServiceProfile getTradeService() {
    return getConnection().getPrimaryDescriptor();
  }


  final ServiceInstance getConnection() {
    // Falls back to the first provider when nothing is selected or the selected id no longer
    // resolves to a connection.
    ConnectionID connID = (ConnectionID) connectionCombo.getSelectedItem();
    if (connID == null) return ServiceHome.getFirstProvider();

    ServiceInstance inst = connID.getConnection();
    return inst != null ? inst : ServiceHome.getFirstProvider();
  }

  final void layoutComponents() {
    // Everything is removed and re-added in grid order, so this can run after any setting change.
    // The inputs share grid row 0, and each later section takes the next row.
    this.removeAll();  // Clear any existing components

    // Now layout the components
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;

    ServiceInstance si = getConnection();
    BrokerServiceProfile sd = si.getPrimaryDescriptor();

    // Connection
    if (connectionCombo.getItemCount() > 1) { // only add if we have more than one connection
      // The connection combo is shown only when there is more than one connection to choose from.
      this.add(connectionCombo, constraints);
      constraints.gridx++;
    }

    // Session-token services pick exchange, underlying and expiry from three combos; the symbol
    // field and search button are not shown.
    if (sd.requiresSessionToken()) {  // Exchange | Underlying | Expiry
      constraints.anchor = GridBagConstraints.WEST;
      this.add(exchangeCombo, constraints);
      constraints.gridx++;

      constraints.anchor = GridBagConstraints.WEST;
      this.add(underlyingCombo, constraints);
      constraints.gridx++;

      constraints.anchor = GridBagConstraints.WEST;
      this.add(expiryCombo, constraints);
    } else { // Label | Symbol | Instrument Type | Search | Expiry
      // This extra step skips one grid cell before the label, whether or not the connection combo
      // was added.
      constraints.gridx++;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.insets.left = 5;
      this.add(ComponentFactory.createLabel(Messages.getString("LBL_UNDERLYING"), true), constraints);
      constraints.gridx++;

      constraints.anchor = GridBagConstraints.WEST;
      this.add(symbolField, constraints);

      sd.supportsPaperTrading();
      // The instrument type combo is shown only for services that support bracket stops;
      // searchExpirations and loadChain drop the type for the other services.
      if (sd.supportsBracketStops()) {
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.WEST;
        this.add(instrumentTypeCombo, constraints);
      }

      constraints.gridx++;
      constraints.anchor = GridBagConstraints.WEST;
      this.add(searchButton, constraints);

      constraints.gridx++;
      constraints.anchor = GridBagConstraints.WEST;
      this.add(expiryCombo, constraints);
    }

    constraints.gridx = 0;
    // A width of 10 lets the quote strip, table and order bar span the cells used by the input
    // row.
    constraints.gridwidth = 10;

    if (isShowQuotePanel()) {
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      this.add(quotePanel, constraints);
    }

    constraints.gridy++;
    // The table row takes all extra space in both directions, so it grows with the panel.
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    this.add(tablePanel, constraints);

    if (isShowOrderPanel()) {
      constraints.gridy++;
      constraints.gridx = 0;
      // Weights are reset so the order bar keeps its natural height below the table.
      constraints.weighty = 0.0;
      constraints.weightx = 0.0;
      constraints.anchor = GridBagConstraints.WEST;
      this.add(orderPanel, constraints);
    }
  }


  final void rebuildTable() {
    Enums.TableStyle style = SettingsManager.getTableStyle();
    if (style == Enums.TableStyle.CONTRAST) {
      style = Enums.TableStyle.DARK;
    }

    // Mouse handlers are detached from the outgoing table before a new one is created.
    if (tableMouseHandler != null && table != null) {
      table.removeMouseListener(tableMouseHandler);
      table.removeMouseMotionListener(tableMouseHandler);
    }
    // The new table uses the theme's two alternating row backgrounds, and the model then sets up
    // its columns on it.
    table = UiUtil.createTable(tableModel, WindowTheme.getTheme().TABLE_ROW_BG1, WindowTheme.getTheme().TABLE_ROW_BG2);
    tableModel.setupColumns(table);

    table.setFont(getTableFont());
    table.getTableHeader().setFont(ChartDefaults.getLegendFont());
    table.setBorder(BorderFactory.createEmptyBorder());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Row height follows the chart font's maximum ascent plus 5 pixels, as in updateFonts, while
    // the cell text uses the panel's table font.
    FontMetrics fm = UiUtil.getFontMetrics2(ChartDefaults.getChartFont());
    int h = fm.getMaxAscent();
    table.setRowHeight(h + 5);
    table.setAutoscrolls(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    if (WindowTheme.getTheme().TABLE_HEADER_TEXT != null)
      table.getTableHeader().setForeground(WindowTheme.getTheme().TABLE_HEADER_TEXT);

    // Intercell spacing is 1 pixel when the grid is shown and 0 when it is hidden, matching
    // setShowGrid below.
    if (isShowGrid())
      table.setIntercellSpacing(new Dimension(1, 1));
    else
      table.setIntercellSpacing(new Dimension(0, 0));
    table.setShowGrid(isShowGrid());
    table.addMouseListener(new PopupMouseAdapter(this));
    // Cell selection is turned off and whole-row selection on, so clicks select one strike row.
    table.setCellSelectionEnabled(false);
    table.setRowSelectionAllowed(true);  // Now allow row selection
    tableScrollPane = ComponentFactory.createScrollPane(table);
    tableScrollPane.setBorder(BorderFactory.createEmptyBorder());
    tableScrollPane.setAutoscrolls(true);

    // tablePanel is emptied first, so only the new scroll pane is shown.
    tablePanel.removeAll();
    tablePanel.add(tableScrollPane, BorderLayout.CENTER);

    // The dispatcher is kept in a field so the next rebuild can remove it from this table.
    tableMouseHandler = new MouseDispatcher();
    tableMouseHandler.setTarget(new TableCellMouseHandler(table));
    table.addMouseListener(tableMouseHandler);
    table.addMouseMotionListener(tableMouseHandler);
    // Every rebuilt table gets its own selection listener.
    table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
  }

  public final String getTitle() {
    // For symbol ABC on exchange XYZ the title is "ABC.XYZ", followed by a space and the formatted
    // expiry when one is selected. A blank symbol gives the "choose" label instead.
    String title = getUnderlyingSymbol();
    Exchange exchange = getExchange();
    if (CommonUtils.isBlank(title)) return Messages.getString("LBL_OPTION_CHAIN_CHOOSE");
    if (exchange != null) title += "." + exchange.getSymbol();
    Long expiryTimestamp = getExpiryTimestamp();
    if (expiryTimestamp != null) {
      boolean keepOptionName = getConnection().getPrimaryDescriptor().supportsSymbolLookup();
      title += " " + ComponentFactory.formatExpiryDate(expiryTimestamp, keepOptionName);
    }
    return title;
  }


  /** Add an update listener to this object */
  public final void addUpdateListener(UpdateListener listener) {
    // Copy-on-write: the list is replaced, never changed in place, so fireUpdated keeps iterating
    // the old list if a listener adds or removes listeners during notification. A listener already
    // present is not added twice.
    if (updateListeners.contains(listener)) return;

    ArrayList list = new ArrayList(updateListeners);
    list.add(listener);
    updateListeners = list;
  }


  /** Remove a listener from this object */
  public final void removeUpdateListener(UpdateListener listener) {
    // Removing a listener that is absent still replaces the list with an identical copy.
    ArrayList list = new ArrayList(updateListeners);
    list.remove(listener);
    updateListeners = list;
  }


  /** Notify all update listeners */
  protected final void fireUpdated() {
    // Listeners are called in the order they were added.
    for (Iterator iter = updateListeners.iterator(); iter.hasNext();) {
      UpdateListener listener = (UpdateListener) iter.next();
      listener.updated();
    }
  }


  private Account getSelectedAccount() {
    return (Account) accountCombo.getSelectedItem();
  }


  public final String getAccountId2() {
    Account acct = getSelectedAccount();
    // With no account selected, the default account for the underlying is used.
    if (acct == null)
      return ServiceHome.getDefaultAccountIdFor(getUnderlyingInstrument2());
    return acct.getAccountID();
  }


  // Appearance and layout
  // ----------------------------------------------------------------------------------------------------
  public final int getMaxRows() {
    // For example, with a default of 20, setMaxRows(20) stores null, so a later default of 30 is
    // picked up here, while setMaxRows(25) stores 25 whatever the default becomes.
    if (maxRows == null) return ChartDefaults.getDefaultRowsPerPage();
    return maxRows;
  }


  public final void setMaxRows(int v) {
    maxRows = (v == ChartDefaults.getDefaultRowsPerPage() ? null : Integer.valueOf(v));
  }


  public final boolean isShowAllOptions() {
    if (showAllOptions == null) return ChartDefaults.isDefaultShowAllOptions();
    return showAllOptions;
  }


  public final void setShowAllOptions(boolean v) {
    showAllOptions = (v == ChartDefaults.isDefaultShowAllOptions() ? null : Boolean.valueOf(v));
  }


  public final boolean isShowQuotePanel() {
    if (showQuotePanel == null) return ChartDefaults.isDefaultShowQuotePanel();
    return showQuotePanel;
  }


  public final void setShowQuotePanel(boolean v) {
    showQuotePanel = (v == ChartDefaults.isDefaultShowQuotePanel() ? null : Boolean.valueOf(v));
  }


  public final boolean isShowOrderPanel() {
    if (showOrderPanel == null) return ChartDefaults.isDefaultShowOrderPanel();
    return showOrderPanel;
  }


  public final void setShowOrderPanel(boolean v) {
    showOrderPanel = (v == ChartDefaults.isDefaultShowOrderPanel() ? null : Boolean.valueOf(v));
  }


  public final boolean isShowGrid() {
    if (showGrid == null) return ChartDefaults.isDefaultShowGrid();
    return showGrid;
  }


  public final void setShowGrid(boolean v) {
    showGrid = (v == ChartDefaults.isDefaultShowGrid() ? null : Boolean.valueOf(v));
  }


  public final boolean isSortDescending() {
    if (sortDescending == null) return ChartDefaults.isDefaultSortDescending();
    return sortDescending;
  }


  public final void setSortDescending(boolean v) {
    sortDescending = (v == ChartDefaults.isDefaultSortDescending() ? null : Boolean.valueOf(v));
  }


  public final boolean isShowOrderTicket() {
    if (showOrderTicket == null) return ChartDefaults.isDefaultShowOrderTicket();
    return showOrderTicket;
  }


  public final void setShowOrderTicket(boolean v) {
    showOrderTicket = (v == ChartDefaults.isDefaultShowOrderTicket() ? null : Boolean.valueOf(v));
  }


  public final Enums.OptionChainView getViewType() {
    if (viewType == null) return ChartDefaults.getDefaultViewType();
    return viewType;
  }


  public final void setViewType(Enums.OptionChainView v) {
    // The same rule as the other setters applies: choosing the default view stores null.
    v = (v == ChartDefaults.getDefaultViewType() ? null : v);
    viewType = v;
  }


  public final Font getTableFont() {
    if (tableFont == null) return ChartDefaults.getDefaultTableFont();
    return tableFont;
  }


  public final void setTableFont(Font v) {
    // The font is compared by identity, so only the default Font object itself, not an equal copy,
    // clears the panel's own font.
    v = (v == ChartDefaults.getDefaultTableFont() ? null : v);
    tableFont = v;
  }

  public final void centerTable() {
    // If the ATM row lies in the middle half of the table, scroll to it; otherwise rebuild the chain around it
    if (tableModel == null) return;
    // A negative ATM index means no row was chosen as at-the-money, and nothing moves.
    int atmRow = tableModel.getAtmIndex();
    if (atmRow < 0) return;  // No ATM row determined

    int rows = tableModel.getRowCount();
    // With 40 rows the middle band is rows 10 to 30 (integer division). ATM row 20 is scrolled
    // into view, while ATM row 8 makes the whole chain reload through rebuildChain.
    if (atmRow < (rows/4) || atmRow > (3 * rows / 4)) {  // Not close enough to center so rebuild
      rebuildChain();
    } else {
      UiUtil.scrollToRow(table, atmRow);
    }
  }

  // Table columns
  // ----------------------------------------------------------------------------------------

  public final List getCallColumns() {
    // Null or empty gives the defaults; otherwise the panel's own list is returned as the live
    // field.
    if (!CommonUtils.isEmptyCollection(callColumns))
      return callColumns;
    return ChartDefaults.getDefaultCallColumns();
  }


  public final void setCallColumns(List cols) {
    // A list equal to the defaults is stored as null, so the panel keeps following them.
    if (CommonUtils.areEqual(cols, ChartDefaults.getDefaultCallColumns()))
      callColumns = null;
    else
      callColumns = cols;
  }


  public final List getPutColumns() {
    if (!CommonUtils.isEmptyCollection(putColumns))
      return putColumns;
    return ChartDefaults.getDefaultPutColumns();
  }


  public final void setPutColumns(List cols) {
    if (CommonUtils.areEqual(cols, ChartDefaults.getDefaultPutColumns()))
      putColumns = null;
    else
      putColumns = cols;
  }


  final void loadAccounts() {
    // Starts from all accounts and, once an underlying is known, narrows them to accounts for its
    // option type, falling back to all accounts when that list is empty.
    List list = com.melsanex.platform.service.ServiceHome.getAllAccounts();

    if (underlyingInstrument != null && underlyingInstrument.getType() != null) {
      list = com.melsanex.platform.service.ServiceHome.getAccountsForType(underlyingInstrument.getType().getOptionType());
      if (CommonUtils.isEmptyCollection(list)) // No accounts for this option type, just use all of them
        list = com.melsanex.platform.service.ServiceHome.getAllAccounts();
    }

    // With no accounts at all, the combo and TIFs are left unchanged.
    if (CommonUtils.isEmptyCollection(list)) return;

    Account selectedAccount = (Account) accountCombo.getSelectedItem();
    // The current account is kept if it is still in the new list; otherwise the first account is
    // chosen.
    if (selectedAccount == null || !list.contains(selectedAccount)) {
      selectedAccount = (Account) list.get(0);
    }

    accountCombo.removeAllItems();
    for (Object element : list)
      accountCombo.addItem(element);

    accountCombo.setSelectedItem(selectedAccount);

    // TIFs are refreshed last because the supported TIFs depend on the selected account.
    refreshTifs();
  }


  // Interface TradingListener
  // ---------------------------------------------------------------------------
  @Override
  public final void watchListsCleared() {
    // Deferred to the Swing event thread with invokeLater, since this callback may arrive on
    // another thread.
    SwingUtilities.invokeLater(new PanelOptionsTask(this));
  }


  @Override
  public final void layoutChanged() {
    // Also deferred to the Swing event thread.
    SwingUtilities.invokeLater(new AccountSyncTask(this));
  }


  /** Fill the underlying selector with the symbols traded on the given exchange */
  void loadUnderlyingSymbols(Exchange exchange) {
    // The placeholder is always restored first, so a null exchange leaves only the placeholder.
    underlyingCombo.removeAllItems();
    underlyingCombo.addItem(Messages.getString("SELECT_UNDERLYING"));
    if (exchange == null) return;

    // The wait cursor is reset in finally, including on the early return for an empty symbol list.
    ComponentFactory.setCursor(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      List symbols = getConnection().getRealTimeConnection().getUnderlyingSymbols(exchange);
      if (CommonUtils.isEmptyCollection(symbols)) return;
      // Symbols are sorted in place in the list the connection returned, before being added.
      Collections.sort(symbols);
      for (String symbol : (List<String>) symbols)
        underlyingCombo.addItem(symbol);
    }
    finally {
      ComponentFactory.setCursor(this, Cursor.getDefaultCursor());
    }
  }


  /** Look up the expiration dates for the current underlying symbol */
  void searchExpirations() {
    // Returns at once if a search is already running.
    if (loadingExpiries) return;

    String symbol = getUnderlyingSymbol();
    try {
      ServiceInstance si = getConnection();
      BrokerServiceProfile sd = si.getPrimaryDescriptor();
      loadingExpiries = true;
      disableInputs();
      ComponentFactory.setCursor(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // updatingExpiries is raised while the expiry combo is emptied and refilled, and cleared in
      // finally.
      updatingExpiries = true;
      expiryCombo.removeAllItems();
      expiryCombo.addItem(Messages.getString("LBL_SELECT_EXPIRATION"));
      Exchange exchange = getExchange();
      Enums.InstrumentType type = getInstrumentType();
      // With a blank symbol the combo keeps only its placeholder; finally still re-enables inputs
      // and posts the done task.
      if (CommonUtils.isBlank(symbol)) return;

      if (exchange == null)
        sd.supportsPaperTrading();
      sd.supportsPaperTrading();
      // Services without bracket-stop support search without an instrument type, matching
      // layoutComponents, which hides the type combo for them.
      if (!sd.supportsBracketStops())
        type = null;

      List dates = si.getRealTimeConnection().findOptionExpireDates(symbol, type, null);
      // An empty result shows an error but is still stored and passed to populateExpiryCombo.
      if (CommonUtils.isEmptyCollection(dates)) {
        ComponentFactory.showError(this, Messages.getString("MSG_NO_OPTIONS_FOUND", symbol, ""),
            Messages.getString("TITLE_NO_OPTIONS_FOUND"));
      }
      expirationDates = dates;
      optionsOnFuture = sd.isRithmic();
      ComponentFactory.populateExpiryCombo(expiryCombo, dates, optionsOnFuture, true);
    }
    catch (Exception e) {
      // Any failure is shown with the searched symbol in the title and printed.
      ComponentFactory.showError(this, Messages.getString("MSG_ERROR_SEARCH_EXP_DATES", e.getMessage()),
          Messages.getString("TITLE_ERROR_SEARCH_EXP_DATES", symbol));
      e.printStackTrace();
    }
    finally {
      loadingExpiries = false;
      updatingExpiries = false;
      ComponentFactory.setCursor(this, Cursor.getDefaultCursor());
      enableInputs();
      // ExpirySearchDoneTask is posted to the event thread whatever the outcome: results, blank
      // symbol or failure.
      SwingUtilities.invokeLater(new ExpirySearchDoneTask(this));
    }
  }


  /** Load the option chain for the selected underlying and expiration */
  void loadChain() {
    // Returns at once if a chain load is already running.
    if (loadingChain) return;

    Long expiry = getExpiryTimestamp();
    // beginBatch is paired with endBatch in finally, so the batch ends even when the load fails or
    // returns early.
    ServiceHome.beginBatch();
    try {
      ServiceInstance si = getConnection();
      BrokerServiceProfile sd = si.getPrimaryDescriptor();
      loadingChain = true;
      disableInputs();
      ComponentFactory.setCursor(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Table, ticker and quote strip are cleared before the lookup, so any early return or
      // failure leaves them empty or partly filled.
      tableModel.clear();
      tableModel.setTicker((Ticker) null);
      quoteModel.clearRows();
      Exchange exchange = getExchange();
      String symbol = getUnderlyingSymbol();
      Enums.InstrumentType type = getInstrumentType();
      if (CommonUtils.isBlank(symbol)) return;

      if (exchange == null)
        sd.supportsPaperTrading();
      sd.supportsPaperTrading();
      // As in searchExpirations, the instrument type is dropped for services without bracket-stop
      // support.
      if (!sd.supportsBracketStops())
        type = null;

      AbstractService service = si.getRealTimeConnection();
      // Without a real-time connection the method returns with an empty table.
      if (service == null) return;

      List options = service.findOptions(symbol, type, null, null, expiry, null, false);
      underlyingInstrument = null;
      // For future options on a service that uses the first option's underlying, with options
      // found, the first option's underlying is taken. Otherwise the options are scanned for the
      // first one that names an underlying, and null is left if none does.
      if (underlyingInstrument != null || getInstrumentType() != Enums.InstrumentType.FUTURE_OPTION
          || !sd.usesFirstOptionUnderlying() || CommonUtils.isEmptyCollection(options)) {
        Iterator iter = options.iterator();
        while (iter.hasNext()) {
          underlyingInstrument = ((MWInstrument) iter.next()).getUnderlyingInstrument();
          if (underlyingInstrument != null)
            break;
        }
      }
      else {
        underlyingInstrument = ((MWInstrument) options.get(0)).getUnderlyingInstrument();
      }

      // The underlying's ticker, when found, feeds both the quote strip and the table model.
      Ticker ticker = underlyingInstrument == null ? null : Ticker.getTicker(underlyingInstrument);
      if (ticker != null) {
        quoteModel.addTicker(ticker);
        tableModel.setTicker(ticker);
      }

      // Collect the distinct strike prices
      List strikes = new ArrayList();
      // Strikes are rounded with the underlying's rule when it is known, or with each option's own
      // otherwise. Two strikes that round to the same value share one entry.
      for (MWInstrument instrument : (List<MWInstrument>) options) {
        if (instrument.getStrikePrice() != null) {
          double strike = underlyingInstrument != null ? underlyingInstrument.round(instrument.getStrikePrice().doubleValue())
              : instrument.round(instrument.getStrikePrice().doubleValue());
          if (!strikes.contains(strike))
            strikes.add(Double.valueOf(strike));
        }
      }
      // Sorted ascending; the window below relies on this order.
      Collections.sort(strikes);

      // Show-all mode keeps every option, replaced by copies from MWInstrument.create, and every
      // strike.
      if (isShowAllOptions()) {
        List copy = new ArrayList(options);
        options.clear();
        for (MWInstrument instrument : (List<MWInstrument>) copy)
          options.add(MWInstrument.create(instrument));
      }
      else {
        // Limit the strikes to a window around the current price of the underlying
        int center = strikes.size() / 2;
        // Without a ticker the window is centred on the middle strike index.
        if (ticker != null) {
          double price = ticker.getMidpoint();
          // A zero midpoint makes the calling thread sleep for five seconds and read the price
          // once more.
          if (price == 0.0) {
            Thread.sleep(5000L);
            price = ticker.getMidpoint();
          }
          // With a valid price the centre is the first strike above it, or -1 when the price is at
          // or above every strike; an invalid price centres on the middle index.
          if (ticker.getInstrument().isValueValid(price)) {
            center = -1;
            for (int i = 0; i < strikes.size(); i++) {
              if ((Double) strikes.get(i) > price) {
                center = i;
                break;
              }
            }
          }
          else {
            center = strikes.size() / 2;
          }
        }

        // Example: strikes 90, 95, 100, 105, 110, 115, price 102, four rows. The centre is index 3
        // (105), start is 3 - 2 = 1 and end is 5, giving 95, 100, 105 and 110.
        int end = strikes.size();
        int start;
        // Price above every strike shows the last rows: in the example, start is 6 - 4 = 2, giving
        // 100 to 115.
        if (center == -1) {
          start = end - getMaxRows();
          if (start < 0)
            start = 0;
        }
        else {
          // Start is clamped at 0 and end at the list size, so near the top of the list fewer rows
          // can be shown; centre 5 with four rows gives start 3 and only strikes 3 to 5.
          start = center - getMaxRows() / 2;
          if (start < 0)
            start = 0;
          end = start + getMaxRows();
          if (end > strikes.size())
            end = strikes.size();
        }

        List visibleStrikes = new ArrayList();
        for (int i = start; i < end; i++)
          visibleStrikes.add(strikes.get(i));
        strikes = visibleStrikes;

        // Only options whose rounded strike falls in the window are kept, as copies from
        // MWInstrument.create.
        List copy = new ArrayList(options);
        options.clear();
        for (MWInstrument instrument : (List<MWInstrument>) copy) {
          if (instrument != null && instrument.getStrikePrice() != null
              && strikes.contains(underlyingInstrument != null
                  ? underlyingInstrument.round(instrument.getStrikePrice().doubleValue())
                  : instrument.round(instrument.getStrikePrice().doubleValue()))) {
            options.add(MWInstrument.create(instrument));
          }
        }
      }

      // The order is reversed after the window is chosen, so the window is always computed on
      // ascending strikes.
      if (isSortDescending())
        Collections.reverse(strikes);

      // Pair the call and put of each strike into one row
      List rows = new ArrayList();
      // For each strike the options are scanned for a call and a put at that rounded strike,
      // stopping once both are found; sides hidden by the view type stay null.
      for (Double strikeValue : (List<Double>) strikes) {
        double strike = strikeValue;
        Ticker callTicker = null;
        Ticker putTicker = null;
        for (MWInstrument instrument : (List<MWInstrument>) options) {
          if (instrument.getStrikePrice() == null)
            continue;
          double instrumentStrike = underlyingInstrument != null ? underlyingInstrument.round(instrument.getStrikePrice().doubleValue())
              : instrument.round(instrument.getStrikePrice().doubleValue());
          if (instrumentStrike != strike)
            continue;
          if (instrument.getOptionType() == Enums.OptionType.CALL && isCallsVisible())
            callTicker = Ticker.getTicker(instrument);
          else if (instrument.getOptionType() == Enums.OptionType.PUT && isPutsVisible())
            putTicker = Ticker.getTicker(instrument);
          if (callTicker != null && putTicker != null)
            break;
        }
        // Strikes with neither a visible call nor a visible put get no row; in a puts-only view,
        // for example, call-only strikes disappear.
        if (callTicker != null || putTicker != null)
          rows.add(new CallPutOption(callTicker, putTicker, ticker));
      }

      // ATM is set from the underlying's midpoint, which centerTable later reads through
      // getAtmIndex.
      tableModel.addOptions(rows);
      if (ticker != null)
        tableModel.updateAtm(ticker.getMidpoint());

      // The table is rebuilt around the filled model, and accounts are reloaded because the new
      // underlying's type can change which accounts apply.
      rebuildTable();
      loadAccounts();
      updateCancelAllButton();
      updateFlattenButton();
      updateTradeButtons();
      // ChainLoadedTask runs later on the event thread, only after a load that reached this point.
      SwingUtilities.invokeLater(new ChainLoadedTask(this));
    }
    catch (Exception e) {
      // Failures are only printed; the table keeps whatever was added before the failure.
      e.printStackTrace();
    }
    finally {
      // The batch ends, the guard clears and inputs are re-enabled on every path, early returns
      // included.
      ServiceHome.endBatch();
      loadingChain = false;
      enableInputs();
      ComponentFactory.setCursor(this, Cursor.getDefaultCursor());
    }
  }


  void buyCall() {
    // Builds a market buy for the selected row's call with the current account, TIF and quantity;
    // nothing happens when no row or no call is selected.
    CallPutOption option = getSelectedOption();
    if (option == null || option.getCallTicker() == null) return;
    submitOrder(OrderDirectory.createMarketOrder(getAccountId2(), option.getCallTicker().getInstrument(),
        Enums.OrderAction.BUY, getTif(), getQuantity(), null));
  }


  void sellCall() {
    // Same as buyCall but sells the call.
    CallPutOption option = getSelectedOption();
    if (option == null || option.getCallTicker() == null) return;
    submitOrder(OrderDirectory.createMarketOrder(getAccountId2(), option.getCallTicker().getInstrument(),
        Enums.OrderAction.SELL, getTif(), getQuantity(), null));
  }


  void buyPut() {
    // Market buy for the selected row's put; needs a selected row with a put.
    CallPutOption option = getSelectedOption();
    if (option == null || option.getPutTicker() == null) return;
    submitOrder(OrderDirectory.createMarketOrder(getAccountId2(), option.getPutTicker().getInstrument(),
        Enums.OrderAction.BUY, getTif(), getQuantity(), null));
  }


  void sellPut() {
    // Market sell for the selected row's put.
    CallPutOption option = getSelectedOption();
    if (option == null || option.getPutTicker() == null) return;
    submitOrder(OrderDirectory.createMarketOrder(getAccountId2(), option.getPutTicker().getInstrument(),
        Enums.OrderAction.SELL, getTif(), getQuantity(), null));
  }


  /** Cancel the open option orders on the current underlying, new ones directly */
  void cancelAll() {
    // Only orders on options whose underlying symbol matches the loaded underlying are considered,
    // in every account.
    MWInstrument underlying = underlyingInstrument;
    if (underlying == null) return;

    List orders = new ArrayList();
    for (MWOrder order : (List<MWOrder>) OrderDirectory.getOpenOrders()) {
      MWInstrument instrument = order.getInstrument();
      if (!instrument.isOption() || !CommonUtils.areEqual(instrument.getUnderlying(), underlying.getSymbol()))
        continue;
      // Orders still in NEW status are cancelled one by one through the order directory; all
      // others are collected and cancelled together below.
      if (order.getStatus() == Enums.OrderStatus.NEW) {
        OrderDirectory.cancelOrder(order.getOrderId());
        continue;
      }
      orders.add(order);
    }

    if (!CommonUtils.isEmptyCollection(orders)) {
      try {
        // A failed batch cancel is reported in an error dialog instead of being thrown.
        ServiceHome.cancelOrders(orders);
      }
      catch (MWException e) {
        ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_E_CANCEL_ORDER"));
      }
    }
  }


  /** Close all open option positions on the current underlying for the selected account */
  void flatten() {
    // Open option positions on the loaded underlying in the selected account are collected,
    // skipping closed ones.
    if (underlyingInstrument == null) return;

    List positions = new ArrayList();
    for (Position position : (List<Position>) PositionDirectory.getAll()) {
      if (position.isClosed()) continue;
      MWInstrument instrument = position.getInstrument();
      if (instrument.isOption()
          && CommonUtils.areEqual(position.getAccountId(), getAccountId2())
          && CommonUtils.areEqual(instrument.getUnderlying(), underlyingInstrument.getSymbol()))
        positions.add(position);
    }

    if (!CommonUtils.isEmptyCollection(positions)) {
      for (Position position : (List<Position>) positions) {
        // Each position is closed with a market order in the opposite direction at the current
        // TIF: a quantity of 5 sends SELL 5, and -3 sends BUY 3.
        submitOrder(OrderDirectory.createMarketOrder(position.getAccountId(), position.getInstrument(),
            position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, getTif(),
            Math.abs(position.getQuantity()), null));
      }
    }
  }


  /** Show the order menu for the table row under the mouse */
  void showPopupMenu(MouseEvent event) {
    // The row under the mouse is used, not the selected row; points outside the rows show no menu.
    int row = table.rowAtPoint(event.getPoint());
    if (row < 0 || row >= tableModel.getRowCount()) return;

    CallPutOption option = tableModel.getOption(table.convertRowIndexToModel(row));
    JPopupMenu menu = UiUtil.createPopupMenu();
    menu.setCursor(Cursor.getDefaultCursor());
    // Buy and sell entries are added only for the sides the row actually has.
    if (option.getCallTicker() != null) {
      menu.add(new PlaceOrderAction(this, Messages.getString("LBL_BUY_CALL"),
          option.getCallTicker().getInstrument(), Enums.OrderAction.BUY));
      menu.add(new PlaceOrderAction(this, Messages.getString("LBL_SELL_CALL"),
          option.getCallTicker().getInstrument(), Enums.OrderAction.SELL));
    }
    if (option.getPutTicker() != null) {
      menu.add(new PlaceOrderAction(this, Messages.getString("LBL_BUY_PUT"),
          option.getPutTicker().getInstrument(), Enums.OrderAction.BUY));
      menu.add(new PlaceOrderAction(this, Messages.getString("LBL_SELL_PUT"),
          option.getPutTicker().getInstrument(), Enums.OrderAction.SELL));
    }
    menu.show(event.getComponent(), event.getX(), event.getY());
  }
  /** Stores this panel's appearance and columns as the defaults for new option chains. */
  final void saveSettings() {
    // Effective values are saved, so settings that were following the defaults are written back as
    // those same values.
    ChartDefaults.setMaxRows(getMaxRows());
    ChartDefaults.setShowAllOptions(isShowAllOptions());
    ChartDefaults.setOptionViewType(getViewType());
    ChartDefaults.setTableFont(getTableFont());
    ChartDefaults.setDefaultShowGrid(isShowGrid());
    ChartDefaults.setShowOrderPanel(isShowOrderPanel());
    ChartDefaults.setShowQuotePanel(isShowQuotePanel());
    ChartDefaults.setSortDescending(isSortDescending());
    ChartDefaults.setDefaultShowOrderTicket(isShowOrderTicket());
    ChartDefaults.setColumnList(getCallColumns());
    ChartDefaults.setPutColumns(getPutColumns());
  }

  /** Drops this panel's own settings so it follows the defaults again, and rebuilds the chain. */
  final void resetSettings() {
    // Clearing every field makes all getters fall back to ChartDefaults, and rebuildChain then
    // applies them.
    maxRows = null;
    showAllOptions = showQuotePanel = showOrderPanel = showGrid = sortDescending = showOrderTicket = null;
    viewType = null;
    tableFont = null;
    callColumns = putColumns = null;
    rebuildChain();
  }

  /** Writes this panel's settings as XML to a file the user picks; a failure is shown. */
  final void exportSettings() {
    JFileChooser chooser = new JFileChooser();
    // A cancelled dialog returns before anything is written.
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    // The XML is built in memory first, so the file is written in a single call, and any failure
    // is shown in an error dialog.
    java.io.StringWriter sw = new java.io.StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    writeXml(pw, "");
    pw.flush();
    try {
      CommonUtils.writeFile(chooser.getSelectedFile(), sw.toString());
    }
    catch (Exception e) {
      ComponentFactory.showError(this, e.getMessage(), Messages.getString("TITLE_ERROR"));
    }
  }
}
