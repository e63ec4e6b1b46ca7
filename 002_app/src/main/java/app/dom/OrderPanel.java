/*
 * Runs a depth-of-market trading panel. It shows a price ladder table backed by DomTableModel2, an
 * order-type combo box, a quantity field, buttons for market buy, market sell, flatten, reverse
 * and cancel-all, and labels for the selected account's position, P&L and spread. Each constructor
 * calls addCommandHandlers, buildComponents, setInstrument and then initListeners. initListeners
 * registers the panel with ServiceHome, OrderDirectory and PositionDirectory, so order and
 * position events lead to rebuild or a queued refresh. Orders from the buttons or the static
 * helpers pass through submitOrder, which opens an order ticket or queues a task. A replay chart
 * can take over the account through onAccountSelected until onAccountCleared restores the earlier
 * one, and settings round-trip through loadSettings and getSettingsXml.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import actions.UiAction;
import app.chart.ui.AnalysisHost;
import app.chart.ui.EntryExitPanel;
import app.orders.OrderPresetManager;
import app.chart.ChartPanel2;
import app.action.ChartActions;
import app.action.InstrumentAction;
import app.ui.window.LockAction;
import app.ui.window.OpenWindowAction;
import app.ui.window.RefreshAction;
import app.columns.DomTableModel2;
import app.columns.OrderCell;
import app.layout.UiUtil;
import app.api.InteractiveItem;
import ui.input.MouseDispatcher;
import app.order.actions.CancelAccountOrdersAction;
import app.order.actions.CancelOrderAction;
import app.order.actions.OpenTickerInfoAction;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.ReversePositionAction;
import app.license.SettingsManager;
import app.table.DomTotalsBorder;
import app.io.TradingListener;
import app.ui.ChartWindow;
import app.ui.InstrumentAcceptor;
import app.ui.QuantityPanel;
import app.ui.QuickSearchBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Element;

public final class OrderPanel extends JPanel implements InstrumentAcceptor, ActionGroup2, TradingListener, PropertyChangeListener
{
  /**
   * Holds each UiAction registered through add2. The ActionGroup2 methods lookup, getAll,
   * handleKeyStroke and setStyle delegate to it, and rebuild does nothing while it is null.
   */
  private ActionMap keyActions = new ActionMap();
  /**
   * Its selected OrderCombo picks the cursor in updateCursor and is the value getSettingsXml
   * saves; buildComponents fixes its item list.
   */
  JComboBox orderComboBox;
  private JButton flattenButton, buyMarketButton, sellMarketButton, cancelAllButton, reverseButton;
  /**
   * Supplies the quantity for buyMarket and sellMarket, which place nothing when it reports zero;
   * quantityToolbar wraps it and is laid out only while showQS is true.
   */
  QuantityPanel quantityField;
  OrderTabSelector quantityToolbar;
  /**
   * Toolbar placed at the top of the layout; setMessage also adds its status label here.
   */
  private DomToolBar orderTicketPanel;

  /**
   * Compared by reference in setInstrument, isPositionHidden and isOrderHidden; it is null after
   * setInstrument(null) or disposeView.
   */
  MWInstrument instrument;
  /**
   * The panel listens to this ticker's property changes; its spread feeds the spread label and its
   * midpoint is the reference price in updateCursor.
   */
  Ticker ticker;
  private QuickSearchBox dataHelper;
  /**
   * rebuildTable replaces table and tableScrollPane on every call; the new scroll pane appears on
   * screen only once layoutComponents adds it.
   */
  DomTableModel2 tableModel;
  JTable table;
  private JLabel positionTitleLabel, positionLabel, spreadTitleLabel, spreadLabel, pnlTitleLabel, pnlLabel;
  private JScrollPane tableScrollPane;
  private JLabel messageLabel;
  private EntryExitPanel bracketPanel;
  /**
   * Its selection is the account behind getAccountId and getSelectedAccount; when nothing is
   * selected both fall back to the service default for the instrument.
   */
  JComboBox accountComboBox;
  /**
   * Starts true and loadSettings(null) sets it back to true; while true, updateCursor keeps the
   * default cursor and refreshHoverCursor returns at once.
   */
  boolean locked = true;

  /**
   * Display flags start from ChartDefaults; each one is written by getSettingsXml and read back by
   * loadSettings under the same attribute name.
   */
  private boolean showGrid = ChartDefaults.isShowTrialBanner();
  private boolean showEntryExit = ChartDefaults.isDirty2();
  private int rowCount = ChartDefaults.getRowsPerPage();
  private Font tableFont = ChartDefaults.getMenuBarFont2();
  private Font boldTableFont = ChartDefaults.getMenuBarFont2().deriveFont(Font.BOLD);
  private boolean showOrderTicket = ChartDefaults.isReplayAutoStart();
  private boolean showPL = ChartDefaults.isShowToolbarLabels();
  private boolean showQS = true;
  private boolean showBidAsk = ChartDefaults.isShowStatusLabels();
  private boolean showHistogram = ChartDefaults.isShowPanelBorders();
  private boolean usePips = ChartDefaults.isShowMenuIcons();
  private boolean doubleClickOrder = ChartDefaults.isShowExpiredWarning();
  private boolean showTotals = ChartDefaults.isShowDemoData();

  private MouseDispatcher mouseHandler;
  /**
   * Both are saved in the settings; buyMarket and sellMarket use orderExpiry for the expiry date
   * but always pass TIF.DAY, not this tif.
   */
  TIF tif = ChartDefaults.getDefaultTif();
  OrderExpiry orderExpiry = ChartDefaults.getDefaultOrderExpiry();

  /**
   * Used only as the combo's first selection and as the value parsed from settings; getSettingsXml
   * reads the combo box, not this field.
   */
  private OrderCombo orderCombo = OrderCombo.LIMIT;
  /**
   * True while loadSettings runs. During that time setShowPL, setShowBidAsk and setShowHistogram
   * skip rebuildTable and relayout, and setShowGrid skips revalidate; loadSettings then rebuilds
   * once at its end.
   */
  private boolean loadingSettings = false;
  /**
   * Width at the last layout, or -1 before the first one; layoutComponents compares it with the
   * new width against the 425 and 475 breakpoints.
   */
  int lastWidth = -1;

  /**
   * Set by disposeView; afterwards updatePositionLabels, rebuild, isPositionHidden and
   * isOrderHidden all stop early.
   */
  private boolean disposed = false;
  /**
   * Set only by the first two constructors. With the AnalysisHost constructor it stays null and
   * orderContext is set instead, which removes the quick search box and makes the toolbar always
   * visible.
   */
  private ChartWindow host;
  AnalysisHost orderContext;
  /**
   * Account that was selected before replay began, read in onAccountSelected before the replay
   * account replaces it, and restored by onAccountCleared.
   */
  private String savedAccountId;
  /**
   * While replayMode is true, canTrade returns accountEnabled and the hidden checks show only the
   * selected account's items. replayAccount is then the only entry in the combo box.
   */
  private boolean replayMode = false;
  private ReplayAccount replayAccount;
  /**
   * The model that was registered on the replay chart's data source, kept so onAccountCleared can
   * detach it even after tableModel has been replaced or cleared.
   */
  private DomTableModel2 replayListenerModel;
  private boolean accountEnabled = true;
  /**
   * Instrument of the replay chart; updateCursor uses its midpoint in place of the ticker's, and
   * market orders are created with it.
   */
  Instrument accountInstrument;
  /**
   * True while setAccount or refreshAccounts changes the combo box itself; both reset it in
   * finally blocks, so an exception cannot leave it set.
   */
  boolean updatingAccounts = false;

  // Static initialization
  private static Cursor sellLimitCursor, sellStopCursor, sellTrailCursor, buyLimitCursor, buyStopCursor, buyTrailCursor;
  /**
   * Built once for the class and shared by every panel; updateCursor picks one of them from the
   * order type and the hovered price.
   */
  private static Cursor sellStopSlCursor, sellStopTlCursor, sellLimitSlCursor, sellLimitTlCursor, sellStopSCursor, sellStopTCursor, sellLimitSCursor, sellLimitTCursor;
  private static Cursor buyStopSlCursor, buyStopTlCursor, buyLimitSlCursor, buyLimitTlCursor, buyStopSCursor, buyStopTCursor, buyLimitSCursor, buyLimitTCursor;
  private static Cursor buyLimitOcoCursor, sellLimitOcoCursor, buyStopOcoCursor, sellStopOcoCursor, buyLimitStopOcoCursor, sellLimitStopOcoCursor;
  static
  {
    // Hotspot for the six plain buy and sell cursors; the bracket and OCO cursors below use (10,
    // 10).
    Point point = new Point(12, 12);
    sellLimitCursor = UiUtil.createCursor("Sell Limit Cursor", "images/cursors/sell_lmt.png", point, Color.white);
    sellStopCursor = UiUtil.createCursor("Sell Stop Cursor", "images/cursors/sell_stp.png", point, Color.white);
    sellTrailCursor = UiUtil.createCursor("Sell Trail Cursor", "images/cursors/sell_trl.png", point, Color.white);
    buyLimitCursor = UiUtil.createCursor("Buy Limit Cursor", "images/cursors/buy_lmt.png", point, Color.white);
    buyStopCursor = UiUtil.createCursor("Buy Stop Cursor", "images/cursors/buy_stp.png", point, Color.white);
    buyTrailCursor = UiUtil.createCursor("Buy Trail Cursor", "images/cursors/buy_trl.png", point, Color.white);

    Point point2 = new Point(10, 10);
    sellStopSlCursor = UiUtil.createCursor("Sell Stop SL Cursor", "images/cursors/sell_stp_sl.png", point2, Color.white);
    sellStopTlCursor = UiUtil.createCursor("Sell Stop TL Cursor", "images/cursors/sell_stp_tl.png", point2, Color.white);
    sellLimitSlCursor = UiUtil.createCursor("Sell Limit SL Cursor", "images/cursors/sell_lmt_sl.png", point2, Color.white);
    sellLimitTlCursor = UiUtil.createCursor("Sell Limit TL Cursor", "images/cursors/sell_lmt_tl.png", point2, Color.white);

    buyStopSlCursor = UiUtil.createCursor("Buy Stop SL Cursor", "images/cursors/buy_stp_sl.png", point2, Color.white);
    buyStopTlCursor = UiUtil.createCursor("Buy Stop TL Cursor", "images/cursors/buy_stp_tl.png", point2, Color.white);
    buyLimitSlCursor = UiUtil.createCursor("Buy Limit SL Cursor", "images/cursors/buy_lmt_sl.png", point2, Color.white);
    buyLimitTlCursor = UiUtil.createCursor("Buy Limit TL Cursor", "images/cursors/buy_lmt_tl.png", point2, Color.white);

    sellStopSCursor = UiUtil.createCursor("Sell Stop SL Cursor", "images/cursors/sell_stp_s.png", point2, Color.white);
    sellStopTCursor = UiUtil.createCursor("Sell Stop T Cursor", "images/cursors/sell_stp_t.png", point2, Color.white);
    sellLimitSCursor = UiUtil.createCursor("Sell Limit S Cursor", "images/cursors/sell_lmt_s.png", point2, Color.white);
    sellLimitTCursor = UiUtil.createCursor("Sell Limit T Cursor", "images/cursors/sell_lmt_t.png", point2, Color.white);

    buyStopSCursor = UiUtil.createCursor("Buy Stop S Cursor", "images/cursors/buy_stp_s.png", point2, Color.white);
    buyStopTCursor = UiUtil.createCursor("Buy Stop T Cursor", "images/cursors/buy_stp_t.png", point2, Color.white);
    buyLimitSCursor = UiUtil.createCursor("Buy Limit S Cursor", "images/cursors/buy_lmt_s.png", point2, Color.white);
    buyLimitTCursor = UiUtil.createCursor("Buy Limit T Cursor", "images/cursors/buy_lmt_t.png", point2, Color.white);

    buyLimitOcoCursor = UiUtil.createCursor("Buy Limit OCO Cursor", "images/cursors/buy_oco_lmt.png", point2, Color.white);
    sellLimitOcoCursor = UiUtil.createCursor("Sell Limit OCO Cursor", "images/cursors/sell_oco_lmt.png", point2, Color.white);
    buyStopOcoCursor = UiUtil.createCursor("Buy Stop OCO Cursor", "images/cursors/buy_oco_stp.png", point2, Color.white);
    sellStopOcoCursor = UiUtil.createCursor("Sell Stop OCO Cursor", "images/cursors/sell_oco_stp.png", point2, Color.white);
    buyLimitStopOcoCursor = UiUtil.createCursor("Buy Limit Stop OCO Cursor", "images/cursors/buy_oco_ls.png", point2, Color.white);
    sellLimitStopOcoCursor = UiUtil.createCursor("Sell Limit Stop OCO Cursor", "images/cursors/sell_oco_ls.png", point2, Color.white);
  }

  /**
   * this.host is assigned before buildComponents, which creates the quick search box only when a
   * host exists. buildComponents must run before setInstrument, which uses quantityField,
   * quantityToolbar and bracketPanel. initListeners comes last because it reads the instrument set
   * just before it.
   */
  public OrderPanel(ChartWindow host, MWInstrument instrument)
  {
    keyActions.attach(host);
    this.host = host;
    addCommandHandlers();
    buildComponents();
    setInstrument(instrument);
    initListeners();
  }

  /**
   * Builds the panel in the same order as the ChartWindow constructor; a DomFrame host is stored
   * in the same field, and only a DomFrame host gets the status text from notifyHost.
   */
  public OrderPanel(DomFrame host, MWInstrument instrument)
  {
    keyActions.attach(host);
    this.host = host;
    addCommandHandlers();
    buildComponents();
    setInstrument(instrument);
    initListeners();
  }

  /**
   * host stays null here, so the panel has no quick search box and always shows the toolbar.
   * initListeners first selects the service default account; the later setAccount call then
   * applies the context's account, which wins when it is not null. A preferred width of 400 falls
   * below the 425 breakpoint, which gives the compact three-row layout.
   */
  public OrderPanel(AnalysisHost orderContext)
  {
    this.orderContext = orderContext;
    keyActions.attach(orderContext.getChartWindow());
    addCommandHandlers();
    buildComponents();
    setInstrument(orderContext.getInstrument());
    initListeners();
    setAccount(orderContext.getAccount());
    setMinimumSize(new Dimension(200, 0));
    setPreferredSize(new Dimension(400, 0));
  }

  /**
   * Turning showHistogram off only changes the field: the model built in buildComponents keeps its
   * earlier setting until setShowHistogram is called or setInstrument creates a new model. The
   * panel registers with all three registries before the first label update and the queued
   * rebuild, and selects the default account last.
   */
  private void initListeners()
  {
    if (CommonUtils.isMac())
      setBackground(Colors.MAC_BG);
    if (!ServiceHome.supportsTrades(instrument))
      showHistogram = false;
    ServiceHome.addUpdateListener(this);
    OrderDirectory.addListener(this);
    PositionDirectory.addListener(this);
    updatePositionLabels();
    addMouseMotionListener(new DomCursorListener(this));
    addComponentListener(new ResizeListener(this));
    rebuild();
    setAccount(ServiceHome.getDefaultAccountFor(instrument));
  }

  /**
   * Defers the reset to the event dispatch thread, since the callback may arrive on another
   * thread.
   */
  @Override
  public final void watchListsCleared()
  {
    SwingUtilities.invokeLater(new ResetTask(this));
  }

  /**
   * Registers these actions in keyActions so that lookup and handleKeyStroke can find them; the
   * flatten, reverse and cancel-all buttons get separate instances of these actions in
   * buildComponents.
   */
  private void addCommandHandlers()
  {
    add2(new RefreshAction(this));
    add2(new LockAction(this));
    add2(new OpenWindowAction(this));
    add2(new OpenTickerInfoAction(this));
    add2(new ClosePositionsByInstrumentAction(this));
    add2(new ReversePositionAction(this));
    add2(new CancelOrderAction(this));
  }

  /**
   * Enters replay mode. The current account id is saved before refreshAccounts replaces the combo
   * contents with the replay account alone. The table model then uses the chart's instrument as
   * its reference and listens to the chart's data source. refreshPositionListeners runs after
   * replayMode is set because isPositionHidden depends on that flag.
   */
  public final void onAccountSelected(ChartPanel2 chartPanel)
  {
    this.savedAccountId = getAccountId();
    this.replayMode = true;
    this.replayAccount = chartPanel.getReplayAccount();
    this.accountInstrument = chartPanel.getInstrument2();
    this.accountEnabled = chartPanel.getReplaySettings().isAccountEnabled();

    refreshAccounts();
    selectAccountId(replayAccount.getAccountID());

    tableModel.setReferenceInstrument(accountInstrument);
    tableModel.setUseReferenceInstrument(true);
    replayListenerModel = tableModel;
    chartPanel.getDataSource().addListener(tableModel);
    refreshPositionListeners();
    updatePositionLabels();
    updateSpreadLabel();
  }

  /**
   * Leaves replay mode and restores the account chosen before it. The model can already be null
   * after setInstrument(null), so the data-source listener is detached through the model kept
   * when replay started.
   */
  public final void onAccountCleared(ChartPanel2 chartPanel)
  {
    this.replayMode = false;
    this.replayAccount = null;
    this.accountInstrument = null;
    refreshAccounts();
    if (savedAccountId != null)
      selectAccountId(savedAccountId);
    if (replayListenerModel != null)
      chartPanel.getDataSource().removeListener(replayListenerModel);
    replayListenerModel = null;
    if (tableModel != null)
    {
      tableModel.setUseReferenceInstrument(false);
      tableModel.setReferenceInstrument((Instrument) null);
    }
    // Runs after replayMode goes false, so replay positions lose the listener and live positions
    // for the instrument get it back.
    refreshPositionListeners();
    updatePositionLabels();
    updateSpreadLabel();
  }

  @Override
  public final void add2(UiAction action)
  {
    keyActions.add2(action);
  }

  /**
   * A null element only resets locked and leaves every other flag unchanged. Each attribute is
   * applied only when present and non-empty, so an empty value written by getSettingsXml, such as
   * tif="", keeps the current value. An enum name that valueOf does not know throws
   * IllegalArgumentException out of this method.
   */
  public final void loadSettings(Element xml)
  {
    if (xml == null)
    {
      locked = true;
      return;
    }
    loadingSettings = true;
    String s = null;
    // Goes through setRowCount so that the existing model gets the new count as well.
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("rows")))
      setRowCount(CommonUtils.parseInt(s));
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showOrderTicket")))
      showOrderTicket = CommonUtils.parseBoolean(s);
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("doubleClickOrder")))
      doubleClickOrder = CommonUtils.parseBoolean(s);
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showQS")))
      showQS = CommonUtils.parseBoolean(s);
    // These setters update the table model at once, but their rebuild and relayout are skipped
    // while loadingSettings is true.
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showPL")))
      setShowPL(CommonUtils.parseBoolean(s));
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showBidAsk")))
      setShowBidAsk(CommonUtils.parseBoolean(s));
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showHistogram")))
      setShowHistogram(CommonUtils.parseBoolean(s));
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("usePips")))
      setUsePips(CommonUtils.parseBoolean(s));
    // Assigned directly, with no side effects.
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("locked")))
      locked = CommonUtils.parseBoolean(s);
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showGrid")))
      setShowGrid(CommonUtils.parseBoolean(s));
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showTotals")))
      setShowTotals(CommonUtils.parseBoolean(s));
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("showEntryExit")))
      setShowEntryExit(CommonUtils.parseBoolean(s));

    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("tif")))
      tif = TIF.valueOf(s);
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("orderExpiry")))
      orderExpiry = OrderExpiry.valueOf(s);
    // The combo box gets the value too, because getSettingsXml saves the combo's selection rather
    // than this field.
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("orderCombo")))
    {
      orderCombo = OrderCombo.valueOf(s);
      if (orderComboBox != null)
        orderComboBox.setSelectedItem(orderCombo);
    }

    // Reads the nested font element that getSettingsXml writes through CommonUtils.writeFont.
    Element fontElement = HttpUtil.findChildElement("font", xml);
    if (fontElement != null)
      setTableFont(CommonUtils.parseFont(fontElement));

    // If findAccount returns null, setAccount ignores it and the current selection stays.
    if (!CommonUtils.isNullOrEmpty(s = xml.getAttribute("accountID")))
      setAccount(ServiceHome.findAccount(s));

    loadingSettings = false;

    // After all flags are in place, the table is rebuilt once with the final row count and font,
    // and a refresh is queued for the event dispatch thread.
    tableModel.setRowCount(rowCount);
    rebuildTable();
    rebuild();
    SwingUtilities.invokeLater(new RefreshTask(this));
  }

  /**
   * Writes one settings element whose attribute names match those read by loadSettings, followed
   * by a nested font element. Null tif, orderExpiry or combo selection becomes an empty attribute,
   * which loadSettings then skips. The accountID attribute is left out when getAccountId is empty.
   */
  public final String getSettingsXml()
  {
    StringWriter w = new StringWriter();
    PrintWriter out = new PrintWriter(w);
    OrderCombo selectedOrderCombo = (OrderCombo) orderComboBox.getSelectedItem();
    out.println("  <settings rows=\"" + rowCount + "\" showOrderTicket=\"" + showOrderTicket + "\" doubleClickOrder=\"" + doubleClickOrder +
                "\" showQS=\"" + showQS + "\" showPL=\"" + showPL + "\" showBidAsk=\"" + showBidAsk + "\" showHistogram=\"" + showHistogram + "\" usePips=\"" + usePips +
                "\" locked=\"" + locked + "\" showGrid=\"" + showGrid + "\" showTotals=\"" + showTotals + "\" showEntryExit=\"" + showEntryExit + "\" " +
                "tif=\"" + (tif == null ? "" : tif.name()) + "\" orderExpiry=\"" + (orderExpiry == null ? "" : orderExpiry.name()) + "\" " +
                "orderCombo=\"" + (selectedOrderCombo == null ? "" : selectedOrderCombo.name()) + "\" " + (CommonUtils.isNullOrEmpty(getAccountId()) ? "" : "accountID=\"" + getAccountId() + "\" ") + ">");
    CommonUtils.writeFont(out, tableFont, "font", "    ");
    out.println("  </settings>");
    out.flush();
    return w.toString();
  }

  /**
   * Re-applies the header font and the style-dependent background and grid colours to the current
   * table, using the same colours as rebuildTable; it does nothing before a table exists.
   */
  public final void applyTableStyle()
  {
    JTable t = table;
    if (t == null)
      return;
    t.getTableHeader().setFont(ChartDefaults.getLegendFont());
    if (SettingsManager.getTableStyle() == TableStyle.LIGHT)
    {
      t.setBackground(Color.black);
      t.setGridColor(Color.black);
    }
    else
    {
      t.setBackground(Color.white);
      t.setGridColor(Color.white);
    }
  }

  /**
   * Detaches the panel from the service, the directories, the ticker, the presets manager and
   * every position it may have subscribed to. Setting disposed makes later rebuild and label
   * updates return early, including a rebuild already posted to the event queue.
   */
  public final void disposeView()
  {
    ServiceHome.removeUpdateListener(this);
    if (tableModel != null)
      tableModel.dispose();
    disposed = true;
    tableModel = null;
    instrument = null;
    if (ticker != null)
      ticker.removePropertyChangeListener(this);
    if (quantityField != null)
      OrderPresetManager.removeListener(quantityField);
    if (quantityToolbar != null)
      OrderPresetManager.removeListener(quantityToolbar);
    OrderDirectory.removeListener(this);
    PositionDirectory.removeListener(this);
    for (Position p : (List<Position>) PositionDirectory.getAll())
      p.removePropertyChangeListener(this);
  }

  /**
   * Account lists may change with the layout, so the refresh is deferred to the event dispatch
   * thread.
   */
  @Override
  public final void layoutChanged()
  {
    SwingUtilities.invokeLater(new AccountRefreshTask(this));
  }

  @Override
  public final void accept(MWInstrument ins)
  {
    setInstrument(ins);
  }

  /**
   * Events come from the ticker and from subscribed positions. In replay mode, events from the
   * live ticker are dropped while position events still pass. A spread change updates the spread
   * label, bid or ask changes update the position labels only when an account and an instrument
   * are present, and other property names are ignored.
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
    if (replayMode && evt.getSource() == ticker)
      return;
    String name = evt.getPropertyName();
    if (CommonUtils.isEqual(name, "spread"))
      updateSpreadLabel();
    else if (getSelectedAccount() != null && instrument != null)
    {
      if (CommonUtils.isAnyOf(name, new String[] {"bidPrice", "askPrice"}))
        updatePositionLabels();
    }
  }

  /**
   * Takes the absolute spread, so -0.25 and 0.25 give the same text, formats it with two decimals
   * and skips the repaint when the text is unchanged. spreadLabel is null only before
   * buildComponents creates it.
   */
  public final void updateSpreadLabel()
  {
    if (spreadLabel == null)
      return;
    float val = Math.abs(ticker.getSpread());
    String spreadVal = CommonUtils.formatDouble(val, 2);
    if (CommonUtils.isEqual(spreadVal, spreadLabel.getText()))
      return;
    spreadLabel.setBackground(Colors.POSITION_BG);
    spreadLabel.setText(spreadVal);
    spreadLabel.repaint();
  }

  /**
   * With no instrument or no account, both labels show N/A. Otherwise the instrument is resolved
   * for the account's service type before the position and P&L are looked up, so the values match
   * that account's feed. Text is set and repainted only when it changes.
   */
  final void updatePositionLabels()
  {
    if (disposed)
      return;

    MWInstrument ins = instrument;
    String na = Messages.getString("LBL_NA");
    Account act = getSelectedAccount();
    if (ins == null || act == null)
    {
      if (positionLabel != null && !CommonUtils.isEqual(na, positionLabel.getText()))
      {
        positionLabel.setBackground(Colors.POSITION_BG);
        positionLabel.setText(na);
        positionLabel.repaint();
      }
      if (pnlLabel != null && !CommonUtils.isEqual(na, pnlLabel.getText()))
      {
        pnlLabel.setBackground(Colors.PNL_BG);
        pnlLabel.setText(na);
        pnlLabel.repaint();
      }
      return;
    }

    // Update position and P&L labels
    ins = ins.getInstrument(act.getServiceType());
    // Signed position: positive is long and gets the buy colour, negative is short and gets the
    // sell colour, and zero shows N/A on the neutral background. For example -3 shows as the
    // formatted quantity, '@', then the formatted average price.
    int pos = PositionDirectory.getPosition(ins, act.getAccountID());

    if (positionLabel != null)
    {
      String txt = na;
      if (pos != 0)
      {
        txt = ComponentFactory.formatQuantity(pos) + '@' + ins.formatValue(PositionDirectory.getAvgPrice(ins, act.getAccountID()));
        if (pos > 0)
        {
          if (ChartDefaults.isCancelledOrders())
            positionLabel.setBackground(Colors.ACTION_BUY_BTN_GREEN);
          else positionLabel.setBackground(Colors.ACTION_BUY_BTN_BLUE);
        }
        else positionLabel.setBackground(Colors.ACTION_SELL_BTN);
      }
      else positionLabel.setBackground(Colors.POSITION_BG);

      if (!CommonUtils.isEqual(txt, positionLabel.getText()))
      {
        positionLabel.setText(txt);
        positionLabel.repaint();
      }
    }

    if (pnlLabel == null)
      return;
    float pnl = PositionDirectory.getPnL(ins, act.getAccountID());
    String pnlStr = na;
    // P&L text appears only when both the P&L and the position are non-zero, so a flat position
    // shows N/A even if getPnL returns a value. A negative P&L takes the sell colour.
    if (pnl == 0f || pos == 0)
      pnlLabel.setBackground(Colors.PNL_BG);
    else
    {
      if (pnl < 0)
        pnlLabel.setBackground(Colors.ACTION_SELL_BTN);
      else if (ChartDefaults.isCancelledOrders())
          pnlLabel.setBackground(Colors.ACTION_BUY_BTN_GREEN);
      else pnlLabel.setBackground(Colors.ACTION_BUY_BTN_BLUE);
      pnlStr = ComponentFactory.formatPnl(pnl);
    }

    if (!CommonUtils.isEqual(pnlStr, pnlLabel.getText()))
    {
      pnlLabel.setText(pnlStr);
      pnlLabel.repaint();
    }
  }

  /**
   * Does nothing once the model has been cleared by setInstrument(null) or disposeView; otherwise
   * the column setup is re-applied to the current table after the refresh.
   */
  public final void refreshTable()
  {
    if (tableModel == null)
      return;
    tableModel.refresh();
    tableModel.configureColumns(table);
    UiUtil.scrollToPosition((JComponent) table, 2);
  }

  public final void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public final boolean isLocked()
  {
    return locked;
  }

  /**
   * The flag is stored even with no table yet, so the next rebuildTable applies it. Grid lines get
   * 1x1 intercell spacing and no grid gets 0x0.
   */
  public final void setShowGrid(boolean show)
  {
    showGrid = show;

    if (table == null)
      return;

    if (showGrid)
      table.setIntercellSpacing(new Dimension(1, 1));
    else table.setIntercellSpacing(new Dimension(0, 0));

    table.setShowGrid(showGrid);

    if (!loadingSettings)
      table.revalidate();
  }

  public final boolean isShowGrid()
  {
    return showGrid;
  }

  public final boolean isShowTotals()
  {
    return showTotals;
  }

  /**
   * The totals border is bound to the current table and model; rebuildTable makes a fresh one for
   * each new table. tableScrollPane is used without a null check and exists once buildComponents
   * has run.
   */
  public final void setShowTotals(boolean show)
  {
    showTotals = show;
    if (showTotals)
      tableScrollPane.setViewportBorder(new DomTotalsBorder(table, tableModel));
    else tableScrollPane.setViewportBorder(null);
  }

  /**
   * bracketPanel is added only inside layoutComponents, so a forced relayout is needed for the
   * change to show.
   */
  public final void setShowEntryExit(boolean show)
  {
    showEntryExit = show;
    layoutComponents(true);
  }

  public final boolean isShowEntryExit()
  {
    return showEntryExit;
  }

  public final String getDomTitle()
  {
    if (instrument != null)
      return "DOM:" + instrument.getSymbolDisplay();
    return "<DOM>";
  }

  /**
   * Walks every known position, subscribing to the visible ones and unsubscribing from the hidden
   * ones. Callers run it after instrument or replay changes so that subscriptions follow
   * isPositionHidden.
   */
  private void refreshPositionListeners()
  {
    for (Position p : (List<Position>) PositionDirectory.getAll())
    {
      if (isPositionHidden(p))
        p.removePropertyChangeListener(this);
      else p.addPropertyChangeListener(this);
    }
  }

  public final MWInstrument getInstrument()
  {
    return instrument;
  }

  /**
   * A null instrument disposes and clears the model and instrument and drops position
   * subscriptions, but keeps the ticker listener. Passing the current instrument again does
   * nothing. Otherwise the ticker listener moves to the new ticker, and a model is created only if
   * a previous null call removed one. Failures while the model is set up are printed and the rest
   * of the update still runs.
   */
  public final void setInstrument(MWInstrument ins)
  {
    if (ins == null)
    {
      if (tableModel != null)
        tableModel.dispose();
      this.tableModel = null;
      this.instrument = null;
      refreshPositionListeners();
      return;
    }

    if (ins == instrument)
      return;
    instrument = ins;

    if (ticker != null)
      ticker.removePropertyChangeListener(this);
    ticker = Ticker.getTicker(ins);
    ticker.addPropertyChangeListener(this);
    ((InstrumentAction) lookup(ChartActions.EDIT_ORDER_PRESETS)).setTicker(ticker);

    quantityField.setInstrument(instrument);
    quantityToolbar.doLayout();

    try
    {
      if (tableModel == null)
      {
        // The new model gets the current display flags, then the table and layout are rebuilt
        // around it.
        tableModel = new DomTableModel2(rowCount);
        tableModel.setShowPnl(showPL);
        tableModel.setShowBidAsk(showBidAsk);
        tableModel.setShowHistogram(showHistogram);
        tableModel.setPointMode(usePips);
        tableModel.setOwner(this);
        
        rebuildTable();
        layoutComponents(true);
      }
      tableModel.setInstrument(ins);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    updateSpreadLabel();
    updatePositionLabels();

    if (bracketPanel != null)
    {
      bracketPanel.setTicker(ticker);
      bracketPanel.refresh();
    }
    if (dataHelper != null)
      dataHelper.setInstrument(ins);
    // The account list depends on the instrument, so it is rebuilt here before the action buttons
    // refresh and the position subscriptions are re-evaluated.
    refreshAccounts();
    rebuild();
    refreshPositionListeners();
    if (host != null)
      host.onModified();
    layoutComponents(true);
  }

  final QuickSearchBox getDataHelper()
  {
    return dataHelper;
  }

  final JComboBox getOrderComboBox()
  {
    return orderComboBox;
  }

  final QuantityPanel getQuantityField()
  {
    return quantityField;
  }

  final AnalysisHost getOrderContext()
  {
    return orderContext;
  }

  /**
   * Creates every child component and the first table model; nothing is placed on screen until
   * layoutComponents runs.
   */
  private void buildComponents()
  {
    setLayout(new GridBagLayout());

    // The quick search box exists only with an ChartWindow host, so dataHelper stays null inside an
    // analysis host.
    if (host != null)
    {
      dataHelper = new QuickSearchBox();
      dataHelper.addListener(this);
    }

    accountComboBox = ComponentFactory.createAccountComboBox();
    accountComboBox.addItemListener(new AccountSelectionListener(this));

    // The order-type list is fixed here. TRAIL is included only when ServiceHome.isConnectionReady
    // is true for getSelectedAccount() at build time, and later account changes do not alter the
    // list.
    List<OrderCombo> list = new ArrayList<OrderCombo>();
    list.add(OrderCombo.LIMIT);
    list.add(OrderCombo.STOP);
    if (ServiceHome.isConnectionReady(getSelectedAccount()))
      list.add(OrderCombo.TRAIL);
    list.add(OrderCombo.LIMIT_S);
    list.add(OrderCombo.LIMIT_T);
    list.add(OrderCombo.STOP_S);
    list.add(OrderCombo.STOP_T);
    list.add(OrderCombo.LIMIT_SL);
    list.add(OrderCombo.LIMIT_TL);
    list.add(OrderCombo.STOP_SL);
    list.add(OrderCombo.STOP_TL);
    list.add(OrderCombo.OCO_LIMIT_STOP);
    list.add(OrderCombo.OCO_LIMIT);
    list.add(OrderCombo.OCO_STOP);
    orderComboBox = ComponentFactory.createComboBox(list.toArray());
    orderComboBox.setSelectedItem(orderCombo);
    // Keeps the combo's natural height while limiting its width to between 50 and 200 pixels.
    int height = orderComboBox.getPreferredSize().height;
    orderComboBox.setMinimumSize(new Dimension(50, height));
    orderComboBox.setPreferredSize(new Dimension(160, height));
    orderComboBox.setMaximumSize(new Dimension(200, height));

    quantityField = new QuantityPanel();
    height = quantityField.getPreferredSize().height;
    quantityField.setMinimumSize(new Dimension(50, height));
    quantityField.setPreferredSize(new Dimension(100, height));
    quantityField.setMaximumSize(new Dimension(100, height));
    // The toolbar hosts the quantity field; changes to the field trigger a repaint of the panel.
    quantityToolbar = new OrderTabSelector(quantityField);
    quantityField.addChangeListener(new RepaintChangeListener(this));
    quantityField.setLayoutContainer(quantityToolbar);

    orderTicketPanel = new DomToolBar(keyActions, this);

    // Created here so that the settings setters, which call tableModel without a null check, work
    // right after construction.
    tableModel = new DomTableModel2(rowCount);
    tableModel.setShowPnl(showPL);
    tableModel.setShowBidAsk(showBidAsk);
    tableModel.setShowHistogram(showHistogram);
    tableModel.setPointMode(usePips);
    tableModel.setOwner(this);

    boolean dark = WindowTheme.getTheme().isDark();
    cancelAllButton = WindowTheme.getTheme().isDark() ? UiUtil.createButton(Messages.getString("BTN_CANCEL_ALL")) :
      new JButton(Messages.getString("BTN_CANCEL_ALL"));
    cancelAllButton.setAction(new CancelAccountOrdersAction(this));
    // Custom button backgrounds are applied only off macOS.
    if (!CommonUtils.isMac())
    {
      cancelAllButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
    }
    cancelAllButton.setFont(FontDefaults.getButtonFont());

    flattenButton = createActionButton(new ClosePositionsByInstrumentAction(this));
    flattenButton.setText(Messages.getString("BTN_FLATTEN"));
    flattenButton.setFont(FontDefaults.getButtonFont());

    reverseButton = createActionButton(new ReversePositionAction(this));
    reverseButton.setText(Messages.getString("BTN_REVERSE"));
    // The reverse button is coloured only off macOS and outside dark themes; the buy colour
    // depends on ChartDefaults.isCancelledOrders, the same way as in updatePositionLabels.
    if (!CommonUtils.isMac() && !dark)
    {
      if (ChartDefaults.isCancelledOrders()) 
        reverseButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
      else reverseButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
      reverseButton.setForeground(Colors.ACTION_FG);
    }
    reverseButton.setFont(FontDefaults.getButtonFont());

    buyMarketButton = ComponentFactory.createTextButton(Messages.getString("BTN_BUY_MKT"));
    if (!CommonUtils.isMac())
    {
      if (ChartDefaults.isCancelledOrders())
        buyMarketButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
      else buyMarketButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
      buyMarketButton.setForeground(Colors.ACTION_FG);
    }
    buyMarketButton.setFont(FontDefaults.getButtonFont());
    buyMarketButton.addActionListener(new InstrumentAction2(this));

    sellMarketButton = ComponentFactory.createTextButton(Messages.getString("BTN_SELL_MKT"));
    if (!CommonUtils.isMac())
    {
      sellMarketButton.setBackground(Colors.ACTION_SELL_BTN);
      sellMarketButton.setForeground(Colors.ACTION_FG);
    }
    sellMarketButton.setFont(FontDefaults.getButtonFont());
    sellMarketButton.addActionListener(new InstrumentAction3(this));

    positionTitleLabel = new JLabel(Messages.getString("LBL_POSITION") + ':', SwingUtilities.TRAILING);
    positionTitleLabel.setFont(FontDefaults.getLabelFont());
    positionLabel = new JLabel(Messages.getString("LBL_NA"), SwingUtilities.TRAILING);
    positionLabel.setFont(FontDefaults.getLabelFont());
    positionLabel.setMinimumSize(new Dimension(80, 20));
    positionLabel.setPreferredSize(new Dimension(140, 20));
    positionLabel.setMaximumSize(new Dimension(140, 20));
    positionLabel.setOpaque(true);
    positionLabel.setBackground(Colors.POSITION_BG);
    positionLabel.setForeground(Colors.ACTION_FG);

    pnlTitleLabel = new JLabel(Messages.getString("LBL_PNL") + ':', SwingUtilities.TRAILING);
    pnlTitleLabel.setFont(FontDefaults.getLabelFont());
    pnlLabel = new JLabel(Messages.getString("LBL_NA"), SwingUtilities.TRAILING);
    pnlLabel.setOpaque(true);
    pnlLabel.setMinimumSize(new Dimension(50, 20));
    pnlLabel.setPreferredSize(new Dimension(70, 20));
    pnlLabel.setMaximumSize(new Dimension(70, 20));
    pnlLabel.setFont(FontDefaults.getLabelFont());
    pnlLabel.setBackground(Colors.PNL_BG);
    pnlLabel.setForeground(Colors.ACTION_FG);

    spreadTitleLabel = new JLabel(Messages.getString("LBL_SPREAD") + ':', SwingUtilities.TRAILING);
    spreadTitleLabel.setFont(FontDefaults.getLabelFont());
    spreadLabel = new JLabel(Messages.getString("LBL_NA"), SwingUtilities.TRAILING);
    spreadLabel.setOpaque(true);
    spreadLabel.setMinimumSize(new Dimension(45, 20));
    spreadLabel.setPreferredSize(new Dimension(45, 20));
    spreadLabel.setMaximumSize(new Dimension(45, 20));
    spreadLabel.setFont(FontDefaults.getLabelFont());
    spreadLabel.setBackground(Colors.POSITION_BG);
    spreadLabel.setForeground(Colors.ACTION_FG);

    bracketPanel = new EntryExitPanel();

    // The dispatcher must exist before rebuildTable attaches it to the table; otherwise the table
    // gets no mouse handling.
    mouseHandler = new MouseDispatcher();
    mouseHandler.setTarget(new DomMouseHandler(this, this));
    rebuildTable();
    refreshAccounts();
    rebuild();
  }

  public final void refreshLayout()
  {
    layoutComponents(true);
  }

  /**
   * Three width bands are used: below 425, 425 to 474, and 475 or more. Unless forced, a resize
   * that stays within one band only records the width, so going from 430 to 470 returns early
   * while 470 to 480 lays everything out again. The first call always lays out because lastWidth
   * starts at -1.
   */
  final void layoutComponents(boolean force)
  {
    int w = getWidth();

    // Only lay out again when the width moves into another layout range
    if (lastWidth != -1 && !force)
    {
      if (lastWidth < 425 && w < 425)
      {
        lastWidth = w;
        return;
      }
      else if (lastWidth >= 425 && lastWidth < 475 && w >= 425 && w < 475)
      {
        lastWidth = w;
        return;
      }
      else if (lastWidth >= 475 && w >= 475)
      {
        lastWidth = w;
        return;
      }
    }

    // Rebuilds the panel's children from scratch: an optional toolbar, an optional quantity row,
    // then the table, which takes all extra height because of its weighty of 1.
    removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 0;
    c.weightx = 1.0;
    c.insets.top = c.insets.bottom = c.insets.right = c.insets.left = 0;
    c.weightx = 1.0;
    // Without an ChartWindow host, as when built from an AnalysisHost, the toolbar is always shown.
    if (host != null ? host.isToolBarVisible() : true)
    {
      add(orderTicketPanel, c);
      c.gridy++;
    }

    if (showQS)
    {
      add(quantityToolbar, c);
      c.gridy++;
    }

    // Table
    c.gridy++;
    c.insets = new Insets(0, 0, 0, 0);
    c.weighty = 1.0;
    add(tableScrollPane, c);

    // Position summary
    if (w < 425)
    {
      JPanel p = new JPanel(new GridBagLayout());
      p.setOpaque(false);
      GridBagConstraints gc = new GridBagConstraints();
      gc.fill = GridBagConstraints.NONE;
      gc.gridx = 0;
      gc.gridy = 0;
      gc.insets.right = gc.insets.left = 0;
      gc.anchor = GridBagConstraints.EAST;
      p.add(positionLabel, gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.CENTER;
      gc.insets.left = 5;
      p.add(buyMarketButton, gc);
      gc.gridx++;
      p.add(flattenButton, gc);

      gc.gridy++;
      gc.gridx = 0;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.EAST;
      p.add(pnlLabel, gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.CENTER;
      gc.insets.left = 5;
      p.add(sellMarketButton, gc);
      gc.gridx++;
      p.add(cancelAllButton, gc);

      gc.gridy++;
      gc.gridx = 0;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.EAST;
      p.add(spreadLabel, gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.CENTER;
      gc.insets.left = 5;
      if (accountComboBox.getItemCount() > 1)
        p.add(accountComboBox, gc);
      gc.gridx++;
      p.add(reverseButton, gc);

      c.weighty = 0;
      c.gridy++;
      add(p, c);

      // The entry and exit panel needs both the flag and the DOM entitlement.
      if (showEntryExit && Entitlements.hasDom())
      {
        c.gridy++;
        c.gridy++;
        c.insets.left = c.insets.right = 5;
        c.insets.bottom = 2;
        add(bracketPanel, c);
        bracketPanel.refresh();
      }
    }
    else
    {
      JPanel p = new JPanel();
      p.setOpaque(false);
      JPanel p2 = new JPanel();
      p2.setOpaque(false);

      p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
      p.add(Box.createHorizontalGlue());
      if (w >= 475)
      {
        p.add(positionTitleLabel);
        p.add(Box.createHorizontalStrut(5));
      }
      p.add(positionLabel);
      p.add(Box.createHorizontalStrut(10));

      p.add(pnlTitleLabel);
      p.add(Box.createHorizontalStrut(5));
      p.add(pnlLabel);
      p.add(Box.createHorizontalStrut(10));

      p.add(spreadTitleLabel);
      p.add(Box.createHorizontalStrut(5));
      p.add(spreadLabel);
      p.add(Box.createHorizontalGlue());

      p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
      p2.add(Box.createHorizontalStrut(5));
      if (w >= 475 && accountComboBox.getItemCount() > 1)
        p2.add(accountComboBox);
      p2.add(flattenButton);
      p2.add(cancelAllButton);
      p2.add(reverseButton);
      p2.add(Box.createHorizontalGlue());
      p2.add(buyMarketButton);
      p2.add(sellMarketButton);
      p2.add(Box.createHorizontalStrut(5));

      c.weighty = 0;
      c.gridy++;
      c.insets.top = 2;
      add(p, c);

      c.weighty = 0;
      c.gridy++;
      c.insets.bottom = 2;
      add(p2, c);

      if (accountComboBox.getItemCount() > 1 && w < 475)
      {
        JPanel p3 = new JPanel();
        p3.setOpaque(false);
        p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
        p3.add(ComponentFactory.createLabel(Messages.getString("LBL_ACCOUNT"), false));
        p3.add(Box.createHorizontalStrut(5));
        p3.add(accountComboBox);
        c.weighty = 0;
        c.gridy++;
        c.insets.bottom = 2;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        add(p3, c);
      }

      if (showEntryExit && Entitlements.hasDom())
      {
        c.gridy++;
        c.insets.left = c.insets.right = 5;
        add(bracketPanel, c);
        bracketPanel.refresh();
      }
    }
    // Records the real width, so the next unforced call compares bands against it.
    lastWidth = getWidth();

    repaint();
  }

  public final int getRowCount()
  {
    return rowCount;
  }

  /**
   * Also updates the model when there is one; with no model the value waits for the next model
   * that is created.
   */
  public final void setRowCount(int rowCount)
  {
    this.rowCount = rowCount;
    if (tableModel != null)
      tableModel.setRowCount(rowCount);
  }

  public final Font getTableFont()
  {
    return tableFont;
  }

  /**
   * The table picks up the new font and the row height derived from it only on the next
   * rebuildTable; a null font throws when the bold form is derived.
   */
  public final void setTableFont(Font font)
  {
    tableFont = font;
    boldTableFont = tableFont.deriveFont(Font.BOLD);
  }

  public final Font getBoldTableFont()
  {
    return boldTableFont;
  }

  /** Shows a status message on the toolbar, such as the recenter countdown; a blank one removes it. */
  public final void setMessage(String msg)
  {
    // Runs on the event dispatch thread. The label is created once and reused; a blank message
    // removes it from the toolbar, and a non-blank one adds it only if it is not already there.
    SwingUtilities.invokeLater(() -> {
      if (orderTicketPanel == null)
        return;
      if (messageLabel == null)
        messageLabel = new JLabel();
      messageLabel.setText(msg);
      if (CommonUtils.isBlank(msg))
        orderTicketPanel.remove(messageLabel);
      else if (messageLabel.getParent() != orderTicketPanel)
        orderTicketPanel.add(messageLabel);
      orderTicketPanel.revalidate();
      orderTicketPanel.repaint();
    });
  }

  /**
   * A null account is ignored. The bracket panel gets the account id even when the account is
   * already selected, and only an actual change goes through the combo and selectAccountId.
   */
  public final void setAccount(Account act)
  {
    if (act == null)
      return;
    bracketPanel.setAccountId(act.getAccountID());
    if (act == accountComboBox.getSelectedItem())
      return;
    updatingAccounts = true;
    try
    {
      accountComboBox.setSelectedItem(act);
      selectAccountId(act.getAccountID());
    }
    finally
    {
      updatingAccounts = false;
    }
  }

  /**
   * Returns without changes when there is no model, which includes skipping the bracket panel
   * update; otherwise it refreshes the labels, the action buttons and the model's P&L for the new
   * account.
   */
  void selectAccountId(String accountId)
  {
    DomTableModel2 m = tableModel;
    if (m == null)
      return;
    if (bracketPanel != null)
      bracketPanel.setAccountId(accountId);
    updatePositionLabels();

    rebuild();
    m.refreshPnl();
  }

  /**
   * Falls back to the default account id for the instrument when the combo has no selection, for
   * example when no account matches the instrument.
   */
  public final String getAccountId()
  {
    Account a = (Account) accountComboBox.getSelectedItem();
    if (a != null)
      return a.getAccountID();
    return ServiceHome.getDefaultAccountIdFor(instrument);
  }

  public final Account getSelectedAccount()
  {
    Account a = (Account) accountComboBox.getSelectedItem();
    if (a != null)
      return a;
    return ServiceHome.getDefaultAccountFor(instrument);
  }

  /**
   * Rebuilds the combo items. During replay the replay account is the only item and is selected.
   * Otherwise the accounts for the instrument are listed without replay accounts. The previous
   * selection is kept if it is still listed; if not, the first account marked default is chosen,
   * or else the first listed. For example, previous A with [B, C(default)] selects C. An empty
   * list leaves nothing selected.
   */
  final void refreshAccounts()
  {
    updatingAccounts = true;
    try
    {
      Account a = (Account) accountComboBox.getSelectedItem();
      accountComboBox.removeAllItems();

      if (replayAccount != null)
      {
        a = replayAccount;
        accountComboBox.addItem(replayAccount);
      }
      else
      {
        List<Account> accts = ServiceHome.getAccountsForInstrument(instrument);
        if (!accts.contains(a))
          a = null;
        for (Account act : accts)
          if (act != null && !act.isReplayAccount())
            accountComboBox.addItem(act);

        // Select first or default account
        if (a == null && !CommonUtils.isEmpty(accts))
        {
          a = accts.get(0);
          for (Account ac : accts)
          {
              if (ac.isDefault())
              {
                  a =  ac;
                  break;
              }
          }
        }
      }
      if (a != null)
      {
        accountComboBox.setSelectedItem(a);
        if (bracketPanel != null)
          bracketPanel.setAccountId(a.getAccountID());
      }
    }
    finally
    {
      updatingAccounts = false;
    }
  }

  public final boolean isShowOrderTicket()
  {
    return showOrderTicket;
  }

  public final void setShowOrderTicket(boolean showOrderTicket)
  {
    this.showOrderTicket = showOrderTicket;
  }

  public final boolean isShowQS()
  {
    return showQS;
  }

  /**
   * Updates the model at once, with no table rebuild or relayout.
   */
  public final void setUsePips(boolean pips)
  {
    usePips = pips;
    tableModel.setPointMode(usePips);
  }

  public final boolean isUsePips()
  {
    return usePips;
  }

  public final void setShowQS(boolean showQS)
  {
    this.showQS = showQS;
  }

  public final boolean isDoubleClickOrder()
  {
    return doubleClickOrder;
  }

  public final void setDoubleClickOrder(boolean val)
  {
    doubleClickOrder = val;
  }

  public final boolean isShowPL()
  {
    return showPL;
  }

  /**
   * Showing or hiding a column changes the table structure, so the table is rebuilt and laid out
   * again unless settings are still loading. The bid/ask and histogram setters below work the same
   * way.
   */
  public final void setShowPL(boolean showPL)
  {
    this.showPL = showPL;
    tableModel.setShowPnl(showPL);
    if (loadingSettings)
      return;
    rebuildTable();
    layoutComponents(true);
  }

  public final boolean isShowBidAsk()
  {
    return showBidAsk;
  }

  public final void setShowBidAsk(boolean showBidAsk)
  {
    this.showBidAsk = showBidAsk;
    tableModel.setShowBidAsk(showBidAsk);
    if (loadingSettings)
      return;
    rebuildTable();
    layoutComponents(true);
  }

  public final boolean isShowHistogram()
  {
    return showHistogram;
  }

  public final void setShowHistogram(boolean showHistogram)
  {
    this.showHistogram = showHistogram;
    tableModel.setShowHistogram(showHistogram);
    if (loadingSettings)
      return;
    rebuildTable();
    layoutComponents(true);
  }

  /**
   * Only a DomFrame host can show the status text; other hosts and the AnalysisHost form ignore
   * it.
   */
  public final void notifyHost(String message)
  {
    if (host != null && host instanceof DomFrame)
      ((DomFrame) host).setStatus(message);
  }

    /**
     * Creates a new JTable each call with theme colours, the current font, grid and style. The row
     * height is the font's maximum ascent plus 5, so an ascent of 12 gives 17-pixel rows. It then
     * binds the shared model and mouse dispatcher and wraps the table in a new scroll pane with
     * the totals border applied when enabled.
     */
    private void rebuildTable()
    {
        table = UiUtil.createTable(null, WindowTheme.getTheme().TABLE_ROW_BG1, WindowTheme.getTheme().TABLE_ROW_BG2);
        table.setFont(tableFont);
        table.getTableHeader().setFont(ChartDefaults.getLegendFont());
        if (WindowTheme.getTheme().TABLE_HEADER_TEXT != null)
            table.getTableHeader().setForeground(WindowTheme.getTheme().TABLE_HEADER_TEXT);

        table.setSelectionBackground(WindowTheme.getTheme().TABLE_SEL_BG);
        table.setSelectionForeground(WindowTheme.getTheme().TABLE_SEL_FG);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCursor(Cursor.getDefaultCursor());
        table.setRowSelectionAllowed(true);

        int minHeight = UiUtil.getFontMetrics(tableFont).getMaxAscent() + 5;
        table.setRowHeight(minHeight);
        table.addMouseMotionListener(mouseHandler);
        table.addMouseListener(mouseHandler);

        if (showGrid)
            table.setIntercellSpacing(new Dimension(1, 1));
        else table.setIntercellSpacing(new Dimension(0, 0));

        table.setShowGrid(showGrid);
        if (SettingsManager.getTableStyle() == TableStyle.LIGHT)
        {
            table.setBackground(Color.black);
            table.setGridColor(Color.black);
        }
        else
        {
            table.setBackground(Color.white);
            table.setGridColor(Color.white);
        }

        table.setOpaque(false);
        table.setBorder(BorderFactory.createEmptyBorder());
        table.setModel(tableModel);
        tableModel.configureColumns(table);
        tableScrollPane = ComponentFactory.createScrollPane(table);
        tableScrollPane.setOpaque(false);
        tableScrollPane.setBorder(BorderFactory.createEmptyBorder());

        if (showTotals)
            tableScrollPane.setViewportBorder(new DomTotalsBorder(table, tableModel));
        else tableScrollPane.setViewportBorder(null);
    }

  /**
   * Dark themes get the styled button from UiUtil; other themes get a plain Swing button bound to
   * the action.
   */
  private static JButton createActionButton(UiAction action)
  {
    if (WindowTheme.getTheme().isDark())
      return UiUtil.createButton(action);
    else return new JButton(action);
  }

  public final TIF getTif()
  {
    return tif;
  }

  public final void setTif(TIF tif)
  {
    this.tif = tif;
  }

  public final OrderExpiry getOrderExpiry()
  {
    return orderExpiry;
  }

  public final void setOrderExpiry(OrderExpiry orderExpiry)
  {
    this.orderExpiry = orderExpiry;
  }

  /**
   * Only cells drawn by OrderCell can hold action areas. The x position is made relative to the
   * cell, so x=250 in a cell starting at 200 and 100 wide asks OrderCell.rowHighlight(50, 100).
   * Any other renderer yields null.
   */
  final ActionDescriptor getTableCellHit(int x, int row, int col)
  {
    TableCellRenderer r = table.getCellRenderer(row, col);
    if (!(r instanceof OrderCell))
      return null;
    Rectangle rect = table.getCellRect(row, col, true);
    return OrderCell.rowHighlight(x - rect.x, rect.width);
  }

  /**
   * Updates the cursor without a mouse event by reading the global pointer position and converting
   * it to table coordinates; it stops when there is no pointer information or the pointer lies
   * outside the table.
   */
  public final void refreshHoverCursor()
  {
    if (table == null || locked)
      return;

    PointerInfo mi = MouseInfo.getPointerInfo();
    if (mi == null || mi.getLocation() == null)
      return;

    Point pt = new Point(mi.getLocation());
    SwingUtilities.convertPointFromScreen(pt, table);
    if (!table.contains(pt))
      return;
    updateCursor(pt);
  }

  /**
   * Nothing is sent unless canTrade allows it. With showOrderTicket on, the order opens in a
   * dialog; if building or showing the dialog throws, the order is placed directly instead.
   */
  private void submitOrder(MWOrder o)
  {
    if (!canTrade())
      return;

    if (showOrderTicket)
    {
      try
      {
        OrderDialog d = new OrderDialog(this, o);
        d.setVisible(true);
        return;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    // Without the ticket, or when it cannot be shown, the order is placed directly
    placeOrder(o);
  }

  /**
   * The order is queued as a SubmitOrderTask on the shared task queue rather than sent inline.
   */
  private void placeOrder(MWOrder o)
  {
    Context.getTaskQueue().submit(new SubmitOrderTask(this, o));
  }

  /**
   * Shows the default cursor when trading is not allowed or the panel is locked. Otherwise it
   * selects the hovered cell and picks a cursor from the order type and the hovered price. The
   * reference price is the ticker midpoint, or the replay instrument's midpoint during replay.
   */
  protected final void updateCursor(Point mouse)
  {
    JTable table = this.table;
    DomTableModel2 model;
    if ((model = tableModel) == null || table == null)
      return;

    if (!canTrade() || locked)
    {
      table.setCursor(Cursor.getDefaultCursor());
      return;
    }

    int rowIndex = table.rowAtPoint(mouse);
    int colIndex = table.columnAtPoint(mouse);
    int row = table.convertRowIndexToModel(rowIndex);
    int col = table.convertColumnIndexToModel(colIndex);
    table.changeSelection(rowIndex, colIndex, false, false);

    boolean ask = col == model.getAskColumn();
    boolean bid = col == model.getBidColumn();
    if (col == model.getPriceColumn() || bid || ask)
    {
      // The cursor shows which order a click would create at this price
      float price = model.getPrice(row);
      OrderCombo orderCombo = (OrderCombo) orderComboBox.getSelectedItem();
      float val = ticker.getMidpoint();
      if (accountInstrument != null)
        val = accountInstrument.getMidpoint();

      // A price equal to the reference counts as below it. For example, with LIMIT and a midpoint
      // of 100, hovering 101 in the price column shows the sell-limit cursor and in the bid column
      // the buy-stop cursor, while 99 in the ask column shows the sell-stop cursor.
      switch (orderCombo)
      {
        case LIMIT:
          if (price > val)
          {
            if (bid)
              table.setCursor(buyStopCursor);
            else table.setCursor(sellLimitCursor);
          }
          else
          {
            if (ask)
              table.setCursor(sellStopCursor);
            else table.setCursor(buyLimitCursor);
          }
          break;
        case STOP_LIMIT:
        case STOP:
          if (price > val)
          {
            if (ask)
              table.setCursor(sellLimitCursor);
            else table.setCursor(buyStopCursor);
          }
          else
          {
            if (bid)
              table.setCursor(buyLimitCursor);
            else table.setCursor(sellStopCursor);
          }
          break;
        case TRAIL:
          if (price > val)
          {
            if (ask)
              table.setCursor(sellLimitCursor);
            else table.setCursor(buyTrailCursor);
          }
          else
          {
            if (bid)
              table.setCursor(buyLimitCursor);
            else table.setCursor(sellTrailCursor);
          }
          break;

        case LIMIT_S:
          if (price > val)
            table.setCursor(sellLimitSCursor);
          else table.setCursor(buyLimitSCursor);
          break;
        case LIMIT_T:
          if (price > val)
            table.setCursor(sellLimitTCursor);
          else table.setCursor(buyLimitTCursor);
          break;
        case LIMIT_SL:
          if (price > val)
            table.setCursor(sellLimitSlCursor);
          else table.setCursor(buyLimitSlCursor);
          break;
        case LIMIT_TL:
          if (price > val)
            table.setCursor(sellLimitTlCursor);
          else table.setCursor(buyLimitTlCursor);
          break;
        case STOP_SL:
          if (price > val)
            table.setCursor(buyStopSlCursor);
          else table.setCursor(sellStopSlCursor);
          break;
        case STOP_S:
          if (price > val)
            table.setCursor(buyStopSCursor);
          else table.setCursor(sellStopSCursor);
          break;
        case STOP_T:
          if (price > val)
            table.setCursor(buyStopTCursor);
          else table.setCursor(sellStopTCursor);
          break;
        case STOP_TL:
          if (price > val)
              table.setCursor(buyStopTlCursor);
          else table.setCursor(sellStopTlCursor);
          break;

        case OCO_LIMIT:
          if (price > val)
              table.setCursor(buyLimitOcoCursor);
          else table.setCursor(sellLimitOcoCursor);
          break;
        case OCO_STOP:
          if (price > val)
              table.setCursor(sellStopOcoCursor);
          else table.setCursor(buyStopOcoCursor);
          break;
        case OCO_LIMIT_STOP:
          if (price > val)
              table.setCursor(buyLimitStopOcoCursor);
          else table.setCursor(sellLimitStopOcoCursor);
          break;
        default:
          break;
      }
    }
    else if (col == model.getOrdersColumn() && model.hasOrders(row))
    {
      ActionDescriptor a = getTableCellHit(mouse.x, rowIndex, colIndex);
      if (a == null)
        table.setCursor(UiUtil.getMoveCursor());
      else table.setCursor(Cursor.getDefaultCursor());
    }
    else if (col == model.getPositionsColumn() && model.hasPosition(row))
    {
      ActionDescriptor a = getTableCellHit(mouse.x, rowIndex, colIndex);
      if (a == null)
        table.setCursor(UiUtil.getMoveCursor());
      else table.setCursor(Cursor.getDefaultCursor());
    }
    else table.setCursor(Cursor.getDefaultCursor());
  }

  /**
   * These TradingListener callbacks do nothing here; only created, cancelled, rejected, removed
   * and filled order events trigger rebuild.
   */
  @Override
  public final void removeAllOrders()
  {
  }

  @Override
  public final void removeAllOrders(AbstractService service)
  {
  }

  /**
   * Events for other instruments, or for the wrong account or replay state, are ignored. Any
   * exception from rebuild is discarded here so it does not reach the code that delivered the
   * event; the same holds for the handlers below.
   */
  @Override
  public final void orderCancelled(MWOrder o)
  {
    if (isOrderHidden(o))
      return;
    try
    {
      rebuild();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void orderRejected(MWOrder o)
  {
    if (isOrderHidden(o))
      return;
    try
    {
      rebuild();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void orderRemoved(MWOrder o)
  {
    if (isOrderHidden(o))
      return;
    try
    {
      rebuild();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void orderFilled(MWOrder o)
  {
    if (isOrderHidden(o))
      return;
    try
    {
      rebuild();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void orderCreated(MWOrder o)
  {
    if (isOrderHidden(o))
      return;
    try
    {
      rebuild();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void orderModified(MWOrder o)
  {
  }

  @Override
  public final void orderUpdated(MWOrder o)
  {
  }

  @Override
  public final void orderStatusChanged(String orderStatus, String remainingQty)
  {
  }

  @Override
  public final void connectionReset()
  {
  }

  /**
   * Closed positions are neither subscribed nor refreshed; visible open ones get the property
   * listener and a queued refresh.
   */
  @Override
  public final void positionAdded(Position p)
  {
    if (isPositionHidden(p))
      return;
    if (p.isClosed())
      return;
    p.addPropertyChangeListener(this);
    schedulePositionRefresh();
  }

  @Override
  public final void positionRemoved(Position p)
  {
    if (isPositionHidden(p))
      return;
    schedulePositionRefresh();
  }

  /**
   * The listener is removed before the refresh is queued; positionClosed2 does the same.
   */
  @Override
  public final void positionChanged(Position p)
  {
    if (isPositionHidden(p))
      return;
    p.removePropertyChangeListener(this);
    schedulePositionRefresh();
  }

  @Override
  public final void positionClosed2(Position p)
  {
    if (isPositionHidden(p))
      return;
    p.removePropertyChangeListener(this);
    schedulePositionRefresh();
  }

  /**
   * Posts a RefreshDomRunnable to the event dispatch thread, so each position event queues its own
   * refresh.
   */
  private void schedulePositionRefresh()
  {
    SwingUtilities.invokeLater(new RefreshDomRunnable(this));
  }

  @Override
  public final void positionSummaryAdded(PositionSummary ps)
  {
  }

  @Override
  public final void positionSummaryChanged(PositionSummary ps)
  {
  }

  /**
   * Checks disposed both before posting and again on the event dispatch thread, because
   * disposeView may run in between. Each button action gets the current instrument and account,
   * and the button is enabled only when its action is enabled and canTrade allows trading.
   */
  @Override
  public final void rebuild()
  {
    if (keyActions == null || disposed)
      return;

    SwingUtilities.invokeLater(() ->
    {
      if (keyActions == null || disposed)
        return;
      keyActions.rebuild();
      CancelAccountOrdersAction a;
      if ((a = (CancelAccountOrdersAction) cancelAllButton.getAction()) != null)
      {
        a.setInstrument(instrument);
        a.setAccountId(getAccountId());
        a.refresh();
        cancelAllButton.setEnabled(a.isEnabled() && canTrade());
      }
      ClosePositionsByInstrumentAction b;
      if ((b = (ClosePositionsByInstrumentAction) flattenButton.getAction()) != null)
      {
        b.setInstrument(instrument);
        b.setAccountId(getAccountId());
        b.refresh();
        flattenButton.setEnabled(b.isEnabled() && canTrade());
      }
      ReversePositionAction c;
      if ((c = (ReversePositionAction) reverseButton.getAction()) != null)
      {
        c.setInstrument(instrument);
        c.setAccountId(getAccountId());
        c.refresh();
        reverseButton.setEnabled(c.isEnabled() && canTrade());
      }
      buyMarketButton.setEnabled(canTrade());
      sellMarketButton.setEnabled(canTrade());
    });
  }

  /**
   * Without the trade entitlement nothing can be traded; in replay mode the result is the chart's
   * account-enabled setting, and otherwise it is true.
   */
  final boolean canTrade()
  {
    if (!Entitlements.hasTrade())
      return false;
    if (replayMode)
      return accountEnabled;
    return true;
  }

  @Override
  public final UiAction lookup(ActionDescriptor action)
  {
    if (keyActions == null)
      return null;
    return keyActions.lookup(action);
  }

  @Override
  public final Collection getAll()
  {
    return keyActions.getAll();
  }

  @Override
  public final boolean handleKeyStroke(KeyStroke stroke)
  {
    return keyActions.handleKeyStroke(stroke);
  }

  @Override
  public final void setStyle(InteractiveItem item)
  {
    keyActions.setStyle(item);
  }

  /**
   * Instruments are compared by reference. In replay, only the selected account's positions are
   * visible, while outside replay every replay position is hidden; a null position or a disposed
   * panel hides everything.
   */
  private boolean isPositionHidden(Position p)
  {
    if (p == null || disposed)
      return true;
    if (p.getInstrument() != instrument)
      return true;
    if (replayMode && !CommonUtils.isEqual(getAccountId(), p.getAccountId()))
      return true;
    if (!replayMode && p.isReplay())
      return true;
    return false;
  }

  /**
   * Applies the same visibility rules as isPositionHidden, here to orders.
   */
  private boolean isOrderHidden(MWOrder o)
  {
    if (o == null || disposed)
      return true;
    if (o.getInstrument() != instrument)
      return true;
    if (replayMode && !CommonUtils.isEqual(getAccountId(), o.getAccountID()))
      return true;
    if (!replayMode && o.isReplay())
      return true;
    return false;
  }

  /**
   * Static forwarders that let other classes reach the panel's methods, including the private
   * submitOrder and placeOrder.
   */
  static void changeAccount(OrderPanel panel, String accountId)
  {
    panel.selectAccountId(accountId);
  }

  /**
   * Returns without an order when there is no instrument, trading is not allowed, or the quantity
   * is zero. The market order always uses TIF.DAY, gets the expiry only if orderExpiry is set, and
   * goes through submitOrder, so the ticket may still open; sellMarket does the same for a sell.
   */
  static void buyMarket(OrderPanel panel)
  {
    if (panel.instrument == null || !panel.canTrade())
      return;
    int qty = panel.quantityField.getQuantity();
    if (qty == 0)
      return;
    MWOrder order = OrderDirectory.createMarketOrder(panel.getAccountId(), panel.instrument, OrderAction.BUY,
        TIF.DAY, qty, panel.accountInstrument);
    if (panel.orderExpiry != null)
      order.setExpiryDate(panel.orderExpiry.toLong());
    panel.submitOrder(order);
  }

  static void sellMarket(OrderPanel panel)
  {
    if (panel.instrument == null || !panel.canTrade())
      return;
    int qty = panel.quantityField.getQuantity();
    if (qty == 0)
      return;
    MWOrder order = OrderDirectory.createMarketOrder(panel.getAccountId(), panel.instrument, OrderAction.SELL,
        TIF.DAY, qty, panel.accountInstrument);
    if (panel.orderExpiry != null)
      order.setExpiryDate(panel.orderExpiry.toLong());
    panel.submitOrder(order);
  }

  /**
   * Goes straight to placeOrder, skipping the canTrade check and the order ticket that submitOrder
   * applies.
   */
  static void sendOrder(OrderPanel panel, MWOrder order)
  {
    panel.placeOrder(order);
  }

  /**
   * The y argument is not used; the hit is worked out from x within the cell.
   */
  static ActionDescriptor getCellHit(OrderPanel panel, int x, int y, int row, int col)
  {
    return panel.getTableCellHit(x, row, col);
  }

  /**
   * Unlike sendOrder, this path applies canTrade and may show the order ticket.
   */
  static void openOrder(OrderPanel panel, MWOrder order)
  {
    panel.submitOrder(order);
  }

  /**
   * The whole list is queued as one task, with no canTrade check or ticket here.
   */
  static void submitOrders(OrderPanel panel, List orders)
  {
    Context.getTaskQueue().submit(new SubmitOrdersTask(panel, orders));
  }
}
