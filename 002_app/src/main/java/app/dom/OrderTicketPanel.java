/*
 * Swing order ticket that shows a quote table, the order fields and optional stop, trailing and
 * limit bracket child orders for one bound MWOrder, or for the host's instrument when no order is
 * bound. setOrder moves the property listeners from the old order to the new one and rebuilds the
 * quote table and trade routes; populateFields then refills every widget, rebuilds the bracket
 * spinners, lays the panel out again and sets which fields are enabled. applyToOrder works the
 * other way: it copies widget values into the order's adjusted fields and creates or links its
 * bracket children. The shared updating flag is raised whenever code writes to widgets, so change
 * listeners do not write those values back, and propertyChange queues order changes onto the Swing
 * event thread to mirror them in the widgets.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TradeRoute;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.columns.ColumnConfig;
import app.columns.GenericInstrumentTable;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.study.TickerInstrument;
import app.ui.PriceFormatter;
import app.ui.QuantityPanel;
import ixlanor.Trigger;
import ixlanor.TriggerRegistry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Registered as a property-change listener on the bound order, its ticker, its replay instrument
 * and its stop-trail and limit children. setOrder, detach and switchInstrument add and remove
 * these registrations and must stay in step with one another.
 */
public final class OrderTicketPanel extends JPanel implements PropertyChangeListener
{
  /**
   * The order shown in the ticket, or null for an empty ticket that falls back to the host's
   * instrument. Most methods copy it to a local first, because propertyChange and queued tasks can
   * replace it between reads.
   */
  MWOrder order;
  /**
   * Receives onUpdate after setOrder and switchInstrument refresh the panel, and onCancel after
   * createDefaultOrder or switchInstrument replaces the order. detach sets it back to null.
   */
  PresetCallback listener = null;
  /**
   * Fixed by the constructor. When true, the panel leaves out the quote table, account row, PnL
   * labels, option selectors, market-range fields and header refresh, and it does not load
   * expirations or strikes.
   */
  private boolean compact = false;
  /**
   * Must be true for expirations and strikes to load, for the option selectors to appear and for
   * setOrder to queue the header refresh.
   */
  private boolean active = true;
  /**
   * Read by populateFields. Even when it is true, the bracket panel appears only for LMT, STP, MKT
   * and STPLMT tickets whose order has no parent.
   */
  private boolean bracketsVisible = true;
  /**
   * Raised while code writes to widgets or to the order, so that change listeners, the spinner
   * lambdas and propertyChange skip reacting to those writes. Each setter pairs it with a finally
   * block that lowers it again.
   */
  boolean updating = false;

  /**
   * Rebuilt by setOrder for each bound instrument, with size columns only where ServiceHome
   * reports quote sizes. subscribeTickers fills its rows and detach clears them.
   */
  private GenericInstrumentTable quoteModel;

  QuantityPanel quantityField;
  JToggleButton buyButton, sellButton;
  private JToggleButton noneButton;
  JComboBox orderTypeCombo;
  JComboBox tifCombo, tradeRouteCombo;
  private JComboBox accountCombo, expiryCombo;
  /**
   * trailPriceSpinner is replaced by populateFields each time an order is bound, so code must read
   * the field again after that call rather than keep the old instance.
   */
  JSpinner limitPriceSpinner, stopPriceSpinner, trailPriceSpinner, trailPointsSpinner, gtdSpinner;
  private JSpinner marketPriceSpinner, marketRangeSpinner;
  JCheckBox outsideRthCheck, stopPipsCheck, trailPipsCheck, limitPipsCheck, trailFixedCheck;
  private JCheckBox useMarketRangeCheck;
  JSpinner trailAmountSpinner;
  JButton ixlaNorButton;
  AnalysisHost host;

  private JPanel quotePanel, detailsPanel2, optionPanel, actionPanel;
  private JComboBox expirationCombo, strikeCombo;
  JComboBox optionTypeCombo;
  private JPanel instrumentTypePanel;
  JRadioButton stockRadio, optionRadio;

  JCheckBox limitCheck, stopCheck, trailCheck;
  /**
   * Built lazily and replaced whenever an order is bound: stopSpinner by updateTrailSpinner,
   * trailSpinner by updateStopSpinner and limitSpinner by updateLimitSpinner. rebuildLayout then
   * places the current instances into the bracket panel.
   */
  JSpinner limitSpinner, stopSpinner, trailSpinner;
  JButton trailAutoButton;
  private JPanel bracketPanel;
  private JLabel limitPnlLabel, stopPnlLabel, trailPnlLabel;

  /**
   * No host and not compact, so instrument lookups return null until an order is bound.
   */
  public OrderTicketPanel()
  {
    this(null, false);
  }

  /**
   * The host supplies the instrument, account and chart panel used while no order is bound. It may
   * be null.
   */
  public OrderTicketPanel(AnalysisHost host, boolean compact)
  {
    super(new GridBagLayout());
    this.host = host;
    this.compact = compact;
    buildComponents();
  }

  /**
   * Unhooks the quantity field from preset changes, unhooks every listener added in setOrder and
   * clears the quote rows.
   * With no order, only the quantity field is unhooked. The callback is always dropped.
   */
  public final void detach()
  {
    if (quantityField != null)
      OrderPresetManager.removeListener(quantityField);

    MWOrder order = this.order;
    if (order == null)
      return;

    Ticker ticker = order.getTicker();
    if (ticker != null)
      ticker.removePropertyChangeListener(this);

    TickerInstrument replay = order.getReplayInstrument();
    if (replay != null)
      replay.removePropertyChangeListener(this);

    // These removals match the registrations made at the end of setOrder. The order field itself
    // is kept, so a later setOrder with the same order stops at its identity check and does not
    // register again.
    order.removePropertyChangeListener(this);

    if (order.getStopTrailOrder() != null)
      order.getStopTrailOrder().removePropertyChangeListener(this);

    if (order.getLimitOrder() != null)
      order.getLimitOrder().removePropertyChangeListener(this);

    listener = null;

    if (quoteModel != null)
      quoteModel.clear();
  }

  private void buildComponents()
  {
    JToggleButton b;
    // Shared size for the buy and sell buttons. It is set as minimum, preferred and maximum, so
    // layout keeps them at 85 by 32 pixels.
    Dimension d = new Dimension(85, 32);
    Insets margin = new Insets(0, 0, 0, 0);

    ButtonGroup group = new ButtonGroup();
    b = buyButton = ComponentFactory.createToggleButton(Messages.getString("LBL_BUY"));
    // Custom colours apply only outside the native look and feel. The buy colour is green or blue
    // depending on ChartDefaults.isCancelledOrders, which matches the limit PnL label colour in
    // updatePnl.
    if (!CommonUtils.isNativeLaf())
    {
      if (ChartDefaults.isCancelledOrders())
        b.setBackground(Colors.ACTION_BUY_BTN_GREEN);
      else
        b.setBackground(Colors.ACTION_BUY_BTN_BLUE);
      b.setForeground(Colors.ACTION_FG);
    }
    b.setMinimumSize(d);
    b.setPreferredSize(d);
    b.setMaximumSize(d);
    b.setMargin(margin);
    b.setFont(FontDefaults.getButtonFont());
    group.add(b);

    b = sellButton = ComponentFactory.createToggleButton(Messages.getString("LBL_SELL"));
    if (!CommonUtils.isNativeLaf())
    {
      b.setBackground(Colors.ACTION_SELL_BTN);
      b.setForeground(Colors.ACTION_FG);
    }
    b.setMinimumSize(d);
    b.setPreferredSize(d);
    b.setMaximumSize(d);
    b.setMargin(margin);
    b.setFont(FontDefaults.getButtonFont());
    group.add(b);

    // Third member of the same button group, never placed in the layout. populateFields selects it
    // when no order is bound, which unselects buy and sell, and updateIcons then clears both
    // icons.
    noneButton = new JToggleButton("Off");
    group.add(noneButton);

    // One listener instance serves both buttons; at this point b refers to sellButton.
    BuySellListener buySellListener = new BuySellListener(this);
    b.addActionListener(buySellListener);
    buyButton.addActionListener(buySellListener);

    accountCombo = ComponentFactory.createComboBox();
    accountCombo.addItemListener(new AccountListener(this));

    quantityField = new QuantityPanel();
    orderTypeCombo = ComponentFactory.createComboBox();
    ixlaNorButton = ComponentFactory.createButton(Messages.getString("BTN_AUTO_TRAIL"));
    // No order is bound during construction, so getInstrument9 yields the host's instrument or
    // null.
    limitPriceSpinner = ComponentFactory.createPriceSpinner(getInstrument9(), 0.0);
    stopPriceSpinner = ComponentFactory.createPriceSpinner(getInstrument9(), 0.0);
    trailPriceSpinner = ComponentFactory.createPriceSpinner(getInstrument9(), 0.0);
    // Whole trail points from 1 to 99999 in steps of 1. applyToOrder writes this value only when
    // the order reports isTrailPts.
    trailPointsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    // Bounded by CommonUtils' minimum and maximum dates, with no initial value. populateFields
    // later shows the minimum date whenever an order has no GTD.
    gtdSpinner = new JSpinner(new SpinnerDateModel(new Date(CommonUtils.getMinDate()), new Date(CommonUtils.getMaxDate()), null, Calendar.DAY_OF_WEEK));
    gtdSpinner.setEditor(new JSpinner.DateEditor(gtdSpinner, "MM/dd/yyyy"));
    gtdSpinner.setPreferredSize(new Dimension(110, gtdSpinner.getPreferredSize().height));
    outsideRthCheck = ComponentFactory.createCheckBox("", true);
    tifCombo = ComponentFactory.createComboBox();
    expiryCombo = ComponentFactory.createComboBox();
    tradeRouteCombo = ComponentFactory.createComboBox();
    // Read-only display of the live price for market orders. propertyChange feeds it the bid or
    // ask from the order's ticker, and applyToOrder copies it into the order's rate.
    marketPriceSpinner = ComponentFactory.createPriceSpinner(null, 0.0);
    marketPriceSpinner.setEnabled(false);
    // Market range from 0 to 100 in steps of 0.1, starting at 0.10. populateFields resets it to
    // 0.10 when the order's range is not positive.
    marketRangeSpinner = new JSpinner(new SpinnerNumberModel(0.10, 0, 100d, 0.1));
    useMarketRangeCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_MARKET_RANGE"));
    useMarketRangeCheck.addActionListener(new RefreshAction(this));

    stopPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_PIPS"));
    trailPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_PIPS"));
    limitPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_PIPS"));
    trailFixedCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TRAIL_FIXED"));
    // Fixed trail amount from 10 to 1000 in steps of 1. applyToOrder sends it to the trail bracket
    // only when the account supports trail points.
    trailAmountSpinner = new JSpinner(new SpinnerNumberModel(10, 10, 1000, 1));

    stopPipsCheck.addActionListener(new StopAdjustAction(this));
    trailPipsCheck.addActionListener(new TrailAdjustAction(this));
    limitPipsCheck.addActionListener(new LimitAdjustAction(this));
    trailFixedCheck.addActionListener(new QuantityEnabler(this));
    ixlaNorButton.addActionListener(new IxlaNorAction(this));

    limitPriceSpinner.addChangeListener(new LimitPriceChangeListener(this));
    stopPriceSpinner.addChangeListener(new AuxPriceListener2(this));
    trailPointsSpinner.addChangeListener(new TrailPointsListener(this));
    tifCombo.addItemListener(new TifListener(this));
    tradeRouteCombo.addItemListener(new TradeRouteListener(this));
    expiryCombo.addItemListener(new RefreshListener2(this));
    orderTypeCombo.addItemListener(new OrderTypeListener(this));
    quantityField.addChangeListener(new QuantityListener(this));
    outsideRthCheck.addChangeListener(new OutsideRthListener2(this));
    gtdSpinner.addChangeListener(new GtdListener2(this));

    // Initial quote table with size columns. setOrder replaces this model and table when an order
    // is bound.
    quoteModel = new GenericInstrumentTable(new ColumnConfig[] { 
        InstrumentColumns.ORDER_TICKET_SYMBOL, 
        QuoteColumns.POSITION, 
        QuoteColumns.BID_SIZE, 
        QuoteColumns.BID_PRICE, 
        QuoteColumns.ASK_PRICE, 
        QuoteColumns.ASK_SIZE, 
        QuoteColumns.LAST_PRICE 
    });
    JTable table = ComponentFactory.createTable(quoteModel, null);
    // The rows are display only, so no row can be selected.
    table.setRowSelectionAllowed(false);
    quoteModel.attachTable(table);
    quotePanel = new JPanel(new BorderLayout());
    quotePanel.setOpaque(false);
    quotePanel.add(table.getTableHeader(), BorderLayout.NORTH);
    quotePanel.add(table, BorderLayout.CENTER);
    quotePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));
    
    actionPanel = new JPanel(new GridBagLayout());
    actionPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.insets.right = 3;
    c.insets.top = c.insets.bottom = 0;
    c.insets.left = 0;
    actionPanel.add(buyButton, c);
    c.gridx++;
    c.insets.left = 3;
    c.insets.right = 0;
    actionPanel.add(sellButton, c);

    // The stock and option radios choose between the underlying and an option contract. They are
    // shown only when rebuildLayout uses the option layout.
    stockRadio = new JRadioButton(Messages.getString("LBL_STOCK"));
    optionRadio = new JRadioButton(Messages.getString("LBL_OPTION"));
    stockRadio.setFont(FontDefaults.getButtonFont());
    optionRadio.setFont(FontDefaults.getButtonFont());
    ButtonGroup bg = new ButtonGroup();
    bg.add(stockRadio);
    bg.add(optionRadio);
    instrumentTypePanel = new JPanel(new GridBagLayout());
    instrumentTypePanel.setOpaque(false);
    stockRadio.addActionListener(new SelectionRefreshListener(this));
    optionRadio.addActionListener(new ActionRefreshListener(this));

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets.top = c.insets.bottom = 5;
    instrumentTypePanel.add(stockRadio, c);
    c.gridx++;
    c.insets.left = 8;
    instrumentTypePanel.add(optionRadio, c);

    detailsPanel2 = new JPanel(new GridBagLayout());
    detailsPanel2.setOpaque(false);

    // The option type, expiration and strike combos start with placeholder strings.
    // getSelectedExpiry and getSelectedStrike return null while a placeholder, rather than a
    // NameValue, is selected.
    optionTypeCombo = ComponentFactory.createComboBox();
    for (Enums.OptionType ot : Enums.OptionType.values())
      optionTypeCombo.addItem(ot);

    expirationCombo = ComponentFactory.createComboBox();
    expirationCombo.addItem(Messages.getString("LBL_SELECT_EXPIRATION"));

    strikeCombo = ComponentFactory.createComboBox();
    strikeCombo.addItem(Messages.getString("LBL_SELECT_STRIKE"));

    optionPanel = new JPanel(new GridBagLayout());
    optionPanel.setOpaque(false);
    // Rows start at gridy 1, because gridy is incremented before the first component is added.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;

    c.gridy++;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.EAST;
    optionPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRATION")), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    optionPanel.add(expirationCombo, c);

    c.gridy++;
    c.gridx = 0;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;
    optionPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STRIKE")), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    optionPanel.add(strikeCombo, c);

    c.gridy++;
    c.gridx = 0;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;
    optionPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CALL")), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    optionPanel.add(optionTypeCombo, c);

    c.gridy++;
    c.gridx = 0;
    // The empty panel takes all spare height so the option rows stay at the top.
    c.weighty = 1;
    optionPanel.add(UiUtil.createTransparentPanel(), c);

    expirationCombo.addItemListener(new ItemRefreshListener(this));
    strikeCombo.addItemListener(new ItemStateRefreshListener(this));
    optionTypeCombo.addItemListener(new TradeRefreshListener(this));

    // Filled by rebuildLayout with the limit, stop and trail bracket rows.
    bracketPanel = new JPanel(new GridBagLayout());
    bracketPanel.setOpaque(false);

    stopCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_STOP_ORDER"));
    trailCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TRAIL_ORDER"));
    limitCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_LIMIT_ORDER"));
    trailAutoButton = ComponentFactory.createButton(Messages.getString("BTN_AUTO_TRAIL"));

    stopPnlLabel = createPnlLabel();
    trailPnlLabel = createPnlLabel();
    limitPnlLabel = createPnlLabel();

    stopCheck.addActionListener(new ReferencePriceListener(this));
    trailCheck.addActionListener(new PriceActionListener(this));
    limitCheck.addActionListener(new ValuePriceListener(this));

    // Runs with no order bound. This builds the bracket spinners, lays the panel out and sets
    // enablement, so every field that later methods use exists once the constructor returns.
    populateFields();
  }

  public final void selectAccount(Account account)
  {
    // The identity check skips setting the combo when the account is already selected, so its item
    // listener does not fire again.
    if (account == getAccount())
      return;
    accountCombo.setSelectedItem(account);
  }

  
  public final void setOrder(MWOrder order)
  {
    // Binding the same order again does nothing, not even a refresh.
    if (order == this.order)
      return;
    // updating stays raised for the whole rebind, so widget listeners do not write half-filled
    // values into either order.
    updating = true;
    try
    {
      // Listeners on the outgoing order, its ticker, its replay instrument and its children are
      // removed before the order is replaced.
      if (this.order != null)
      {
        this.order.removePropertyChangeListener(this);
        if (this.order.getTicker() != null)
          this.order.getTicker().removePropertyChangeListener(this);
        if (this.order.getReplayInstrument() != null)
          this.order.getReplayInstrument().removePropertyChangeListener(this);
        if (this.order.getStopTrailOrder() != null)
          this.order.getStopTrailOrder().removePropertyChangeListener(this);
        if (this.order.getLimitOrder() != null)
          this.order.getLimitOrder().removePropertyChangeListener(this);

        // An outgoing order that is still new is discarded from OrderDirectory, unless OrderHelper
        // reports it as related to the incoming order; in that case the outgoing order is kept.
        if (this.order.isNew() && !OrderHelper.areRelatedOrders(this.order, order))
          OrderDirectory.discardOrder(this.order);
      }
      this.order = order;

      // The instrument that picks the quote columns comes from the order, else from the host. An
      // option is resolved through ComponentFactory.resolveOptionInstrument, and if that throws,
      // the option itself is used.
      MWInstrument inst = null;
      if (order != null)
        inst = order.getInstrument();
      if (inst == null && host != null)
        inst = host.getInstrument();
      if (inst != null && inst.isOption())
      {
        try
        {
          inst = ComponentFactory.resolveOptionInstrument(inst);
        }
        catch (MWException x)
        {
          x.printStackTrace();
        }
      }

      // With quote sizes the table has seven columns: symbol, position, bid size, bid, ask, ask
      // size and last. Without them it has five: the sizes and last price give way to the spread.
      if (ServiceHome.hasQuoteSizes(inst))
      {
        quoteModel = new GenericInstrumentTable(new ColumnConfig[] { 
            InstrumentColumns.ORDER_TICKET_SYMBOL, 
            QuoteColumns.POSITION, 
            QuoteColumns.BID_SIZE, 
            QuoteColumns.BID_PRICE, 
            QuoteColumns.ASK_PRICE, 
            QuoteColumns.ASK_SIZE, 
            QuoteColumns.LAST_PRICE 
        });
      }
      else
      {
        quoteModel = new GenericInstrumentTable(new ColumnConfig[] { 
            InstrumentColumns.ORDER_TICKET_SYMBOL, 
            QuoteColumns.POSITION, 
            QuoteColumns.BID_PRICE, 
            QuoteColumns.ASK_PRICE, 
            QuoteColumns.SPREAD
        });
      }

      JTable table = ComponentFactory.createTable(quoteModel, null);
      table.setRowSelectionAllowed(false);
      // The new table replaces the old one inside quotePanel, with its header on top.
      quotePanel.removeAll();
      quotePanel.add(table.getTableHeader(), BorderLayout.NORTH);
      quotePanel.add(table, BorderLayout.CENTER);

      if (order != null)
      {
        // Trade routes are refilled only when an order is bound. The order's own route is selected
        // if it has one, else the first listed route; an empty list leaves the combo empty.
        List routes = order.getTradeRoutes();
        tradeRouteCombo.removeAllItems();
        if (!CommonUtils.isEmpty(routes))
        {
          for (Object o : routes)
            tradeRouteCombo.addItem(o);
          if (order.getTradeRoute() != null)
            tradeRouteCombo.setSelectedItem(order.getTradeRoute());
          else
            tradeRouteCombo.setSelectedItem(routes.get(0));
        }
      }

      
      // setPrices runs before the accounts reload and before populateFields, which later
      // overwrites the limit and stop spinner values again.
      this.setPrices(order);
      this.loadAccountsFor();
      MWInstrument tmpinst = null;
      if (order != null)
        tmpinst = order.getInstrument();
      if (tmpinst == null && host != null)
        tmpinst = host.getInstrument();

      // The radios follow the bound instrument itself, not the resolved underlying, so an option
      // instrument selects the option radio.
      boolean isOption = tmpinst == null ? false : tmpinst.isOption();
      optionRadio.setSelected(isOption);
      stockRadio.setSelected(!isOption);

      // For an order that already exists, its child orders are fetched from OrderDirectory when it
      // has none yet, and its closing orders are resolved.
      if (order != null && order.exists())
      {
        if (!order.hasChildren())
          OrderDirectory.resolveChildren(order);
        order.resolveClosingOrders();
      }

      if (order != null)
        accountCombo.setSelectedItem(order.getAccount());

      if (isOption && tmpinst != null)
      {
        updating = true;
        optionTypeCombo.setSelectedItem(tmpinst.getOptionType());
        updating = false;
      }

      // The stock radio is labelled with the option root of the instrument's type, or with the
      // plain stock label when there is no instrument.
      stockRadio.setText(tmpinst == null ? Messages.getString("LBL_STOCK") : tmpinst.getInstrumentType().getOptionRoot().toString());
      // Switching between stock and option is allowed only for new orders.
      stockRadio.setEnabled(order == null ? false : order.isNew());
      optionRadio.setEnabled(order == null ? false : order.isNew());
      subscribeTickers();
      populateFields();
      if (listener != null)
        listener.onUpdate();
      // Listeners are registered only after the widgets have been filled. These are the
      // registrations that detach and the next setOrder remove.
      if (order != null)
      {
        order.getTicker().addPropertyChangeListener(this);
        order.addPropertyChangeListener(this);
        if (order.getReplayInstrument() != null)
          order.getReplayInstrument().addPropertyChangeListener(this);
        if (order.getStopTrailOrder() != null)
          order.getStopTrailOrder().addPropertyChangeListener(this);
        if (order.getLimitOrder() != null)
          order.getLimitOrder().addPropertyChangeListener(this);
      }
    }
    finally
    {
      updating = false;
    }

    // The header refresh is queued after updating has been lowered, and only for an active panel
    // that is not compact.
    if (active && !compact)
      Context.getTaskQueue().submit(new HeaderRefreshTask(this));
  }

  // Loads the limit, stop and market price spinners for the current instrument
  private void setPrices(MWOrder order)
  {
    MWInstrument instrument = getInstrument9();
    if (instrument == null)
      return;
    Instrument quote = getQuoteInstrument();
    // With no order, both spinners take the preset price for the selected type; otherwise they
    // take the order's adjusted limit and aux prices.
    ComponentFactory.updatePriceSpinner(limitPriceSpinner, instrument, order == null ? (double) getPresetPrice() : order.getAdjustedLimitPrice());
    ComponentFactory.updatePriceSpinner(stopPriceSpinner, instrument, order == null ? (double) getPresetPrice() : order.getAdjustedAuxPrice());
    // The market spinner shows the ask when buy is selected and the bid otherwise.
    ComponentFactory.updatePriceSpinner(marketPriceSpinner, instrument, buyButton.isSelected() ? (double) quote.getAskPrice() : quote.getBidPrice());
  }

  public final MWOrder getOrder()
  {
    return order;
  }

  /** Binds the given order (null clears the ticket) and returns the order now shown. */
  final MWOrder resetOrder(MWOrder order)
  {
    setOrder(order);
    return this.order;
  }

  
  /**
   * Copies the ticket into the bound order's adjusted fields, then creates, updates or drops its
   * stop, trail and limit bracket children from the bracket rows. Does nothing when no order is
   * bound.
   */
  public final void applyToOrder()
  {
    MWOrder order = this.order;
    if (order == null)
      return;

    Account a = getAccount();
    // Only a selected buy button gives BUY; a selected sell button or none button gives SELL.
    Enums.OrderAction action = buyButton.isSelected() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
    Enums.OrderType type = (Enums.OrderType) orderTypeCombo.getSelectedItem();
    order.setType(type);
    order.setAction(action);
    order.setAccountID(a.getAccountID());
    order.setAdjustedQuantity(quantityField.getQuantity());

    // Market orders also take the ticker's rate id, the displayed market price as their rate, and
    // the market-range settings.
    if (type == Enums.OrderType.MKT)
    {
      order.setRateId(order.getTicker().getRateId());
      order.setRate(CommonUtils.toFloat(marketPriceSpinner.getValue()));
      order.setMarketRange(CommonUtils.toFloat(marketRangeSpinner.getValue()));
      order.setUseMarketRange(useMarketRangeCheck.isSelected());
    }

    // The limit price is written for every order type whenever the spinner holds a value.
    if (!CommonUtils.isNull(limitPriceSpinner.getValue()))
      order.setAdjustedLimitPrice(CommonUtils.toFloat(limitPriceSpinner.getValue()));

    // A stop order keeps its aux price while a trigger registered under its order id is active.
    // Trailing orders take the trail price spinner, and every other type takes the stop price
    // spinner.
    if (type == Enums.OrderType.STP)
    {
      Trigger trig = TriggerRegistry.findTrigger(order.getOrderId());
      if (trig == null || !trig.isActive())
        order.setAdjustedAuxPrice(CommonUtils.toFloat(stopPriceSpinner.getValue()));
    }
    else if (type == Enums.OrderType.TRAIL)
      order.setAdjustedAuxPrice(CommonUtils.toFloat(trailPriceSpinner.getValue()));
    else
      order.setAdjustedAuxPrice(CommonUtils.toFloat(stopPriceSpinner.getValue()));

    if (order.supportsOTH())
      order.setAdjustedOutsideRTH(outsideRthCheck.isSelected());

    if (!CommonUtils.isNull(trailPointsSpinner.getValue()) && order.isTrailPts())
      order.setAdjustedTrailPoints(CommonUtils.toInt(trailPointsSpinner.getValue()));
    order.setAdjustedTif((Enums.TIF) tifCombo.getSelectedItem());
    // A GTD date is written only when the selected TIF requires one.
    if (order.getAdjustedTif().requiresDate())
      order.setAdjustedGTD((Date) gtdSpinner.getValue());
    // The expiry comes from its combo; applyExpiry skips the write when the value already matches.
    applyExpiry(order);
    if (tradeRouteCombo.getSelectedItem() != null)
      order.setTradeRoute((TradeRoute) tradeRouteCombo.getSelectedItem());

    // updateAdjustedState runs after every parent field is set, because linkChildOrder below
    // copies the parent's adjusted quantity, TIF, GTD, expiry and outside-RTH flag into each
    // child.
    order.updateAdjustedState();

    
    // stop and stopLimit are the current stop and trail children. Each ends as null when its row
    // is unchecked.
    MWOrder stop = order.getStopOrder();
    MWOrder stopLimit = order.getTrailOrder();
    MWOrder limit = order.getLimitOrder();

    // Bracket children take the opposite side: a buy parent gets SELL brackets, and the reverse.
    // All of them use the ticket quantity.
    Enums.OrderAction ba = buyButton.isSelected() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    int quantity = quantityField.getQuantity();
    // A missing child is created with the entered value. An existing child keeps its identity and
    // only its adjusted fields change. Pips are used only when the box is checked and
    // ServiceHome.supportsPips allows them for the account.
    if (stopCheck.isSelected())
    {
      float value = CommonUtils.toFloat(stopSpinner.getValue());
      if (stop == null)
      {
        stop = new MWOrder(order.getAccountID(), order.getInstrument(), ba, Enums.OrderType.STP);
        stop.setQuantity(quantity);
        stop.setUsePips(stopPipsCheck.isSelected() && ServiceHome.supportsPips(a));
        stop.setAuxPrice(value);
        stop.setEntryOrder(false);
        stop.setReplayInstrument(order.getReplayInstrument());
      }
      // A stop child whose trigger is active keeps its pips flag and price, but it is still linked
      // to the parent.
      if (!TriggerRegistry.isTriggerActive(stop.getOrderId()))
      {
        stop.setAdjustedUsePips(stopPipsCheck.isSelected() && ServiceHome.supportsPips(a));
        stop.setAdjustedAuxPrice(value);
      }
      linkChildOrder(order, stop);
    }
    else
    {
      stop = null;
    }
    if (trailCheck.isSelected())
    {
      float value = CommonUtils.toFloat(trailSpinner.getValue());
      if (stopLimit == null)
      {
        stopLimit = new MWOrder(order.getAccountID(), order.getInstrument(), ba, Enums.OrderType.TRAIL);
        stopLimit.setQuantity(quantity);
        stopLimit.setUsePips(trailPipsCheck.isSelected());
        stopLimit.setAuxPrice(value);
        stopLimit.setEntryOrder(false);
        stopLimit.setReplayInstrument(order.getReplayInstrument());
      }
      stopLimit.setAdjustedUsePips(trailPipsCheck.isSelected());
      stopLimit.setAdjustedAuxPrice(value);

      // Fixed-trail settings are written only where the account supports trail points.
      if (ServiceHome.supportsTrailPoints(a))
      {
        stopLimit.setAdjustedTrailFixed(trailFixedCheck.isSelected());
        stopLimit.setAdjustedTrailPoints(CommonUtils.toInt(trailAmountSpinner.getValue()));
      }
      linkChildOrder(order, stopLimit);
    }
    else
    {
      stopLimit = null;
    }

    if (limitCheck.isSelected())
    {
      float value = CommonUtils.toFloat(limitSpinner.getValue());
      if (limit == null)
      {
        limit = new MWOrder(order.getAccountID(), order.getInstrument(), ba, Enums.OrderType.LMT);
        limit.setQuantity(quantity);
        limit.setUsePips(limitPipsCheck.isSelected() && ServiceHome.supportsPips(a));
        limit.setLimitPrice(value);
        limit.setEntryOrder(false);
        limit.setReplayInstrument(order.getReplayInstrument());
      }
      limit.setAdjustedUsePips(limitPipsCheck.isSelected() && ServiceHome.supportsPips(a));
      limit.setAdjustedLimitPrice(value);
      linkChildOrder(order, limit);
      order.setLimitOrder(limit);
    }
    else
    {
      limit = null;
    }

    // The limit slot always ends as the checked limit child or null. The stop-trail slot holds one
    // child: the stop when its row is checked, otherwise the trail child or null. So with both
    // rows checked, only the stop is attached.
    order.setLimitOrder(limit);

    if (stop != null)
      order.setStopTrailOrder(stop);
    else
      order.setStopTrailOrder(stopLimit);
  }

  /**
   * While the combo has no selection, this falls back to ServiceHome's default account for the
   * order's instrument, or for null when no order is bound.
   */
  final Account getAccount()
  {
    Account a = (Account) accountCombo.getSelectedItem();
    if (a != null)
      return a;
    MWOrder order = this.order;
    return ServiceHome.getDefaultAccountFor(order == null ? null : order.getInstrument());
  }

  /**
   * Right-aligned, 50 to 70 pixels wide and 20 high. updatePnl makes it opaque and coloured only
   * while its bracket is checked.
   */
  private static JLabel createPnlLabel()
  {
    JLabel label = new JLabel("", JLabel.TRAILING);
    label.setOpaque(false);
    label.setFont(FontDefaults.getLabelFont());
    label.setMinimumSize(new Dimension(50, 20));
    label.setPreferredSize(new Dimension(70, 20));
    label.setMaximumSize(new Dimension(70, 20));
    label.setForeground(Colors.ACTION_FG);
    return label;
  }

  /**
   * Shows the estimated profit or loss of each checked bracket, measured from the reference price
   * of the parent, in the account's currency. Nothing happens without a source instrument.
   */
  final void updatePnl()
  {
    MWInstrument inst = getSourceInstrument();
    if (inst == null)
      return;

    float refPrice = getReferencePrice();
    Ticker ticker = Ticker.getTicker(inst);

    float stopPrice = CommonUtils.toFloat(stopSpinner.getValue());
    float limitPrice = CommonUtils.toFloat(limitSpinner.getValue());
    float trailStopPrice = CommonUtils.toFloat(trailSpinner.getValue());
    int qty = quantityField.getQuantity();

    // Pip distances become prices around the reference price: for a buy the stop sits below it and
    // the limit above. Example: buy, reference 1.1000, stop of 20 pips and point size 0.0001 give
    // 1.1000 - 20 x 0.0001 = 1.0980, which the instrument then rounds. Sells mirror the sides.
    Account a = getAccount();
    if (ServiceHome.supportsPips(a))
    {
      if (stopPipsCheck.isSelected())
        stopPrice = inst.round((float) (buyButton.isSelected() ? refPrice - stopPrice * inst.getPointSize() : refPrice + stopPrice * inst.getPointSize()));
      if (limitPipsCheck.isSelected())
        limitPrice = inst.round((float) (buyButton.isSelected() ? refPrice + limitPrice * inst.getPointSize() : refPrice - limitPrice * inst.getPointSize()));
    }
    if (trailPipsCheck.isSelected())
      trailStopPrice = inst.round((float) (buyButton.isSelected() ? refPrice - trailStopPrice * inst.getPointSize() : refPrice + trailStopPrice * inst.getPointSize()));
    if (ServiceHome.usesTrailOffset(a))
      trailStopPrice = inst.round(buyButton.isSelected() ? refPrice - trailStopPrice : refPrice + trailStopPrice);

    // The signs are forced rather than taken from calcPnLAndConvert: stop and trail always show a
    // loss, as a negative magnitude, and limit always shows a gain.
    double pnlStop = -Math.abs(ticker.calcPnLAndConvert(stopPrice, refPrice, qty, ComponentFactory.getCurrency(getAccount())));
    double pnlLimit = Math.abs(ticker.calcPnLAndConvert(limitPrice, refPrice, qty, ComponentFactory.getCurrency(getAccount())));
    double pnlTrail = -Math.abs(ticker.calcPnLAndConvert(trailStopPrice, refPrice, qty, ComponentFactory.getCurrency(getAccount())));

    // An unchecked bracket leaves its label transparent and blank. Checked stop and trail labels
    // use the sell colour, and the limit label uses the buy colour.
    if (!stopCheck.isSelected())
    {
      stopPnlLabel.setOpaque(false);
      stopPnlLabel.setBackground(null);
      stopPnlLabel.setText("");
    }
    else
    {
      stopPnlLabel.setOpaque(true);
      stopPnlLabel.setBackground(Colors.ACTION_SELL);
      stopPnlLabel.setText(ComponentFactory.formatAmount(pnlStop));
    }
    if (!trailCheck.isSelected())
    {
      trailPnlLabel.setOpaque(false);
      trailPnlLabel.setBackground(null);
      trailPnlLabel.setText("");
    }
    else
    {
      trailPnlLabel.setOpaque(true);
      trailPnlLabel.setBackground(Colors.ACTION_SELL);
      trailPnlLabel.setText(ComponentFactory.formatAmount(pnlTrail));
    }
    if (!limitCheck.isSelected())
    {
      limitPnlLabel.setOpaque(false);
      limitPnlLabel.setBackground(null);
      limitPnlLabel.setText("");
    }
    else
    {
      limitPnlLabel.setOpaque(true);
      limitPnlLabel.setBackground(ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_GREEN : Colors.ACTION_BUY_BLUE);
      limitPnlLabel.setText(ComponentFactory.formatAmount(pnlLimit));
    }

  }

  
  /**
   * Fills the expiration combo with the option expiries for the bound order's underlying, then
   * reloads the strikes. It runs only with an order bound, on an active panel that is not compact,
   * and for an instrument type whose option type ServiceHome supports. Any exception is printed,
   * and the cursor is reset on every path.
   */
  final void loadExpirations()
  {
    try
    {
      MWOrder order = this.order;
      if (order == null || !active || compact)
        return;
      MWInstrument instrument = order.getInstrument();
      Enums.InstrumentType type = optionTypeOf(instrument);
      if (type == null)
        return;
      // Options are looked up by their underlying symbol, or by product code where the account
      // uses product codes.
      String symbol = instrument.getSymbol();
      Account a = getAccount();
      if (instrument.isOption())
        symbol = instrument.getUnderlying();
      if (ServiceHome.usesProductCode(a))
        symbol = instrument.getProductCode();

      // An existing order for a non-option instrument loads nothing. The wait cursor is shown only
      // while loading for an option.
      if (!order.isNew() && !instrument.isOption())
        return;
      if (instrument.isOption())
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      AbstractService service = order.getRealTimeService();
      if (service == null)
        return;

      List<Long> expiryList = service.findOptionExpireDates(symbol, type, instrument.getExchange());

      updating = true;
      try
      {
        this.expirationCombo.removeAllItems();
        expirationCombo.addItem(Messages.getString("LBL_SELECT_EXPIRATION"));

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        NameValue selected = null;
        if (!CommonUtils.isEmpty(expiryList))
        {
          for (Long date : expiryList)
          {
            // An expiry stays listed until one full day after its timestamp. Example: an expiry
            // stamped at today's midnight is still offered until tomorrow's midnight.
            if (date + CommonUtils.MILLIS_PER_DAY >= ServiceHome.getCurrentTime())
            {
              NameValue item = new NameValue(sdf.format(new Date(date)), date);
              this.expirationCombo.addItem(item);
              // The instrument's own expiry is preselected when it is listed; otherwise the
              // placeholder is selected.
              if (date.longValue() == instrument.getExpiryTime())
                selected = item;
            }
          }
        }
        this.expirationCombo.setSelectedItem((selected == null ? Messages.getString("LBL_SELECT_EXPIRATION") : selected));
      }
      finally
      {
        updating = false;
      }

      // Strikes are reloaded after updating is lowered, since loadStrikes manages the flag itself.
      loadStrikes();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      this.setCursor(null);
    }
  }

  /**
   * Refills the account combo for the bound order, or for the host chart when no order is bound.
   * Does nothing when both are missing.
   */
  public final void loadAccountsFor()
  {
    MWOrder order = this.order;
    if (order == null && host == null)
      return;
    // Without an order, a chart whose data is ready counts as replay, and the chart's instrument
    // and the host's account are used.
    boolean replay = order == null ? host.getChartPanel().isDataReady() : order.isReplay();
    MWInstrument inst = order == null ? host.getChartPanel().getInstrument3() : order.getInstrument();
    Account orderAccount = order == null ? host.getAccount() : order.getAccount();
    updating = true;
    try
    {
      Account selected = (Account) accountCombo.getSelectedItem();
      accountCombo.removeAllItems();
      // In replay, the combo lists only the order's or host's account, and that account is
      // selected.
      if (replay)
      {
        selected = orderAccount;
        accountCombo.addItem(selected);
      }
      else
      {
        // Otherwise every non-replay account for the instrument is listed. The previous selection
        // is kept if ServiceHome still returns it; else the first account marked default is
        // chosen, or the first account when none is marked.
        List<Account> accounts = ServiceHome.getAccounts(inst);
        if (!accounts.contains(selected))
          selected = null;
        for (Account a : accounts)
        {
          if (a != null && !a.isReplayAccount())
            accountCombo.addItem(a);
        }
        if (selected == null && !CommonUtils.isEmpty(accounts))
        {
          selected = accounts.get(0);
          for (Account a : accounts)
          {
            if (a.isDefault())
            {
              selected = a;
              break;
            }
          }
        }
      }
      if (selected != null)
        accountCombo.setSelectedItem(selected);
    }
    finally
    {
      updating = false;
    }
  }

  /**
   * Returns the expiry in epoch milliseconds from the selected NameValue, or null while the
   * placeholder is selected.
   */
  final Long getSelectedExpiry()
  {
    Object selection = expirationCombo.getSelectedItem();
    if (selection instanceof NameValue)
      return CommonUtils.toLongValue(((NameValue) selection).getValue());
    return null;
  }

  
  /**
   * Fills the strike combo for the chosen expiry, or for the instrument's own expiry when none is
   * chosen. It uses the same guards as loadExpirations. updating stays raised throughout, and the
   * finally block resets it and the cursor on every path.
   */
  final void loadStrikes()
  {
    try
    {
      MWOrder order = this.order;
      if (order == null || !active || compact)
        return;

      MWInstrument instrument = order.getInstrument();
      Enums.InstrumentType type = optionTypeOf(instrument);
      if (type == null)
        return;

      updating = true;
      Long expiry = getSelectedExpiry();
      if (expiry == null)
        expiry = instrument.getExpiryTime();

      strikeCombo.removeAllItems();
      strikeCombo.addItem(Messages.getString("LBL_SELECT_STRIKE"));

      // An expiry of zero leaves only the placeholder in the combo.
      if (expiry == 0)
        return;

      String symbol = instrument.getUnderlying();
      Account a = getAccount();
      if (ServiceHome.usesProductCode(a))
        symbol = instrument.getProductCode();

      if (!order.isNew() && !instrument.isOption())
        return;

      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Strikes come from the order's real-time service.
      List<Double> strikes = order.getRealTimeService().findOptionStrikePrices(symbol, type, instrument.getExchange(), expiry);
      if (CommonUtils.isEmpty(strikes))
        return;

      // Labels use as many decimals as the instrument's minimum tick. The item whose value equals
      // the instrument's strike exactly, by Double.equals, is preselected; otherwise the
      // placeholder is.
      int dp = CommonUtils.decimalPlaces(instrument.getMinTick());
      Object selectedStrike = Messages.getString("LBL_SELECT_STRIKE");
      for (Double strike : strikes)
      {
        NameValue item = new NameValue(CommonUtils.formatPrice(strike, dp), strike);
        if (strike.equals(instrument.getStrikePrice()))
          selectedStrike = item;
        strikeCombo.addItem(item);
      }
      strikeCombo.setSelectedItem(selectedStrike);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      updating = false;
      this.setCursor(null);
    }
  }

  /**
   * Returns the strike from the selected NameValue, or null for the placeholder.
   */
  final Double getSelectedStrike()
  {
    Object selection = strikeCombo.getSelectedItem();
    if (selection instanceof NameValue)
      return CommonUtils.toDouble(((NameValue) selection).getValue());
    return null;
  }

  /**
   * Gives the instrument whose ticker updatePnl uses. With the stock radio it is the order's
   * instrument, resolved to its underlying when it is an option and kept unchanged if resolving
   * fails. With the option radio it is the contract built from the option combos, which can be
   * null. With neither radio it is the order's instrument.
   */
  private MWInstrument getSourceInstrument()
  {
    MWOrder order = this.order;
    if (order == null)
      return null;
    MWInstrument instrument = this.order.getInstrument();
    if (stockRadio.isSelected())
    {
      if (instrument.isOption())
      {
        try
        {
          instrument = ComponentFactory.resolveOptionInstrument(instrument);
        }
        catch (MWException x)
        {
          x.printStackTrace();
        }
      }
      return instrument;
    }
    else if (optionRadio.isSelected())
    {
      instrument = getTargetInstrument2();
    }
    return instrument;
  }

  /**
   * Returns the option instrument type that matches the instrument's type, or null for a null
   * instrument or for a type ServiceHome does not support. rebuildLayout treats a non-null result
   * as an option-capable order.
   */
  private static Enums.InstrumentType optionTypeOf(MWInstrument instrument)
  {
    if (instrument == null)
      return null;
    Enums.InstrumentType type = instrument.getInstrumentType().getOptionType();
    if (!ServiceHome.supportsInstrumentType(type))
      return null;
    return type;
  }

  /**
   * Finds the option contract for the selected expiry, strike and option type. Returns null unless
   * all three are chosen, an order is bound and the order's type supports options.
   */
  final MWInstrument getTargetInstrument2()
  {
    Long exp = getSelectedExpiry();
    Double strike = getSelectedStrike();
    Enums.OptionType ot = (Enums.OptionType) optionTypeCombo.getSelectedItem();
    if (exp != null && strike != null && ot != null)
    {
      MWOrder order = this.order;
      if (order == null)
        return null;
      MWInstrument instrument = order.getInstrument();
      Enums.InstrumentType type = optionTypeOf(instrument);
      if (type == null)
        return null;
      // When the bound instrument already is that contract, it is returned without a lookup.
      // Strikes are compared after rounding to the instrument's tick, so 101.999999 and 102.0
      // match when they round to the same value.
      if (instrument.isOption() && instrument.getExpiryTime() == exp && instrument.round(instrument.getStrikePrice()) == instrument.round(strike) && instrument.getOptionType() == ot)
        return instrument;

      String symbol = instrument.isOption() ? instrument.getUnderlying() : instrument.getSymbol();
      Account a = getAccount();
      if (ServiceHome.usesProductCode(a))
        symbol = instrument.getProductCode();

      try
      {
        // The lookup uses the underlying symbol, or the product code, on the order's primary
        // service. An empty result returns null. When several results come back, this is logged
        // and the first is used, after it is passed to MWInstrument.create. Exceptions are printed
        // and give null.
        List<MWInstrument> options = order.getPrimaryService().findOptions(symbol, type, instrument.getExchange(), ot, exp, strike, false);
        if (CommonUtils.isEmpty(options))
        {
          CommonUtils.AppLogger.warning("OrderTicketDialog::getTargetInstrument() option not found: " + symbol + ":" + instrument.getExchangeSymbol() + " " + ot + ":" + CommonUtils.formatDate(exp) + ":" + strike);
          return null;
        }
        if (options.size() > 1)
        {
          CommonUtils.AppLogger.warning("OrderTicketDialog::getTargetInstrument() multiple options found: " + symbol + ":" + instrument.getExchangeSymbol() + " " + ot + ":" + CommonUtils.formatDate(exp) + ":" + strike);
        }
        MWInstrument target = options.get(0);
        MWInstrument.create(target);
        return target;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Ties a bracket child to its parent. The parent's order id becomes both the child's parent id
   * and its trade id, and the child takes the parent's account, quantity, TIF, GTD, outside-RTH
   * flag and replay instrument as adjusted values. Expiry is copied only when the parent's
   * adjusted expiry differs from its original. updateAdjustedState runs last so the child reflects
   * every copied field.
   */
  private static void linkChildOrder(MWOrder parent, MWOrder child)
  {
    child.setParentId(parent.getOrderId());
    child.setTradeId(parent.getOrderId());
    child.setAccountID(parent.getAccountID());
    child.setAdjustedGTD(parent.getAdjustedGTD());
    child.setAdjustedQuantity(parent.getAdjustedQuantity());
    if (!CommonUtils.equal(parent.getExpiryDate(), parent.getAdjustedExpiryDate()))
      child.setAdjustedExpiryDate(parent.getAdjustedExpiryDate());
    child.setAdjustedTif(parent.getAdjustedTif());
    if (child.getAdjustedTif().requiresDate() && !CommonUtils.equal(parent.getGTD(), parent.getAdjustedGTD()))
      child.setAdjustedGTD(parent.getAdjustedGTD());
    child.setAdjustedOutsideRTH(parent.isAdjustedOutsideRTH());
    child.setReplayInstrument(parent.getReplayInstrument());
    child.updateAdjustedState();
  }

  
  /**
   * Locks every input with updating raised. The bracket spinners are null-checked because they are
   * created lazily.
   */
  public final void disableFields()
  {
    updating = true;
    try
    {
      buyButton.setEnabled(false);
      sellButton.setEnabled(false);
      accountCombo.setEnabled(false);
      orderTypeCombo.setEnabled(false);
      quantityField.setEnabled(false);
      tifCombo.setEnabled(false);
      tradeRouteCombo.setEnabled(false);
      expiryCombo.setEnabled(false);
      limitPriceSpinner.setEnabled(false);
      stopPriceSpinner.setEnabled(false);
      trailPriceSpinner.setEnabled(false);
      trailPointsSpinner.setEnabled(false);
      outsideRthCheck.setEnabled(false);
      gtdSpinner.setEnabled(false);
      ixlaNorButton.setEnabled(false);
      trailAutoButton.setEnabled(false);
      limitCheck.setEnabled(false);
      if (limitSpinner != null)
        limitSpinner.setEnabled(false);
      limitPipsCheck.setEnabled(false);
      stopCheck.setEnabled(false);
      if (stopSpinner != null)
        stopSpinner.setEnabled(false);
      stopPipsCheck.setEnabled(false);
      trailCheck.setEnabled(false);
      if (trailSpinner != null)
        trailSpinner.setEnabled(false);
      trailPipsCheck.setEnabled(false);
      marketPriceSpinner.setEnabled(false);
      marketRangeSpinner.setEnabled(false);
      useMarketRangeCheck.setEnabled(false);
    }
    finally
    {
      updating = false;
    }
  }

  
  /**
   * Sets which fields are editable from the bound order's state. b means an order is bound and not
   * filled, and it gates the price, GTD and bracket fields. isNew gates the type, account, RTH
   * box, stock and option radios and trade routes.
   */
  public final void updateEnablement()
  {
    updating = true;
    try
    {
      Account a = getAccount();
      buyButton.setEnabled(true);
      sellButton.setEnabled(true);

      MWOrder order = this.order;
      boolean isNew = order != null && order.isNew();
      boolean isFilled = order == null ? false : order.isFilled();
      boolean b = order != null && !isFilled;

      if (isNew)
      {
        orderTypeCombo.setEnabled(true);
        outsideRthCheck.setEnabled(true);
        accountCombo.setEnabled(true);
      }
      else
      {
        accountCombo.setEnabled(false);
        orderTypeCombo.setEnabled(false);
        outsideRthCheck.setEnabled(false);
      }

      limitPriceSpinner.setEnabled(b);
      stopPriceSpinner.setEnabled(b);
      trailPriceSpinner.setEnabled(b);
      trailPointsSpinner.setEnabled(b);
      gtdSpinner.setEnabled(b);

      stockRadio.setEnabled(isNew);
      optionRadio.setEnabled(isNew);

      Enums.OrderType type = (Enums.OrderType) orderTypeCombo.getSelectedItem();

      // The ixlaNor button is usable only for STP orders when the AUTO_TRAIL feature is present.
      // An active trigger on the order locks the stop price.
      ixlaNorButton.setEnabled(type == Enums.OrderType.STP && Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL));
      Trigger trigger = TriggerRegistry.findTrigger(order == null ? null : order.getOrderId());
      if (trigger != null && trigger.isActive())
        stopPriceSpinner.setEnabled(false);

      // Accounts with entry orders allow TIF, quantity and expiry edits only on entry orders.
      // Other accounts allow TIF and expiry edits on new orders or where the TIF can be modified,
      // and quantity edits whenever b holds.
      if (ServiceHome.usesEntryOrders(a))
      {
        if (order != null && order.isEntryOrder())
        {
          tifCombo.setEnabled(b);
          quantityField.setEnabled(b);
          expiryCombo.setEnabled(b);
        }
        else
        {
          tifCombo.setEnabled(false);
          expiryCombo.setEnabled(false);
          quantityField.setEnabled(false);
        }

      }
      else
      {
        if (ServiceHome.canModifyTif(getAccount()) || isNew)
        {
          tifCombo.setEnabled(b);
          expiryCombo.setEnabled(b);
          quantityField.setEnabled(b);
        }
        else
        {
          tifCombo.setEnabled(false);
          expiryCombo.setEnabled(false);
          quantityField.setEnabled(b);
        }
      }
      // The market-range fields apply only to MKT; the range spinner also needs its check box
      // selected.
      useMarketRangeCheck.setEnabled(isMarketType() && b);
      marketRangeSpinner.setEnabled(isMarketType() && (useMarketRangeCheck.isSelected() && b));
      tradeRouteCombo.setEnabled(isNew);
      // The option combos are editable only for new orders with the option radio selected.
      boolean optionEnable = optionRadio.isSelected() && isNew;
      expirationCombo.setEnabled(optionEnable);
      strikeCombo.setEnabled(optionEnable);
      optionTypeCombo.setEnabled(optionEnable);

      limitCheck.setEnabled(b);
      stopCheck.setEnabled(b);
      trailCheck.setEnabled(b);
      // Each bracket's value and pips fields follow its check box; the trail amount also needs the
      // fixed-trail box.
      if (trailSpinner != null)
        trailSpinner.setEnabled(trailCheck.isSelected() && b);
      trailPipsCheck.setEnabled(trailCheck.isSelected() && b);
      trailFixedCheck.setEnabled(trailCheck.isSelected() && b);
      trailAmountSpinner.setEnabled(trailCheck.isSelected() && (trailFixedCheck.isSelected() && b));

      if (limitSpinner != null)
        limitSpinner.setEnabled(limitCheck.isSelected() && b);
      limitPipsCheck.setEnabled(limitCheck.isSelected() && b);

      // An existing stop child whose trigger is active keeps its stop fields locked. The
      // auto-trail button still needs the AUTO_TRAIL feature.
      if (stopCheck.isSelected())
      {
        MWOrder stopLimit = order == null ? null : order.getStopTrailOrder();
        boolean enable = true;
        if (stopLimit != null && stopLimit.isStop())
        {
          Trigger trig = TriggerRegistry.findTrigger(stopLimit.getOrderId());
          if (trig != null && trig.isActive())
            enable = false;
        }

        trailAutoButton.setEnabled(Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL) && b);
        if (stopSpinner != null)
          stopSpinner.setEnabled(enable && b);
        stopPipsCheck.setEnabled(enable && b);
      }
      else
      {
        trailAutoButton.setEnabled(false);
        if (stopSpinner != null)
          stopSpinner.setEnabled(false);
        stopPipsCheck.setEnabled(false);
      }

      updateIcons();
    }
    finally
    {
      updating = false;
    }
  }

  private boolean isMarketType()
  {
    Object selected = orderTypeCombo.getSelectedItem();
    return selected == Enums.OrderType.MKT;
  }

  /**
   * Marks the selected side with the lightning icon and clears the other side. Both are cleared
   * while the hidden none button holds the selection.
   */
  final void updateIcons()
  {
    if (buyButton.isSelected())
    {
      buyButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
      sellButton.setIcon(null);
    }
    else if (sellButton.isSelected())
    {
      sellButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
      buyButton.setIcon(null);
    }
    else
    {
      buyButton.setIcon(null);
      sellButton.setIcon(null);
    }
  }

  /**
   * Rebuilds the details and bracket panels from the current widgets. Which rows appear depends on
   * the account's capabilities, the selected order type and whether the order is option-capable.
   * The bracket spinners must already exist, so populateFields calls updateBrackets first.
   */
  final void rebuildLayout()
  {
    MWOrder order = this.order;
    Account a = getAccount();
    boolean replay = order == null ? false : order.isReplay();
    Enums.InstrumentType type = null;
    if (order != null)
      type = optionTypeOf(order.getInstrument());
    boolean isOption = type != null;

    detailsPanel2.removeAll();

    JPanel parent = detailsPanel2;

    // Option layout: the stock and option radios span the first row, the order fields go into a
    // nested panel below on the left, and the option combos sit 30 pixels to its right. Replay,
    // compact and inactive panels use the flat layout instead.
    if (isOption && active && !compact && !replay)
    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 2;
      parent.add(instrumentTypePanel, c);
      c.gridy++;
      c.gridwidth = 1;
      parent = new JPanel(new GridBagLayout());
      parent.setOpaque(false);
      detailsPanel2.add(parent, c);
      c.gridx++;
      c.insets.left = 30;
      c.fill = GridBagConstraints.BOTH;
      detailsPanel2.add(optionPanel, c);
    }

    // Rows are added by advancing gridy. An optional row that is skipped does not advance it, so
    // no gaps appear.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 4;
    c.insets.bottom = 5;
    parent.add(actionPanel, c);

    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;

    c.gridy++;
    c.insets.bottom = 2;
    if (compact)
      c.insets.top = c.insets.bottom = 0;

    if (!compact)
    {
      c.anchor = GridBagConstraints.EAST;
      parent.add(ComponentFactory.createLabel(Messages.getString("LBL_ACCOUNT")), c);
      c.gridx++;
      c.gridwidth = 2;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      parent.add(accountCombo, c);

      c.gridy++;
      c.gridwidth = 1;
    }

    c.gridx = 0;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;
    parent.add(ComponentFactory.createLabel(Messages.getString("LBL_QUANTITY")), c);
    c.gridx++;
    c.gridwidth = 2;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    parent.add(quantityField, c);
    c.gridwidth = 1;

    c.gridy++;
    c.gridx = 0;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;
    parent.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE")), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    parent.add(orderTypeCombo, c);

    // STP orders get the ixlaNor button beside the type combo. Market orders get the live price,
    // range spinner and range check box when the account supports market ranges.
    if (!compact && orderTypeCombo.getSelectedItem() == Enums.OrderType.STP)
    {
      c.gridx++;
      c.insets.left = 5;
      c.fill = GridBagConstraints.NONE;
      parent.add(ixlaNorButton, c);
    }

    if (!compact && isMarketType() && ServiceHome.supportsMarketRange(a))
    {
      c.gridx++;
      c.fill = GridBagConstraints.BOTH;
      parent.add(marketPriceSpinner, c);

      c.gridx++;
      c.fill = GridBagConstraints.BOTH;
      parent.add(marketRangeSpinner, c);

      c.gridx++;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.NONE;
      parent.add(useMarketRangeCheck, c);
      c.gridwidth = 1;
    }

    Enums.OrderType orderType = (Enums.OrderType) orderTypeCombo.getSelectedItem();
    if (orderType.isLimit())
    {
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.EAST;
      parent.add(ComponentFactory.createLabel(Messages.getString("LBL_LMT_PRICE")), c);
      c.gridx++;
      c.gridwidth = 2;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      parent.add(limitPriceSpinner, c);
      c.gridwidth = 1;
    }

    // The trigger row depends on the type and account. A trailing type shows trail points where
    // they are supported; else, where the account uses trail prices, it shows the stop price
    // spinner under the trigger label. Otherwise TRAIL uses the trail price spinner, and any other
    // trigger type uses the stop price spinner.
    if (orderType.isTrigger())
    {
      if (orderType.isTrail() && ServiceHome.supportsTrailPoints(a))
      {
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.EAST;
        parent.add(ComponentFactory.createLabel(Messages.getString("LBL_TRAIL_POINTS")), c);
        c.gridx++;
        c.gridwidth = 2;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;
        parent.add(trailPointsSpinner, c);
      }
      else if (orderType.isTrail() && ServiceHome.usesTrailPrice(a))
      {
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.EAST;
        parent.add(ComponentFactory.createLabel(getTriggerLabel()), c);
        c.gridx++;
        c.gridwidth = 2;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;
        parent.add(stopPriceSpinner, c);
      }
      else
      {
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.EAST;
        parent.add(ComponentFactory.createLabel(getTriggerLabel()), c);
        c.gridx++;
        c.gridwidth = 2;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;
        if (orderType == Enums.OrderType.TRAIL)
          parent.add(trailPriceSpinner, c);
        else
          parent.add(stopPriceSpinner, c);
      }

      c.gridwidth = 1;
    }

    if (ServiceHome.supportsTif(a))
    {
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.EAST;
      parent.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRES")), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      parent.add(tifCombo, c);

      // The cancel-date row depends on the order's adjusted TIF, not on the combo, so it appears
      // only after the TIF is applied and the layout is rebuilt.
      if (order != null && order.getAdjustedTif() != null && order.getAdjustedTif().requiresDate())
      {
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.EAST;
        parent.add(ComponentFactory.createLabel(Messages.getString("LBL_CANCEL_DATE")), c);
        c.gridx++;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;
        parent.add(gtdSpinner, c);
      }
    }

    if (ServiceHome.supportsExpiry(a))
    {
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.EAST;
      parent.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRES")), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      parent.add(expiryCombo, c);
    }

    if (ServiceHome.supportsTradeRoutes(a))
    {
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.EAST;
      parent.add(ComponentFactory.createLabel(Messages.getString("LBL_TRADE_ROUTE")), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      parent.add(tradeRouteCombo, c);
    }

    if (order != null && order.supportsOTH())
    {
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.EAST;
      parent.add(ComponentFactory.createLabel(Messages.getString("LBL_TRIGGER_OTH")), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      parent.add(outsideRthCheck, c);
    }

    // Orders pending review get a centred banner across four columns, added to detailsPanel2
    // itself.
    if (order != null && order.getStatus() == Enums.OrderStatus.PENDING_REVIEW)
    {
      JLabel tmarea = new JLabel(Messages.getString("MSG_ORDER_PENDING_REVIEW"), JLabel.CENTER);
      tmarea.setBackground(ChartTheme.getTheme().PENDING_REVIEW);
      tmarea.setFont(FontDefaults.getMessageFont());
      c.gridy++;
      c.gridwidth = 4;
      c.insets.left = 10;
      c.insets.top = 5;
      detailsPanel2.add(tmarea, c);
    }

    parent = bracketPanel;
    // Compact panels use tighter borders and insets around the bracket rows.
    parent.setBorder(compact ? BorderFactory.createEmptyBorder(3, 0, 3, 0) : (BorderFactory.createEmptyBorder(5, 10, 5, 10)));
    parent.removeAll();

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets.top = c.insets.bottom = 1;
    c.fill = GridBagConstraints.BOTH;
    if (compact)
      c.insets.top = c.insets.bottom = 0;
    c.insets.right = 5;
    parent.add(limitCheck, c);
    c.gridx++;
    parent.add(limitSpinner, c);
    // The pips column exists only where the account supports pips, and the PnL column only outside
    // compact mode.
    if (ServiceHome.supportsPips(a))
    {
      c.gridx++;
      if (compact)
        c.insets.right = 0;
      parent.add(limitPipsCheck, c);
      c.insets.right = 5;
    }
    if (!compact)
    {
      c.gridx++;
      c.fill = GridBagConstraints.NONE;
      parent.add(limitPnlLabel, c);
    }

    c.gridy++;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    parent.add(stopCheck, c);
    c.gridx++;
    parent.add(stopSpinner, c);
    if (ServiceHome.supportsPips(a))
    {
      c.gridx++;
      if (compact)
        c.insets.right = 0;
      parent.add(stopPipsCheck, c);
      c.insets.right = 5;
    }
    if (!compact)
    {
      c.gridx++;
      c.fill = GridBagConstraints.NONE;
      parent.add(stopPnlLabel, c);
    }

    // The trail row appears only when the account supports both trail orders and trail brackets.
    // Its pips box shows only for entry-order accounts. When pips are supported but entry orders
    // are not, the column is skipped so the PnL label lines up with the rows above.
    if (ServiceHome.supportsTrailOrders(a) && ServiceHome.supportsTrailBrackets(a)) 
    {

      c.gridy++;
      c.gridx = 0;
      c.fill = GridBagConstraints.BOTH;
      parent.add(trailCheck, c);
      c.gridx++;
      parent.add(trailSpinner, c);

      if (ServiceHome.usesEntryOrders(a))
      {
        c.gridx++;
        if (compact)
          c.insets.right = 0;
        parent.add(trailPipsCheck, c);
        c.insets.right = 5;
      }
      else if (ServiceHome.supportsPips(a))
      {
        c.gridx++;
      }
      if (!compact)
      {
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        parent.add(trailPnlLabel, c);

        // Where trail points are supported, a row below holds the fixed-trail check box and the
        // amount, spanning columns 1 and 2.
        if (ServiceHome.supportsTrailPoints(a))
        {
          JPanel trailPnlPanel = new JPanel(new GridBagLayout());
          trailPnlPanel.setOpaque(false);

          c.gridy++;
          c.gridx = 1;
          c.gridwidth = 2;
          parent.add(trailPnlPanel, c);
          c.gridwidth = 1;
          GridBagConstraints c2 = new GridBagConstraints();
          c2.gridy = 0;
          c2.gridx = 0;
          c2.insets.top = c2.insets.bottom = 0;
          trailPnlPanel.add(trailFixedCheck, c2);
          c2.gridx++;
          trailPnlPanel.add(trailAmountSpinner, c2);
          c2.gridx++;
          c2.weightx = 1;
          trailPnlPanel.add(UiUtil.createTransparentPanel(), c2);
        }
      }
    }
  }

  
  /**
   * Keeps the widgets in step with the bound order, its children and its ticker. Every event is
   * ignored while no order is bound.
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
    MWOrder order = this.order;
    if (order == null)
      return;
    // Ticker events only refresh the market price, and only for MKT tickets on the order's own
    // instrument, compared by identity. The spinner gets the bid for a sell and the ask otherwise.
    if (evt.getSource() instanceof Ticker)
    {
      Ticker ticker = (Ticker) evt.getSource();
      if (ticker.getInstrument() != order.getInstrument())
        return;
      boolean market = isMarketType();
      if (!market)
        return;
      marketPriceSpinner.setValue(order.isSell() ? ticker.getBidPrice() : ticker.getAskPrice());
    }
    else if (order.isFilled() || order.isCancelled())
    {
      // A non-ticker event that arrives while the order is filled or cancelled unbinds the ticket,
      // whatever the property.
      this.setOrder((MWOrder) null);
    }
    else
    {
      // Order events are skipped while updating is raised, which keeps the panel's own writes from
      // echoing back. Only the listed properties get through.
      if (!updating && evt.getSource() instanceof MWOrder)
      {
        final String p = evt.getPropertyName();
        if (!CommonUtils.isOneOf(p, new String[] { 
            "status", "action", "adjustedLimitPrice", "accountID", "adjustedAuxPrice", "adjustedUsePips", "adjustedTrailPoints", 
            "adjustedQuantity", "adjustedTif", "adjustedGTD", "adjustedExpiryDate", "type", "limitOrder", "stopTrailOrder"
        }))
          return;
        final MWOrder src = (MWOrder) evt.getSource();
        // The work is deferred to the Swing event thread, and this.order is read again there,
        // since the ticket may have been rebound in the meantime.
        SwingUtilities.invokeLater(() -> {
          MWOrder order1 = this.order;
          if (order1 == null)
            return;
          updating = true;
          try
          {
            // A pips change on any order rebuilds the brackets and the layout. Events from a child
            // then update only that child's spinner. The branches after the child checks match on
            // the property name alone.
            if (CommonUtils.equal(p, "adjustedUsePips"))
            {
              updateBrackets();
              rebuildLayout();
            }
            else if (src == order1.getStopOrder())
            {
              if (CommonUtils.equal(p, "adjustedAuxPrice"))
                stopSpinner.setValue(order1.getStopOrder().getAdjustedAuxPrice());
            }
            else if (src == order1.getTrailOrder())
            {
              if (CommonUtils.equal(p, "adjustedAuxPrice"))
                trailSpinner.setValue(order1.getTrailOrder().getAdjustedAuxPrice());
            }
            else if (src == order1.getLimitOrder())
            {
              if (CommonUtils.equal(p, "adjustedLimitPrice"))
                limitSpinner.setValue(order1.getLimitOrder().getAdjustedLimitPrice());
            }
            else if (p.equals("status") && (order1.isCancelled() || order1.isRejected()))
            {
              // A status change that shows cancellation or rejection unbinds the ticket.
              setOrder((MWOrder) null);
            }
            else if (p.equals("adjustedLimitPrice"))
            {
              limitPriceSpinner.setValue(order1.getAdjustedLimitPrice());
            }
            else if (p.equals("adjustedAuxPrice"))
            {
              stopPriceSpinner.setValue(order1.getAdjustedAuxPrice());
              // For trailing orders, the aux price also feeds the trail price spinner.
              if (order1.isTrail())
                trailPriceSpinner.setValue(order1.getAdjustedAuxPrice());
            }
            else if (p.equals("adjustedTrailPoints"))
            {
            }
            else if (p.equals("adjustedQuantity"))
            {
              quantityField.setQuantityValue(order1.getAdjustedQuantity());
            }
            else if (p.equals("adjustedTif"))
            {
              tifCombo.setSelectedItem(order1.getAdjustedTif());
            }
            else if (p.equals("adjustedExpiryDate"))
            {
              // A cleared expiry selects the instrument's default expiry. Otherwise the options
              // are rebuilt and the last NameValue among them is selected, because each one
              // overwrites first.
              if (order1.getAdjustedExpiryDate() == null)
              {
                expiryCombo.setSelectedItem(order1.getInstrument().getDefaultExpiry());
              }
              else
              {
                expiryCombo.removeAllItems();
                Object first = null;
                for (Object o : ComponentFactory.getExpiryOptions(order1.getAdjustedExpiryDate(), order1.getAccount(), order1.getInstrument()))
                {
                  expiryCombo.addItem(o);
                  if (o instanceof NameValue)
                    first = o;
                }
                if (first != null)
                  expiryCombo.setSelectedItem(first);
              }
            }
            else if (p.equals("adjustedGTD"))
            {
              // A missing GTD shows the minimum date rather than leaving the spinner unchanged.
              if (order1.getAdjustedGTD() != null)
                gtdSpinner.setValue(order1.getAdjustedGTD());
              else
                gtdSpinner.setValue(new Date(CommonUtils.getMinDate()));
            }
            else if (CommonUtils.isOneOf(p, new String[] { "type", "action", "limitOrder", "stopTrailOrder" }))
            {
              // Type, action and child-slot changes need the full refill and relayout that
              // populateFields performs.
              populateFields();
            }
            else if (p.equals("accountID"))
            {
              accountCombo.setSelectedItem(order1.getAccount());
            }
            updateIcons();
          }
          finally
          {
            updating = false;
          }
        });
      }
    }
  }

  
  /**
   * Chooses the quote table rows: the replay instrument for replay orders; for options, the
   * underlying's ticker followed by the option's own; otherwise the instrument's ticker.
   */
  final void subscribeTickers()
  {
    MWOrder order = this.order;
    if (order == null)
      return;
    List tickers = new ArrayList();
    if (order.isReplay())
    {
      tickers.add(order.getReplayInstrument());
    }
    else
    {
      MWInstrument instrument = order.getInstrument();
      if (instrument.isOption())
      {
        try
        {
          instrument = ComponentFactory.resolveOptionInstrument(instrument);
        }
        catch (Exception x)
        {
          x.printStackTrace();
        }
        tickers.add(Ticker.getTicker(instrument));
        tickers.add(Ticker.getTicker(order.getInstrument()));
      }
      else
      {
        tickers.add(Ticker.getTicker(instrument));
      }
    }
    quoteModel.setRows(tickers);
  }

  
  /**
   * Refills every widget from the bound order, or from defaults and the host's instrument when
   * none is bound. It then rebuilds the bracket and trail price spinners, lays out the whole panel
   * again and updates enablement, all with updating raised.
   */
  final void populateFields()
  {
    MWOrder order = this.order;
    updating = true;
    try
    {
      MWInstrument instrument = order == null ? null : order.getInstrument();
      if (instrument == null && host != null)
        instrument = host.getInstrument();
      Account a = getAccount();

      // The side is set only when it differs from the current selection. With no order, the none
      // button clears both sides.
      if (order == null)
        noneButton.setSelected(true);
      else if (order.isBuy() && !buyButton.isSelected())
        buyButton.setSelected(true);
      else if (order.isSell() && !sellButton.isSelected())
        sellButton.setSelected(true);

      // With no order, the type already selected survives the refill. The combo then lists the
      // account's order types and falls back to the first one when no type is known.
      Enums.OrderType type = null;
      if (order == null)
        type = (Enums.OrderType) orderTypeCombo.getSelectedItem();
      else
        type = order.getType();

      orderTypeCombo.removeAllItems();
      for (Enums.OrderType t : ServiceHome.getOrderTypes(a))
      {
        orderTypeCombo.addItem(t);
        if (type == null)
          type = t;
      }
      if (type != null)
        orderTypeCombo.setSelectedItem(type);

      tifCombo.removeAllItems();
      // TIF defaults to DAY without an order. When the order has no TIF, the first one listed for
      // the account, instrument and type is used.
      Enums.TIF tif = order == null ? Enums.TIF.DAY : order.getAdjustedTif();
      for (Enums.TIF t : ServiceHome.getTifs(a, instrument, order == null ? null : order.getType()))
      {
        tifCombo.addItem(t);
        if (tif == null)
          tif = t;
      }
      if (tif != null)
        tifCombo.setSelectedItem(tif);
      expiryCombo.removeAllItems();
      // Expiry starts as ONE_DAY without an order, or as the order's adjusted expiry, and falls
      // back to the instrument default when null. Any NameValue option from ComponentFactory
      // replaces it, and the last one listed wins.
      Object exp = order == null ? Enums.OrderExpiry.ONE_DAY : order.getAdjustedExpiryDate();
      if (exp == null)
        exp = instrument.getDefaultExpiry();
      for (Object o : ComponentFactory.getExpiryOptions(order == null ? null : order.getAdjustedExpiryDate(), a, instrument))
      {
        expiryCombo.addItem(o);
        if (o instanceof NameValue)
          exp = o;
      }
      if (exp != null)
        expiryCombo.setSelectedItem(exp);

      quantityField.setInstrument(instrument);
      // Quantity is the order's adjusted quantity, else the instrument default, else 1.
      int qty = instrument == null ? 1 : instrument.getDefaultQuantity();
      if (order != null)
        qty = order.getAdjustedQuantity();
      quantityField.setQuantityValue(qty);
      if (order != null && order.getTradeRoute() != null)
        tradeRouteCombo.setSelectedItem(order.getTradeRoute());

      outsideRthCheck.setSelected(order == null ? false : order.isAdjustedOutsideRTH());
      // A market range that is zero or negative shows as 0.10.
      marketRangeSpinner.setValue(order == null || order.getMarketRange() <= 0 ? 0.10 : (double) order.getMarketRange());
      useMarketRangeCheck.setSelected(order == null ? false : order.isUseMarketRange());

      limitPriceSpinner.setValue(order == null ? getPresetPrice() : order.getAdjustedLimitPrice());
      stopPriceSpinner.setValue(order == null ? getPresetPrice() : order.getAdjustedAuxPrice());

      if (order != null && order.isTrailPts())
        trailPointsSpinner.setValue(order.getAdjustedTrailPoints());

      if (order != null && order.getAdjustedGTD() != null)
        gtdSpinner.setValue(order.getAdjustedGTD());
      else
        gtdSpinner.setValue(new Date(CommonUtils.getMinDate()));

      // The trail price spinner is created once while no order is bound, but rebuilt on every call
      // with an order. A trailing order supplies its rounded adjusted aux price; other orders get
      // a price from OrderHelper.computeTrailPrice.
      MWOrder order2 = this.order;
      if (order2 == null)
      {
        if (trailPriceSpinner == null)
          trailPriceSpinner = new JSpinner(new SpinnerNumberModel(getDefaultStopPrice(), 0, getPriceLimit(), 0.001));
      }
      else
      {
        MWInstrument inst = order2.getInstrument();
        // The pips default comes from the account, except that entry-order accounts use the
        // order's own adjusted pips flag.
        boolean pips = ServiceHome.usesPipsByDefault(order2.getAccount());
        if (ServiceHome.usesEntryOrders(order2.getAccount()))
          pips = order2.isAdjustedUsePips();
        double price = inst.round((double) order2.getAdjustedAuxPrice());
        double limit = getPriceLimit();
        if (!order2.isTrail())
          price = OrderHelper.computeTrailPrice(order2, pips);
        // In pips the value is a negative distance in [-limit, -step], with step 0.1, or 1 when
        // point size equals the minimum tick. Example: with limit 9999 and step 0.1, a computed
        // 0.5 clamps to -0.1 and -12000 clamps to -9999.
        if (pips)
        {
          double step = 0.10f;
          double min = limit * -1;
          if (inst.getPointSize() == inst.getMinTick())
            step = 1;
          if (price < min)
            price = min;
          if (price > -step)
            price = (-1 * step);
          trailPriceSpinner = new JSpinner(new SpinnerNumberModel(price, min, -step, step));
        }
        else
        {
          // Otherwise the value is a price within plus or minus the limit, stepped by the minimum
          // tick and shown through PriceFormatter.
          if (price > limit)
            price = limit;
          if (price < -limit)
            price = -limit;
          trailPriceSpinner = new JSpinner(new SpinnerNumberModel(price, -limit, limit, inst.getMinTick()));
          ((JSpinner.NumberEditor) trailPriceSpinner.getEditor()).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(inst)));
        }
        // Writes the trail price back as the order's adjusted aux price, except while updating is
        // raised or when the value already equals it, so no redundant property events fire.
        trailPriceSpinner.addChangeListener(evt -> {
          MWOrder order3 = this.order;
          if (updating || order3 != null && order3.getAdjustedAuxPrice() == CommonUtils.toFloat(trailPriceSpinner.getValue()))
            return;
          updating = true;
          try
          {
            if (order3 != null)
              order3.setAdjustedAuxPrice(CommonUtils.toFloat(trailPriceSpinner.getValue()));
            updateIcons();
          }
          finally
          {
            updating = false;
          }
        });
      }

      // updateBrackets must run before rebuildLayout, which places the bracket spinners that
      // updateBrackets creates. The panel is then emptied and refilled.
      updateBrackets();
      updateIcons();
      rebuildLayout();
      removeAll();
      GridBagConstraints c = new GridBagConstraints();
      c.gridy = 0;
      c.gridx = 0;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets.left = c.insets.right = c.insets.bottom = c.insets.top = 0;

      // Full mode puts the quote table across the top and indents the details by 15 pixels. A
      // transparent filler to the right takes the spare width.
      if (!compact)
      {
        c.gridwidth = 2;
        add(quotePanel, c);
        c.gridy++;
        c.insets.left = 15;
        c.insets.top = 5;
      }

      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      if (compact)
        c.fill = GridBagConstraints.BOTH;
      add(detailsPanel2, c);

      if (!compact)
      {
        c.gridx++;
        c.weightx = 1;
        c.insets.left = c.insets.right = 0;
        add(UiUtil.createTransparentPanel(), c);
      }

      c.weightx = 0;
      // Brackets are shown only for LMT, STP, MKT and STPLMT tickets, and never for an order that
      // is itself a child.
      boolean bv = bracketsVisible;
      Enums.OrderType t = (Enums.OrderType) orderTypeCombo.getSelectedItem();
      if (!CommonUtils.isOneOf(t, new Object[] { Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.MKT, Enums.OrderType.STPLMT }))
        bv = false;
      if (order2 != null && order2.hasParent())
        bv = false;

      if (bv)
      {
        if (!compact)
          c.insets.left = 15;
        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        add(bracketPanel, c);

        if (!compact)
        {
          c.gridx++;
          c.weightx = 1;
          c.insets.left = c.insets.right = 0;
          add(UiUtil.createTransparentPanel(), c);
        }
      }

      // Enablement is set last, once every component has been placed.
      updateEnablement();
    }
    finally
    {
      updating = false;
    }
  }

  
  /**
   * Syncs the bracket rows with the bound order's limit, stop and trail children.
   */
  private void updateBrackets()
  {
    MWOrder order = this.order;
    MWOrder limit = order == null ? null : order.getLimitOrder();
    MWOrder stop = order == null ? null : order.getStopOrder();
    MWOrder trail = order == null ? null : order.getTrailOrder();
    Account a = getAccount();

    // Pips boxes default to ChartDefaults.isShowPrompts when the child is missing. On accounts
    // without entry orders, trail pips follow the account's pips default instead.
    limitPipsCheck.setSelected(limit == null ? ChartDefaults.isShowPrompts() : limit.isAdjustedUsePips());
    stopPipsCheck.setSelected(stop == null ? ChartDefaults.isShowPrompts() : stop.isAdjustedUsePips());
    if (ServiceHome.usesEntryOrders(a))
      trailPipsCheck.setSelected(trail == null ? ChartDefaults.isShowPrompts() : trail.isAdjustedUsePips());
    else
      trailPipsCheck.setSelected(ServiceHome.usesPipsByDefault(a));

    limitCheck.setSelected(limit != null);
    stopCheck.setSelected(stop != null);
    trailCheck.setSelected(trail != null);

    // The spinners are rebuilt after the pips boxes are set, because each one reads its box to
    // choose between a pips distance and a price range. Values from existing children are then
    // loaded and the PnL labels refreshed.
    updateTrailSpinner();
    updateStopSpinner();
    updateLimitSpinner();

    if (limit != null)
      limitSpinner.setValue(limit.getAdjustedLimitPrice());
    if (stop != null)
      stopSpinner.setValue(stop.getAdjustedAuxPrice());
    if (trail != null)
    {
      trailSpinner.setValue(trail.getAdjustedAuxPrice());
      trailAmountSpinner.setValue(trail.getTrailPoints());
      trailFixedCheck.setSelected(trail.isTrailFixed());
    }

    updatePnl();
  }

  
  /**
   * Gives the price that brackets and PnL are measured from: the stop price for STP and the trail
   * price for TRAIL. For MKT with an order bound it is the live ask for a buy, else the bid. In
   * every other case, including MKT with no order, it is the limit price spinner.
   */
  final float getReferencePrice()
  {
    MWOrder order = this.order;
    Enums.OrderType type = (Enums.OrderType) orderTypeCombo.getSelectedItem();
    if (type == Enums.OrderType.STP)
      return CommonUtils.toFloat(stopPriceSpinner.getValue());
    if (type == Enums.OrderType.TRAIL)
      return CommonUtils.toFloat(trailPriceSpinner.getValue());
    if (type == Enums.OrderType.MKT && order != null)
    {
      if (buyButton.isSelected())
        return order.getTicker().getAskPrice();
      return order.getTicker().getBidPrice();
    }
    else
    {
      return CommonUtils.toFloat(limitPriceSpinner.getValue());
    }
  }

  
  /**
   * Label for the trigger row: trigger price for MIT and LIT, and stop price for STP and STPLMT.
   * For TRAIL it is price or trail amount, depending on whether the account uses trail prices. Any
   * other type, or no selection, gets aux price.
   */
  private String getTriggerLabel()
  {
    Object type = orderTypeCombo.getSelectedItem();
    if (type == null)
      return Messages.getString("LBL_AUX_PRICE");
    switch ((Enums.OrderType) type)
    {
    case MIT:
    case LIT:
      return Messages.getString("LBL_TRIGGER_PRICE");
    case STP:
    case STPLMT:
      return Messages.getString("LBL_STOP_PRICE");
    case TRAIL:
      if (ServiceHome.usesTrailPrice(getAccount()))
        return Messages.getString("LBL_PRICE");
      else
        return Messages.getString("LBL_TRAIL_AMT");
    default:
      return Messages.getString("LBL_AUX_PRICE");
    }
  }

  /**
   * Writes the expiry combo into the order's adjusted expiry. A NameValue holds epoch milliseconds
   * and is skipped when it equals the current value. An OrderExpiry is converted with toLong. Any
   * other selection leaves the order alone.
   */
  final void applyExpiry(MWOrder order)
  {
    if (order == null)
      return;
    Object exp = expiryCombo.getSelectedItem();
    if (exp instanceof NameValue)
    {
      NameValue item = (NameValue) exp;
      Long ms = (Long) item.getValue();
      Long cur = order.getAdjustedExpiryDate();
      if (CommonUtils.equal(cur, ms))
        return;
      order.setAdjustedExpiryDate(ms);
    }
    else if (exp instanceof Enums.OrderExpiry)
    {
      order.setAdjustedExpiryDate(((Enums.OrderExpiry) exp).toLong());
    }
  }

  /**
   * Rebuilds trailSpinner, which holds the trail bracket value. With no order it is created only
   * once, from the default stop price within plus or minus the price limit.
   */
  final void updateStopSpinner()
  {
    MWInstrument instrument = getInstrument9();
    MWOrder order = this.order;
    double limit = getPriceLimit();
    if (order == null)
    {
      if (trailSpinner == null)
        trailSpinner = new JSpinner(new SpinnerNumberModel(getDefaultStopPrice(), -limit, limit, 0.001));
      return;
    }

    Account a = getAccount();
    // In pips the value is a negative distance, rounded to the step and kept within [-99999,
    // -step]; example: a rounded +0.3 with step 0.1 becomes -0.1. Otherwise it is a price rounded
    // by the instrument and clamped to plus or minus the price limit.
    if (ServiceHome.supportsPips(a) && trailPipsCheck.isSelected())
    {
      double step = 0.1;
      if (instrument.getPointSize() == instrument.getMinTick())
        step = 1;
      double price = CommonUtils.roundToStep(OrderHelper.computeTrailPrice(order, true), step);
      double min = -99999;
      if (price < min)
        price = min;
      if (price > -step)
        price = (-1 * step);
      trailSpinner = new JSpinner(new SpinnerNumberModel(price, min, -step, step));
    }
    else
    {
      double price = instrument.round(OrderHelper.computeTrailPrice(order, false));
      if (price < -limit)
        price = -limit;
      if (price > limit)
        price = limit;
      trailSpinner = new JSpinner(new SpinnerNumberModel(price, -limit, limit, instrument.getMinTick()));
      ((JSpinner.NumberEditor) trailSpinner.getEditor()).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(instrument)));
    }
    // The listener reads the trail pips box on each change, writes the pips flag and value into
    // the trail child, and refreshes the PnL labels.
    trailSpinner.addChangeListener(evt -> {
      if (updating)
        return;
      updating = true;
      try
      {
        MWOrder order3 = this.order;
        if (order3 != null && order3.getTrailOrder() != null)
        {
          order3.getTrailOrder().setAdjustedUsePips(trailPipsCheck.isSelected());
          order3.getTrailOrder().setAdjustedAuxPrice(CommonUtils.toFloat(trailSpinner.getValue()));
        }
        updatePnl();
      }
      finally
      {
        updating = false;
      }
    });
  }

  /**
   * Rebuilds limitSpinner, which holds the limit bracket value, starting from getDefaultLimitPrice
   * clamped into range. With no instrument it is created only once.
   */
  final void updateLimitSpinner()
  {
    MWInstrument instrument = getInstrument9();
    Account a = getAccount();

    double limit = getPriceLimit();
    double min = -limit;
    double max = limit;
    double def = getDefaultLimitPrice();

    if (instrument == null)
    {
      if (limitSpinner == null)
        limitSpinner = new JSpinner(new SpinnerNumberModel(def, min, max, 0.001));
      return;
    }

    boolean pips = ServiceHome.supportsPips(a) && limitPipsCheck.isSelected();
    double step = instrument.getMinTick();
    // In pips the value is a positive distance: the minimum becomes 0.1, or 1 when point size
    // equals the minimum tick, and that value is also the step. Otherwise the range is plus or
    // minus the price limit, stepped by the minimum tick. Example: in pips, a default of 0 starts
    // at 0.1.
    if (pips)
    {
      step = 0.1;
      min = step;
      if (instrument.getPointSize() == instrument.getMinTick())
        min = step = 1;
    }

    if (def < min)
      def = min;
    if (def > max)
      def = max;
    limitSpinner = new JSpinner(new SpinnerNumberModel(def, min, max, step));
    if (!pips)
      ((JSpinner.NumberEditor) limitSpinner.getEditor()).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(instrument)));

    // The lambda captures pips as it stood when the spinner was built, so toggling the pips box
    // reaches the child only after this method runs again.
    limitSpinner.addChangeListener(evt -> {
      if (updating)
        return;
      updating = true;
      try
      {
        MWOrder order2 = this.order;
        if (order2 != null && order2.getLimitOrder() != null)
        {
          order2.getLimitOrder().setAdjustedUsePips(pips);
          order2.getLimitOrder().setAdjustedLimitPrice(CommonUtils.toFloat(limitSpinner.getValue()));
        }
        updatePnl();
      }
      finally
      {
        updating = false;
      }
    });
  }

  /**
   * Rebuilds stopSpinner, which holds the stop bracket value, from getDefaultStopPrice clamped
   * into range. With no instrument it is created only once.
   */
  final void updateTrailSpinner()
  {
    MWInstrument instrument = getInstrument9();
    Account a = getAccount();

    double limit = getPriceLimit();
    double min = -limit;
    double max = limit;
    double def = getDefaultStopPrice();

    if (instrument == null)
    {
      if (stopSpinner == null)
        stopSpinner = new JSpinner(new SpinnerNumberModel(def, min, max, 0.001));
      return;
    }

    boolean pips = ServiceHome.supportsPips(a) && stopPipsCheck.isSelected();
    double step = instrument.getMinTick();
    // In pips the value is a negative distance: the maximum becomes -0.1, or -1 with a step of 1
    // when point size equals the minimum tick. Example: with step 1, a default of -0.5 clamps to
    // -1.
    if (pips)
    {
      step = 0.1;
      max = -step;
      if (instrument.getPointSize() == instrument.getMinTick())
        max = -(step = 1);
    }

    if (def < min)
      def = min;
    if (def > max)
      def = max;
    stopSpinner = new JSpinner(new SpinnerNumberModel(def, min, max, step));
    if (!pips)
      ((JSpinner.NumberEditor) stopSpinner.getEditor()).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(instrument)));

    // Like the limit listener, it captures pips at build time, then writes the pips flag and price
    // into the stop child.
    stopSpinner.addChangeListener(evt -> {
      if (updating)
        return;
      updating = true;
      try
      {
        MWOrder order3 = this.order;
        if (order3 != null && order3.getStopOrder() != null)
        {
          order3.getStopOrder().setAdjustedUsePips(pips);
          order3.getStopOrder().setAdjustedAuxPrice(CommonUtils.toFloat(stopSpinner.getValue()));
        }
        updatePnl();
      }
      finally
      {
        updating = false;
      }
    });
  }

  /**
   * Upper bound for the price spinners, chosen from the order's minimum tick: 0.00005 gives 9999,
   * 0.005 gives 999999 and 0.25 gives 9999999. With no order it is 999999.
   */
  private int getPriceLimit()
  {
    MWOrder order = this.order;
    if (order == null)
      return 999999;
    double ts = order.getInstrument().getMinTick();
    if (ts <= .0001)
      return 9999;
    if (ts < .01)
      return 999999;
    return 9999999;
  }

  /**
   * Source of bid and ask prices. With no order and no host or chart, it is the ticker for
   * getInstrument9, or null without an instrument. With a chart, it is the chart's getInstrument2
   * once the data is ready, and the chart's ticker before that. With an order, it is the replay
   * instrument if set, else the order's ticker.
   */
  private Instrument getQuoteInstrument()
  {
    MWOrder order = this.order;
    if (order == null)
    {
      ChartPanel2 chartPanel = host == null ? null : host.getChartPanel();
      if (host == null || chartPanel == null)
      {
        MWInstrument instrument = getInstrument9();
        if (instrument == null)
          return null;
        return Ticker.getTicker(instrument);
      }
      else
      {
        if (chartPanel.isDataReady())
          return chartPanel.getInstrument2();
        return chartPanel.getTicker();
      }
    }

    if (order.getReplayInstrument() != null)
      return order.getReplayInstrument();
    return order.getTicker();
  }

  /**
   * Starting price for the limit and stop spinners while no order is bound. It is offset from the
   * live quote by the instrument preset's limit, trail or stop offset, counted in ticks. Returns 0
   * without an instrument.
   */
  final float getPresetPrice()
  {
    Enums.OrderType type = (Enums.OrderType) orderTypeCombo.getSelectedItem();
    MWInstrument instrument = getInstrument9();
    if (instrument == null)
      return 0;
    instrument.isCash();
    OrderPreset preset = instrument.getOrderPreset();
    float price;
    if (type.isLimit())
      price = (float) preset.getLimitOffset();
    else if (type.isTrail())
      price = (float) preset.getTrailOffset();
    else
      price = (float) preset.getStopOffset();
    Instrument ticker = getQuoteInstrument();
    // A buy LMT sits below the bid, a buy STP or TRAIL above the ask, and other buy types at the
    // ask; sells mirror this. Example: buy LMT, bid 50.00, limit offset 3 and tick 0.01 give
    // 49.97.
    if (buyButton.isSelected())
    {
      if (type == Enums.OrderType.LMT)
        return ticker.getBidPrice() - price * (float) ticker.getTickSize();
      else if (type == Enums.OrderType.STP || type == Enums.OrderType.TRAIL)
        return ticker.getAskPrice() + price * (float) ticker.getTickSize();
      else
        return ticker.getAskPrice();
    }
    else
    {
      if (type == Enums.OrderType.LMT)
        return ticker.getAskPrice() + price * (float) ticker.getTickSize();
      else if (type == Enums.OrderType.STP || type == Enums.OrderType.TRAIL)
        return ticker.getBidPrice() - price * (float) ticker.getTickSize();
      else
        return ticker.getBidPrice();
    }
  }

  /**
   * Returns the bound order's instrument, else the host's, else null.
   */
  final MWInstrument getInstrument9()
  {
    if (order != null)
      return order.getInstrument();
    if (host != null)
      return host.getInstrument();
    return null;
  }

  /**
   * Default value for the limit bracket. In pips it is one tenth of the preset limit offset, so an
   * offset of 15 gives 1.5. Otherwise it is the current price plus the offset in ticks for a buy,
   * minus for a sell, floored at 0. Example: buy at 20.00 with offset 5 and tick 0.05 gives 20.25.
   */
  final float getDefaultLimitPrice()
  {
    Account a = getAccount();
    MWInstrument instrument = getInstrument9();
    if (instrument == null)
      return 0;
    OrderPreset preset = instrument.getOrderPreset();
    if (ServiceHome.supportsPips(a) && limitPipsCheck.isSelected())
      return ((float) preset.getLimitOffset()) / 10f;

    float offset = (float) preset.getLimitOffset() * (float) instrument.getMinTick();
    float tickPrice = getCurrentPrice();
    if (sellButton.isSelected())
      tickPrice -= offset;
    else
      tickPrice += offset;
    if (tickPrice < 0)
      tickPrice = 0;
    return tickPrice;
  }

  /**
   * Default value for the stop bracket. In pips it is minus one tenth of the preset stop offset,
   * so an offset of 20 gives -2.0. Otherwise it is the current price minus the offset in ticks for
   * a buy, plus for a sell, floored at 0.
   */
  final float getDefaultStopPrice()
  {
    MWInstrument instrument = getInstrument9();
    if (instrument == null)
      return 0;
    Account a = getAccount();

    OrderPreset preset = instrument.getOrderPreset();
    if (ServiceHome.supportsPips(a) && stopPipsCheck.isSelected())
    {
      float lim = -1 * ((float) preset.getStopOffset()) / 10f;
      return lim;
    }

    float offset = (float) preset.getStopOffset() * (float) instrument.getMinTick();
    float tickPrice = getCurrentPrice();
    if (sellButton.isSelected())
      tickPrice += offset;
    else
      tickPrice -= offset;
    if (tickPrice < 0)
      tickPrice = 0;
    return tickPrice;
  }

  /**
   * With no order, returns the quote's ask for a buy or its bid otherwise, or 0 without a quote.
   * With an order, returns its trail price for trailing orders, else its order price.
   */
  private float getCurrentPrice()
  {
    MWOrder order = this.order;
    if (order == null)
    {
      Instrument ticker = getQuoteInstrument();
      if (ticker == null)
        return 0;
      if (buyButton.isSelected())
        return ticker.getAskPrice();
      else
        return ticker.getBidPrice();
    }
    else
    {
      if (order.isTrail())
        return order.getTrailPrice();
      return order.getOrderPrice();
    }
  }

  public final void setListener(PresetCallback listener)
  {
    this.listener = listener;
  }

  // Creates and registers a new order for the current instrument using its order preset
  void createDefaultOrder() throws MWException
  {
    MWInstrument instrument = getInstrument9();
    if (instrument == null)
      return;
    // The side follows the buy button; any other selection gives SELL.
    Enums.OrderAction action = buyButton.isSelected() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
    Account account = getAccount();
    // An order cannot be made without an account; the MWException carries
    // E_CREATE_ORDER_NO_ACCOUNT.
    if (account == null)
      throw new MWException(ErrorCodes.E_CREATE_ORDER_NO_ACCOUNT);
    boolean replayAccount = account.isReplayAccount();
    OrderPreset preset = instrument.getOrderPreset();
    // Without a preset the order is one unit of LMT. With a preset it uses the instrument's
    // default quantity and the preset's order type.
    int qty = 1;
    Enums.OrderType type = Enums.OrderType.LMT;
    if (preset != null)
    {
      qty = instrument.getDefaultQuantity();
      type = preset.getOrderType();
    }
    MWOrder newOrder = new MWOrder(account.getAccountID(), instrument, action, type);
    // Replay accounts with a host trade against the chart's getInstrument2.
    if (replayAccount && host != null)
      newOrder.setReplayInstrument(host.getChartPanel().getInstrument2());
    // setFromDefaults runs first, and the TIF, expiry and quantity from the ticket are written
    // after it.
    newOrder.setFromDefaults();
    newOrder.setTif((Enums.TIF) tifCombo.getSelectedItem());
    Object expiry = expiryCombo.getSelectedItem();
    if (expiry instanceof NameValue)
      newOrder.setExpiryDate((Long) ((NameValue) expiry).getValue());
    else if (expiry instanceof Enums.OrderExpiry)
      newOrder.setExpiryDate(((Enums.OrderExpiry) expiry).toLong());
    newOrder.setQuantity(qty);
    // The order is registered with OrderDirectory before it is bound, and listener.onCancel is
    // called afterwards.
    OrderDirectory.createOrder(newOrder);
    setOrder(newOrder);
    if (listener != null)
      listener.onCancel();
  }

  // Moves the bracket stop and limit prices to the valid side of the reference price
  void adjustBracketPrices()
  {
    MWOrder order = this.order;
    if (order == null)
      return;
    float refPrice = getReferencePrice();
    boolean buy = buyButton.isSelected();
    double minTick = order.getInstrument().getMinTick();
    Account a = getAccount();
    // Nothing changes when both the stop and limit rows are in pips, since they then hold
    // distances rather than prices.
    boolean pips = ServiceHome.supportsPips(a);
    if (pips && stopPipsCheck.isSelected() && limitPipsCheck.isSelected())
      return;

    OrderPreset preset = order.getInstrument().getOrderPreset();
    // Preset offsets are turned into absolute price offsets by multiplying by the minimum tick. An
    // offset under one tick is replaced by ten ticks; example: a stop offset of 0 with tick 0.01
    // gives 0.10.
    float stopOffset = (float) Math.abs(preset.getStopOffset()) * (float) minTick;
    float limitOffset = (float) Math.abs(preset.getLimitOffset()) * (float) minTick;
    if (limitOffset < minTick)
      limitOffset = (float) (minTick * 10.0);
    if (stopOffset < minTick)
      stopOffset = (float) (minTick * 10.0);
    float stopPrice = CommonUtils.toFloat(stopSpinner.getValue());
    float limitPrice = CommonUtils.toFloat(limitSpinner.getValue());
    int max = 999999;
    if (minTick <= 0.0001)
      max = 9999;
    // For a buy, the stop must sit at least one tick below the reference price and the limit at
    // least one tick above it. Example: reference 100.00, tick 0.01 and stop offset 0.10 turn a
    // stop of 100.50 into 99.90, and a limit of 99.00 becomes 100.00 plus the limit offset.
    if (buy)
    {
      if (stopPrice >= refPrice - minTick || stopPrice <= 0.0F)
        stopPrice = refPrice - stopOffset;
      if (stopPrice >= refPrice - minTick)
        stopPrice = (float) (refPrice - minTick);
      if (stopPrice <= 0.0F)
        stopPrice = 0.0F;
      if (limitPrice <= refPrice + minTick)
        limitPrice = refPrice + limitOffset;
      if (limitPrice <= refPrice + minTick)
        limitPrice = (float) (refPrice + minTick);
      if (limitPrice <= 0.0F)
        limitPrice = 0.0F;
      // The stop ceiling is one tick under the reference price. A ceiling that is zero or negative
      // is replaced by 9999 or 999999, depending on the tick.
      double stopMax = refPrice - minTick;
      if (stopMax <= 0.0)
        stopMax = minTick <= 0.0001 ? 9999.0 : 999999.0;
      if (stopPrice < 0.0F)
        stopPrice = 0.0F;
      if (stopPrice > stopMax)
        stopPrice = (float) stopMax;
      if (limitPrice > 999999.0F)
        limitPrice = 999999.0F;
      // Only rows that are not in pips get new models. setModel keeps the existing spinner and its
      // listener.
      if (!pips || !stopPipsCheck.isSelected())
        stopSpinner.setModel(new SpinnerNumberModel(stopPrice, 0.0, stopMax, minTick));
      if (!pips || !limitPipsCheck.isSelected())
        limitSpinner.setModel(new SpinnerNumberModel(limitPrice, refPrice + minTick, max, minTick));
    }
    else
    {
      // Sells mirror the buy case: the stop goes above the reference price and the limit below it,
      // capped at one tick under it.
      if (stopPrice <= refPrice + minTick)
        stopPrice = refPrice + stopOffset;
      if (stopPrice <= refPrice + minTick)
        stopPrice = (float) (refPrice + minTick);
      if (limitPrice >= refPrice - minTick || limitPrice <= 0.0F)
        limitPrice = refPrice - limitOffset;
      if (limitPrice >= refPrice - minTick)
        limitPrice = (float) (refPrice - minTick);
      double limitMax = refPrice - minTick;
      if (limitMax <= 0.0)
        limitMax = minTick <= 0.0001 ? 9999.0 : 999999.0;
      if (limitPrice < 0.0F)
        limitPrice = 0.0F;
      if (limitPrice > limitMax)
        limitPrice = (float) limitMax;
      if (stopPrice > 999999.0F)
        stopPrice = 999999.0F;
      if (!pips || !stopPipsCheck.isSelected())
        stopSpinner.setModel(new SpinnerNumberModel(stopPrice, refPrice + minTick, max, minTick));
      if (!pips || !limitPipsCheck.isSelected())
        limitSpinner.setModel(new SpinnerNumberModel(limitPrice, 0.0, limitMax, minTick));
    }
    // Price formatting is applied to the same rows that are not in pips.
    DefaultFormatterFactory factory = new DefaultFormatterFactory(new PriceFormatter(order.getInstrument()));
    if (!pips || !limitPipsCheck.isSelected())
      ((JSpinner.NumberEditor) limitSpinner.getEditor()).getTextField().setFormatterFactory(factory);
    if (!pips || !stopPipsCheck.isSelected())
      ((JSpinner.NumberEditor) stopSpinner.getEditor()).getTextField().setFormatterFactory(factory);
  }

  // Replaces the order with one for the underlying or the selected option contract
  void switchInstrument()
  {
    MWOrder order = this.order;
    if (order == null)
      return;
    MWInstrument instrument = order.getInstrument();
    MWInstrument target = null;
    // With the stock radio, a stock or future needs no switch, and an option is replaced by its
    // underlying. With the option radio, the target comes from the option combos.
    if (stockRadio.isSelected())
    {
      if (instrument.isStock() || instrument.isFuture())
        return;
      try
      {
        target = ComponentFactory.resolveOptionInstrument(instrument);
      }
      catch (Exception x)
      {
        x.printStackTrace();
      }
    }
    else if (optionRadio.isSelected())
    {
      target = getTargetInstrument2();
    }
    // With no target, or with the same instrument, the method only refreshes layout and enablement
    // later on the event thread and calls onUpdate.
    if (target == null || instrument == target)
    {
      SwingUtilities.invokeLater(() -> {
        rebuildLayout();
        updateEnablement();
        if (listener != null)
          listener.onUpdate();
      });
      return;
    }
    // Listeners leave the old order before the new one replaces it, in the same way as in
    // setOrder.
    order.getTicker().removePropertyChangeListener(this);
    order.removePropertyChangeListener(this);
    if (order.getReplayInstrument() != null)
      order.getReplayInstrument().removePropertyChangeListener(this);
    if (order.getStopTrailOrder() != null)
      order.getStopTrailOrder().removePropertyChangeListener(this);
    if (order.getLimitOrder() != null)
      order.getLimitOrder().removePropertyChangeListener(this);
    Ticker ticker = Ticker.getTicker(target);
    ticker.addPropertyChangeListener(this);
    Account account = getAccount();
    if (!account.supportsInstrument(target))
      ServiceHome.getDefaultAccountFor(target);
    // The replacement is a MKT order with the old account id, action, adjusted TIF and replay
    // instrument, and the target's default quantity. It is bound directly, not through setOrder.
    this.order = new MWOrder(order.getAccountID(), target, order.getAction(), Enums.OrderType.MKT);
    this.order.setQuantity(target.getDefaultQuantity());
    this.order.setTif(order.getAdjustedTif());
    this.order.setReplayInstrument(order.getReplayInstrument());
    this.order.addPropertyChangeListener(this);
    if (this.order.getReplayInstrument() != null)
      this.order.getReplayInstrument().addPropertyChangeListener(this);
    quantityField.setInstrument(target);
    subscribeTickers();
    // For an option target the type combo follows it, and expirations load on the task queue when
    // no strike is selected yet.
    if (target.getOptionType() != null)
    {
      optionTypeCombo.setSelectedItem(target.getOptionType());
      if (getSelectedStrike() == null)
        Context.getTaskQueue().submit(() -> loadExpirations());
    }
    if (listener != null)
      listener.onCancel();
    // onCancel fires at once; the widget refill and onUpdate follow on the event thread.
    SwingUtilities.invokeLater(() -> {
      populateFields();
      if (listener != null)
        listener.onUpdate();
    });
  }

  // Enables the bracket fields that belong to the checked bracket orders
  void updateBracketEnablement()
  {
    // Unlike updateEnablement, this ignores the order's state, and it needs the bracket spinners
    // to exist. The trail amount also needs the fixed-trail box.
    boolean stopSelected = stopCheck.isSelected();
    stopSpinner.setEnabled(stopSelected);
    trailAutoButton.setEnabled(stopSelected);
    stopPipsCheck.setEnabled(stopSelected);
    boolean limitSelected = limitCheck.isSelected();
    limitSpinner.setEnabled(limitSelected);
    limitPipsCheck.setEnabled(limitSelected);
    boolean trailSelected = trailCheck.isSelected();
    trailSpinner.setEnabled(trailSelected);
    trailPipsCheck.setEnabled(trailSelected);
    trailFixedCheck.setEnabled(trailSelected);
    trailAmountSpinner.setEnabled(trailSelected && trailFixedCheck.isSelected());
  }
}
