/*
 * Lets the user close one open position, or a net position summary, either at market or by
 * placing, changing or cancelling stop, trailing-stop and limit exit orders. A constructor first
 * builds every control in onBeforeClose, then loads the position or summary and its existing exit
 * orders into those controls, then lays them out. Layout adds whichever spinner objects exist at
 * that moment, so this order matters. Exactly one of position and positionSummary is set, and it
 * decides the instrument, quantity, account and which order lookups are used. Ticker and
 * position-directory events keep the quoted rate and the position list current, and submit turns
 * the control state into order service calls.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import static com.melsanex.platform.common.Enums.TIF.GTC;

import app.action.ChartActions;
import app.io.TradingListener;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.GenericInstrumentTable;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.order.actions.CancelOrderAction;
import app.orders.OrderPresetManager;
import app.ui.BaseDialog;
import app.ui.ChartWindow;
import app.ui.PriceFormatter;
import app.ui.QuantityPanel;
import ixlanor.TriggerRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Dialog for closing a position (or position summary) with a market order or with stop, trail and limit exit orders.
 */
public final class ClosePositionDialog3 extends BaseDialog implements TradingListener, PropertyChangeListener {
   private JCheckBox marketCheck;
   JCheckBox stopCheck;
   JCheckBox trailCheck;
   JCheckBox limitCheck;
   private JEditorPane messagePane;
   private QuantityPanel quantityPanel;
   JSpinner limitSpinner;
   private JSpinner marketRangeSpinner;
   /**
    * Shows the closing rate (the bid for a long, the ask for a short). updateEnabledState keeps it
    * disabled, and submit reads it only for market orders.
    */
   private JSpinner ratePriceSpinner;
   private JCheckBox marketRangeCheck;
   JCheckBox limitPipsCheck;
   JSpinner stopSpinner;
   JCheckBox stopPipsCheck;
   JSpinner trailSpinner;
   JCheckBox trailPipsCheck;
   JCheckBox trailFixedCheck;
   JSpinner trailPointsSpinner;
   JComboBox positionCombo;
   private JButton submitButton;
   private JPanel buttonPanel;
   private JPanel tablePanel;
   private GenericInstrumentTable quoteTableModel;
   /**
    * Set only in single-position mode. When it is null the dialog works on positionSummary and net
    * orders instead, and every branch below checks it to choose between the two.
    */
   Position position;
   private PositionSummary positionSummary;
   /**
    * Rate identifier from the most recent ticker update for this instrument. submit copies it onto
    * market close orders.
    */
   private String rateId;
   /**
    * Raised while initFromPosition, setPositionSummary and refreshPositions fill the controls from
    * code. Each clears it in a finally block, so an exception cannot leave it set.
    */
   boolean updating=false;
   JButton ixlaNorButton;

   /**
    * Single-position mode. It registers with PositionDirectory so that refreshPositions can keep
    * the position combo current, and onDisposed removes that registration.
    */
   public ClosePositionDialog3(Container owner, Position position, OrderType orderType) {
      super(owner);
      this.position = position;
      setTitle(Messages.getString("TITLE_CLOSE_POSITION", position.getInstrument().getSymbolDisplay()));
      // onBeforeClose creates all controls and the first spinners. It must run before
      // initFromPosition, which writes into them.
      onBeforeClose();
      initFromPosition(position, orderType);
      layoutComponents();
      pack();
      UiUtil.centerOnWindow(getOwner(),this);
      // Only direct children that report no cursor get the default one; cursors already set are
      // left alone.
      for(Component c : getComponents()) if(c.getCursor()==null) c.setCursor(Cursor.getDefaultCursor());
      PositionDirectory.addListener(this);
      addWindowListener(new IxlaNorWindowListener(this, orderType));
   }

   /**
    * Summary mode. No PositionDirectory listener is added: positionCombo is never created without
    * a position, so refreshPositions would return at once anyway.
    */
   public ClosePositionDialog3(Container owner, PositionSummary ps, OrderType orderType) {
      super(owner);
      positionSummary = ps;
      setTitle(Messages.getString("TITLE_CLOSE_POSITION", ps.getInstrument().getSymbolDisplay()));
      onBeforeClose();
      setPositionSummary(ps, orderType);
      layoutComponents();
      pack();
      UiUtil.centerOnWindow(getOwner(),this);
      for(Component c : getComponents()) if(c.getCursor()==null) c.setCursor(Cursor.getDefaultCursor());
      addWindowListener(new IxlaNorWindowListener(this, orderType));
   }

   @Override
   public void positionChanged(Position position) {
      // Instruments are compared by identity. Events for any other instrument object are ignored,
      // and the same test is used by the three handlers below.
      if (position.getInstrument() == getInstrument()) refreshPositions();
   }

   @Override
   public void positionClosed(Position position) {
      if (position.getInstrument() == getInstrument()) refreshPositions();
   }

   @Override
   public void positionAdded(Position position) {
      if (position.getInstrument() == getInstrument()) refreshPositions();
   }

   @Override
   public void positionRemoved(Position position) {
      if (position.getInstrument() == getInstrument()) refreshPositions();
   }

   @Override
   public void connectionReset() {
      // A connection reset reloads the combo whatever the instrument, because every open position
      // may have changed.
      refreshPositions();
   }

   /**
    * Summary events are not acted on, so summary mode does not reload itself from them.
    */
   @Override
   public void positionSummaryAdded(PositionSummary position) {}

   @Override
   public void positionSummaryChanged(PositionSummary position) {}

   /**
    * Undoes the registrations made while the dialog was built and loaded: the quantity panel's
    * preset listener, the directory listener and the ticker listener added by initFromPosition or
    * setPositionSummary.
    */
   @Override
   public void onDisposed() {
      super.onDisposed();
      if (quantityPanel != null) OrderPresetManager.removeListener(quantityPanel);
      PositionDirectory.removeListener(this);
      Ticker.getTicker(getInstrument()).removePropertyChangeListener(this);
   }

   /**
    * Creates every control, wires its listener and ends with initSpinners. initSpinners reads the
    * pips check boxes, so they must exist first. The position combo is built only in
    * single-position mode. It lists whatever PositionDirectory.getOpen(null) returns and
    * preselects the dialog's position.
    */
   @Override
   protected void onBeforeClose() {
      messagePane = ComponentFactory.createEditorPane();
      MWInstrument inst = getInstrument();
      if (position != null) {
         List<Position> positions = PositionDirectory.getOpen(null);
         List<Object> combo = new ArrayList<Object>();
         combo.addAll(positions);
         positionCombo = ComponentFactory.createComboBox(combo.toArray());
         positionCombo.setSelectedItem(position);
         positionCombo.addItemListener(new PositionSelectListener(this));
      }

      quantityPanel = new QuantityPanel(inst);
      marketCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_MARKET_ORDER"));
      marketCheck.setFont(FontDefaults.getDefaultFont());

      // Market range starts at 0.1 and ranges from 0.0 to 10.0 in steps of 0.1. updateEnabledState
      // enables it only while both the market box and the range box are checked.
      marketRangeSpinner = new JSpinner(new SpinnerNumberModel(0.1, 0.0, 10.0, 0.1));
      marketRangeCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_MARKET_RANGE"));
      marketRangeCheck.addActionListener(new RefreshListener(this));
      ixlaNorButton = ComponentFactory.createButton(Messages.getString("BTN_AUTO_TRAIL"));
      
      stopCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_STOP_ORDER"));
      stopCheck.setFont(FontDefaults.getDefaultFont());
      stopPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_PIPS"));


      trailCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TRAIL_ORDER"));
      trailCheck.setFont(FontDefaults.getDefaultFont());
      trailPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_PIPS"));

      limitCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_LIMIT_ORDER"));
      limitCheck.setFont(FontDefaults.getDefaultFont());
      limitPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_PIPS"));

      trailFixedCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TRAIL_FIXED"));
      // Fixed trail points start at 10 and range from 10 to 1000 in steps of 1. The spinner is
      // editable only when trail and fixed are both checked.
      trailPointsSpinner = new JSpinner(new SpinnerNumberModel(10, 10, 1000, 1));

      stopPipsCheck.addActionListener(new StopPriceAdjustListener(this));
      trailPipsCheck.addActionListener(new TrailPriceAdjustListener(this));
      limitPipsCheck.addActionListener(new LimitPriceAdjustListener(this));

      trailFixedCheck.addActionListener(new MinQuantityToggleListener(this));

      marketCheck.addActionListener(new RecalculateListener(this));
      limitCheck.addActionListener(new ValueSyncListener(this));
      stopCheck.addActionListener(new SpinnerModeListener(this));
      trailCheck.addActionListener(new AltSpinnerModeListener(this));
      ixlaNorButton.addActionListener(new CreateOrderListener(this));
      
      submitButton = ComponentFactory.createButton(Messages.getString("BTN_MODIFY"));
      submitButton.setText(Messages.getString("BTN_SUBMIT"));
      submitButton.setFont(FontDefaults.getButtonFont());
      submitButton.addActionListener(new ConfirmSubmitListener(this));
      JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
      cancelButton.addActionListener(new CloseListener(this));

      buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.setOpaque(false);
      buttonPanel.add(submitButton);
      buttonPanel.add(cancelButton);

      // Quote table with symbol, position, bid, ask and spread of the instrument
      quoteTableModel = new GenericInstrumentTable(new ColumnConfig[] {InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD});
      // No row sorter is passed and rows cannot be selected. The table only displays the one
      // ticker row added when a position or summary is loaded.
      JTable quoteTable = ComponentFactory.createTable((DomTableModel) quoteTableModel, (SafeRowSorter) null);
      quoteTable.setRowSelectionAllowed(false);
      quoteTableModel.attachTable(quoteTable);
      tablePanel = new JPanel(new BorderLayout());
      tablePanel.setOpaque(false);
      // The header is added by hand because the table is placed straight in the panel; a JTable
      // shows its header automatically only inside a scroll pane.
      tablePanel.add(quoteTable.getTableHeader(), BorderLayout.NORTH);
      tablePanel.add(quoteTable, BorderLayout.CENTER);
      tablePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));

      // At this point all exit spinners are still null, so their starting values come from
      // calcLimitPrice, calcStopPrice and calcTrailPrice.
      initSpinners();
   }

   /**
    * Returns the active stop or trailing-stop exit, or null. For a position it first looks for an
    * order tied to the ticket. On net-order accounts it falls back to the net stop for the
    * instrument and account. In summary mode it only asks for the instrument's net stop with a
    * null account.
    */
   final MWOrder findStopOrder() {
      MWOrder stoporder = null;
      if (position != null) {
         stoporder = OrderDirectory.findActiveStopTrailOrder(position.getTicket());
         if (stoporder == null && position.getAccount().isNetOrders()) {
            stoporder = OrderDirectory.findNetStopOrder(position.getInstrument(), position.getAccountId());
         }
      } else {
         stoporder = OrderDirectory.findNetStopOrder(positionSummary.getInstrument(), null);
      }
      return stoporder;
   }

   /**
    * Mirrors findStopOrder for limit exits, with the same ticket-first, then net-order fallback.
    */
   private MWOrder findLimitOrder() {
      MWOrder limitorder = null;
      if (position != null) {
         limitorder = OrderDirectory.findActiveLimitOrder(position.getTicket());
         if (limitorder == null && position.getAccount().isNetOrders()) {
            limitorder = OrderDirectory.findNetLimitOrder(position.getInstrument(), position.getAccountId());
         }
      } else {
         limitorder = OrderDirectory.findNetLimitOrder(positionSummary.getInstrument(), null);
      }
      return limitorder;
   }

   /**
    * Default limit price from the current ticker. A negative quantity tells ComponentFactory the
    * position is short, and the pips box tells it whether a pip distance or a price is wanted.
    */
   final float calcLimitPrice() {
      Ticker t = Ticker.getTicker(getInstrument());
      return ComponentFactory.computeLimitPrice(t, getQuantity() < 0, limitPipsCheck.isSelected());
   }

   /**
    * Same inputs as calcLimitPrice, used for the stop spinner's default.
    */
   final float calcStopPrice() {
      Ticker t = Ticker.getTicker(getInstrument());
      return ComponentFactory.computeStopPrice(t, getQuantity() < 0, stopPipsCheck.isSelected());
   }

   /**
    * Same inputs again, used for the trailing spinner's default.
    */
   final float calcTrailPrice() {
      Ticker t = Ticker.getTicker(getInstrument());
      return ComponentFactory.computeTrailPrice(t, getQuantity() < 0, trailPipsCheck.isSelected());
   }

   /**
    * Sends the orders the controls describe. It returns true on success and false after any
    * rejection, failed cancel or MWException, each of which has already been shown to the user.
    * Market mode places one close order and touches no exits. Otherwise the stop/trail leg runs
    * first and the limit leg second. An early return leaves later legs unchanged, so a failed stop
    * means the limit is never changed.
    */
   final boolean submit() {
      MWInstrument inst = getInstrument();
      MWOrder stopOrder = findStopOrder();
      MWOrder limitOrder = findLimitOrder();
      // Closing a long sells and closing a short buys; a quantity of 0 falls to BUY.
      OrderAction action = getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
      String positionId = position != null ? position.getTicket() : null;
      // Exit orders always use the full position size. Only the market branch replaces it with the
      // quantity panel value.
      int quantity = Math.abs(getQuantity());
      String accountId = getAccountId();

      submitButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Summary mode always closes net. A single position closes net only on a net-order account.
      boolean netClose = (position == null || position.getAccount().isNetOrders());
      try {
         if (marketCheck.isSelected()) {
            quantity = quantityPanel.getQuantity();
            MWOrder order = OrderDirectory.createCloseMarket(accountId, inst, positionId, action, GTC, quantity);
            order.setEntryOrder(false);
            // Rate id and rate come from the latest ticker update tracked by propertyChange, as
            // shown in the disabled rate spinner.
            order.setRateId(rateId);
            order.setRate(CommonUtils.toFloat(ratePriceSpinner.getValue()));
            order.setMarketRange(CommonUtils.toFloat(marketRangeSpinner.getValue()));
            order.setUseMarketRange(marketRangeCheck.isSelected());
            if(netClose) order.setNetClose(true);
            ServiceHome.placeOrder2(order, this);
            // The reject code is read from the same order object right after placeOrder2 returns.
            // The stop, trail and limit legs check for rejection the same way.
            if (!CommonUtils.isEmptyCode(order.getRejectCode())) {
               ComponentFactory.showMessage(getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
               return false;
            }
         } else {
            // Bid for a long, ask for a short. It is the base for pip-based stop and limit prices.
            float marketPrice = getMarketPrice();
            if (stopCheck.isSelected()) {
               // An existing trailing order is not turned into a plain stop. It is cancelled, and
               // stopOrder is cleared so that a new stop is created below.
               if (stopOrder != null && stopOrder.isTrail()) {
                  if (!cancelOrder(stopOrder)) return false;
                  stopOrder = null;
               }
               float price = CommonUtils.toFloat(stopSpinner.getValue());
               if (stopPipsCheck.isSelected()) {
                  // Pips mode turns the pip distance into a price. For a long with bid 1.2000,
                  // point size 0.0001 and spinner -20, inc is 0.002 and the stop is rounded to
                  // 1.1980. A short would get ask + 0.002. Math.abs makes the spinner's sign
                  // irrelevant.
                  float inc = (float) Math.abs(price * inst.getPointSize());
                  price = inst.round(getQuantity() > 0 ? (marketPrice - inc) : (marketPrice + inc));
               }

               MWOrder order = stopOrder;
               // An existing stop is sent again only when its price differs or it was never sent.
               // Unsent orders are placed and sent ones are modified.
               if (order != null && order.isStop()) {
                  if (order.getAuxPrice() != price || order.isNew()) {
                     // While a trigger is active for this order its adjusted price is left
                     // untouched, but the order is still placed or modified.
                     if (!TriggerRegistry.isTriggerActive(order.getOrderId())) {
                        order.setAdjustedUsePips(false);
                        order.setAdjustedAuxPrice(price);
                     }
                     if (order.isNew()) ServiceHome.placeOrder2(order, this);
                     else ServiceHome.modifyOrder3(order);
                  }
               } else {
                  order = OrderDirectory.createOrder(accountId, inst, positionId, action, quantity, 0, price, OrderType.STP, GTC, null, false, false, netClose);
                  ServiceHome.placeOrder2(order, this);
               }

               if (!CommonUtils.isEmptyCode(order.getRejectCode())) {
                  ComponentFactory.showMessage(getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
                  return false;
               }
            } else if (trailCheck.isSelected()) {
               // Mirror of the stop branch: an existing plain stop is cancelled so that a trailing
               // order can take its place.
               if (stopOrder != null && stopOrder.isStop()) {
                  if (!cancelOrder(stopOrder)) return false;
                  stopOrder = null;
               }
               float price = CommonUtils.toFloat(trailSpinner.getValue());
               MWOrder order = stopOrder;
               // Unlike stop and limit, the trail distance is not converted to a price here. The
               // pips flag travels with the order instead.
               boolean usePips = this.trailPipsCheck.isSelected();
               if (order != null && order.isTrail()) {
                  int trailPtsSpnVal = CommonUtils.toInt(trailPointsSpinner.getValue());
                  // Any change to the distance, the fixed points or the fixed flag, or an order
                  // never sent, causes a place or modify.
                  if (order.getAuxPrice() != price || ((order.getTrailPoints() != trailPtsSpnVal) || order.isTrailFixed() != trailFixedCheck.isSelected()) || order.isNew()) {
                     order.setAdjustedUsePips(usePips);
                     order.setAdjustedAuxPrice(price);
                     order.setAdjustedTrailFixed(trailFixedCheck.isSelected());
                     order.setAdjustedTrailPoints(trailPtsSpnVal);
                     if (order.isNew()) ServiceHome.placeOrder2(order, this);
                     else ServiceHome.modifyOrder3(order);
                  }
               } else {
                  order = OrderDirectory.createOrder(accountId, inst, positionId, action, quantity, 0, price, OrderType.TRAIL, GTC, null, usePips, false, netClose);
                  order.setAdjustedTrailFixed(trailFixedCheck.isSelected());
                  order.setAdjustedTrailPoints(CommonUtils.toInt(trailPointsSpinner.getValue()));
                  ServiceHome.placeOrder2(order, this);
               }

               if (!CommonUtils.isEmptyCode(order.getRejectCode())) {
                  ComponentFactory.showMessage(getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
                  return false;
               }
            } else if (stopOrder != null) {
               if (!cancelOrder(stopOrder)) return false;
               if (position != null) position.setStopTrailOrder(null);
            }

            if (limitCheck.isSelected()) {
               float price = CommonUtils.toFloat(limitSpinner.getValue());
               MWOrder order = limitOrder;
               if (limitPipsCheck.isSelected()) {
                  // Limit pips go the other way from stops. For a long with bid 1.2000, point size
                  // 0.0001 and spinner 15, the limit is 1.2015; a short gets ask - 0.0015.
                  float inc = (float) Math.abs(price * inst.getPointSize());
                  price = inst.round(getQuantity() > 0 ? (marketPrice + inc) : (marketPrice - inc));
               }

               // The usePips flag is cleared because the price has already been converted above.
               // The update rule is the same as for stops: place if unsent, modify if the price
               // changed.
               if (order != null) {
                  if (order.getLimitPrice() != price || order.isNew()) {
                     order.setAdjustedLimitPrice(price);
                     order.setAdjustedUsePips(false);
                     if (order.isNew()) ServiceHome.placeOrder2(order, this);
                     else ServiceHome.modifyOrder3(order);
                  }
               } else {
                  order = OrderDirectory.createOrder(accountId, inst, positionId, action, quantity, price, 0.0f, OrderType.LMT, GTC, null, false, false, netClose);
                  ServiceHome.placeOrder2(order, this);
               }

               if (!CommonUtils.isEmptyCode(order.getRejectCode())) {
                  ComponentFactory.showMessage(getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
                  return false;
               }
            } else if (limitOrder != null) {
               if (!cancelOrder(limitOrder)) return false;
            }
         }
      } catch (MWException e) {
         e.printStackTrace();
         ComponentFactory.showMessage(getOwner(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
         return false;
      } finally {
         // Runs on every exit path, including the early returns inside the try, so the wait cursor
         // never sticks.
         submitButton.setCursor(null);
      }

      // After success the chart data is reactivated: the data source of a chart parent, or in a
      // console its data source when it shows this instrument, otherwise every chart the console
      // has for the instrument.
      if(getParent() instanceof ChartFrame) {
         ((ChartFrame)getParent()).getDataSource().setActive(true);
      }
      else if(getParent() instanceof DockableConsoleFrame) {
         DockableConsoleFrame con = (DockableConsoleFrame)getParent();
         if(con.getDataSource()!=null && con.getDataSource().getInstrument()==inst) {
            con.getDataSource().setActive(true);
         }
         else {
            List<AnalysisHost> charts = con.getChartsForInstrument(inst);
            for(AnalysisHost chart : charts) {
               chart.setActive(true);
            }
         }
      }
      return true;
   }

   /**
    * Account priority is the position's, then the summary's, then the default account for the
    * instrument.
    */
   final String getAccountId() {
      if (position != null) {
         return position.getAccountId();
      } else if (positionSummary != null) {
         return positionSummary.getAccountId();
      }
      return ServiceHome.getDefaultAccountIdFor(getInstrument());
   }

   /**
    * Returns true when there is nothing to cancel, when an unsent order has been handed to the
    * discard action, or when the service cancel is not rejected. Unsent orders never reach the
    * service. The parent is cast to ChartWindow and its discard action is set up with the order id
    * and a CancelOrderTask callback, so this path needs such a parent.
    */
   private boolean cancelOrder(MWOrder order) throws MWException {
      if (order == null) return true;
      if (order.isNew()) {
         // orders that were not sent yet are discarded through the parent window's action
         CancelOrderAction action = (CancelOrderAction) ((ChartWindow) getParent()).lookup(ChartActions.DISCARD_ORDER);
         action.setOrderId(order.getOrderId());
         action.setCallback(new CancelOrderTask(this));
         action.reset();
      } else {
         ServiceHome.cancelOrder2(order);
         if (!CommonUtils.isEmptyCode(order.getRejectCode())) {
            MOptionPane.showMessageDialog(getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED",
                  order.getRejectCode()), 2);
            return false;
         }
      }
      return true;
   }

   /**
    * Derives each control's enabled flag from the check boxes. The rate spinner is always
    * read-only. The auto-trail button is off unless a stop exit is selected and AUTO_TRAIL is
    * entitled. In market mode every exit control is disabled. Only the range controls stay
    * editable, plus the quantity panel for a single position.
    */
   final void updateEnabledState() {
      ratePriceSpinner.setEnabled(false);
      ixlaNorButton.setEnabled(false);            
      if (marketCheck.isSelected()) {
         stopCheck.setEnabled(false);
         stopSpinner.setEnabled(false);
         stopPipsCheck.setEnabled(false);
         trailCheck.setEnabled(false);
         trailSpinner.setEnabled(false);
         trailPipsCheck.setEnabled(false);
         limitCheck.setEnabled(false);
         limitSpinner.setEnabled(false);
         limitPipsCheck.setEnabled(false);
         trailFixedCheck.setEnabled(false);
         trailPointsSpinner.setEnabled(false);
         marketRangeCheck.setEnabled(true);
         marketRangeSpinner.setEnabled(marketRangeCheck.isSelected());
         quantityPanel.setEnabled(position!=null);

      } else {
         marketRangeSpinner.setEnabled(false);
         marketRangeCheck.setEnabled(false);
         quantityPanel.setEnabled(false);
         // Leaving market mode resets the quantity display to the full position size, which
         // matches the size submit uses for exit orders.
         quantityPanel.setQuantityValue(Math.abs(getQuantity()));
         limitCheck.setEnabled(true);
         stopCheck.setEnabled(true);
         trailCheck.setEnabled(true);
         if (stopCheck.isSelected()) {
            ixlaNorButton.setEnabled(Entitlements.hasFeature(Feature.AUTO_TRAIL));            
            // the stop price cannot be edited while a trigger is active for the stop order
            MWOrder stop = findStopOrder();
            boolean trigger = stop!=null && TriggerRegistry.isTriggerActive(stop.getOrderId());
            stopSpinner.setEnabled(!trigger);
            stopPipsCheck.setEnabled(!trigger);
         } else {
            stopSpinner.setEnabled(false);
            stopPipsCheck.setEnabled(false);
         }
         trailSpinner.setEnabled(trailCheck.isSelected());
         trailPipsCheck.setEnabled(trailCheck.isSelected());
         trailFixedCheck.setEnabled(trailCheck.isSelected());
         // The points spinner needs both trail and fixed to be selected.
         trailPointsSpinner.setEnabled(trailCheck.isSelected() && trailFixedCheck.isSelected());
         limitSpinner.setEnabled(limitCheck.isSelected());
         limitPipsCheck.setEnabled(limitCheck.isSelected());
      }
      // For a ready account the pips box is locked in every mode, matching initFromPosition, which
      // forces it on for such accounts.
      if(position!=null && ServiceHome.isAccountReady(position.getAccount())) {
         trailPipsCheck.setEnabled(false);
      }
   }

   /**
    * Signed quantity: positive for a long, negative for a short. The sign drives order side, which
    * side of the quote is used and the direction of pip offsets throughout.
    */
   final int getQuantity() {
      if (position != null) return position.getQuantity();
      return positionSummary.getQuantity();
   }

   /**
    * Returns the instrument object, which the event handlers compare by identity.
    */
   final MWInstrument getInstrument() {
      if (position != null) return position.getInstrument();
      return positionSummary.getInstrument();
   }

   /**
    * Rebuilds contentPanel from scratch. The outer grid has four full-width rows: the message, the
    * quote table, the control panel lp and the buttons. Inside lp each control group is one row,
    * with the check box in column 0, its spinner in column 1 and its pips box in column 2,
    * followed by extra controls.
    */
   final void layoutComponents() {
      contentPanel.removeAll();
      
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.anchor = GridBagConstraints.WEST;
      gc.weightx = gc.weighty = 0;
      gc.gridwidth = 2;
      gc.weightx = 1;

      messagePane.setText(Messages.getString("MSG_CLOSE_POSITION"));

      // The preferred size is computed for a width of 450.
      messagePane.setPreferredSize(UiUtil.computePreferredSize(messagePane, 450));
      contentPanel.add(messagePane, gc);
      gc.gridy++;

      gc.insets.left = gc.insets.right = 5;
      gc.insets.top = 5;
      contentPanel.add(tablePanel, gc);

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      // Only the row holding lp takes extra vertical space.
      gc.weighty = 1;
      gc.insets.left = gc.insets.right = 0;
      gc.insets.top = 10;
      gc.insets.left = 40;
      JPanel lp = new JPanel(new GridBagLayout());
      lp.setOpaque(false);
      gc.insets.left = 40;
      contentPanel.add(lp, gc);
      gc.gridy++;

      gc.insets.left = 0;
      gc.gridx = 0;
      gc.gridwidth = 2;
      gc.weightx = 1;
      gc.weighty = 0;
      gc.insets.top = 0;
      contentPanel.add(buttonPanel, gc);

      gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.insets.bottom = 0;
      gc.insets.right = 10;
      gc.insets.left = 0;
      gc.insets.bottom = 2;
      gc.insets.top = 0;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;

      // The position selector row exists only in single-position mode.
      if (positionCombo != null) {
         gc.anchor = GridBagConstraints.EAST;
         lp.add(createTitleLabel(Messages.getString("LBL_POSITION"), true), gc);

         gc.gridx++;
         gc.gridwidth = 4;
         gc.weightx = 1;
         gc.anchor = GridBagConstraints.WEST;
         lp.add(positionCombo, gc);
         gc.weightx = 0;
      }

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.anchor = GridBagConstraints.EAST;
      lp.add(createTitleLabel(Messages.getString("LBL_QUANTITY"), true), gc);

      gc.gridx++;
      gc.gridwidth = 2;
      gc.insets.bottom = 8;
      gc.anchor = GridBagConstraints.WEST;
      lp.add(quantityPanel, gc);

      // The market row is laid out only for a single position. Its range spinner and box are shown
      // only when the account is tradable.
      if (position != null) {
         gc.gridy++;
         gc.gridx = 0;
         gc.gridwidth = 1;
         gc.insets.bottom = 3;
         lp.add(marketCheck, gc);
         gc.gridx++;
         gc.anchor = GridBagConstraints.WEST;
         lp.add(ratePriceSpinner, gc);
         if (ServiceHome.isTradable(ServiceHome.findAccount(getAccountId()))) {
            gc.gridx++;
            lp.add(marketRangeSpinner, gc);

            gc.gridx++;
            gc.gridwidth = 2;
            lp.add(marketRangeCheck, gc);
         }
      }

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      lp.add(stopCheck, gc);

      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      lp.add(stopSpinner, gc);

      gc.gridx++;
      lp.add(stopPipsCheck, gc);
      gc.gridx++;
      lp.add(ixlaNorButton, gc);
      

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      lp.add(trailCheck, gc);

      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      lp.add(trailSpinner, gc);

      gc.gridx++;
      lp.add(trailPipsCheck, gc);

     // Fixed-trail controls are shown only when allowsAccountAi accepts the account. Otherwise
     // they stay out of the layout, though they still exist.
     if (ServiceHome.allowsAccountAi(ServiceHome.findAccount(getAccountId()))) {
      gc.gridx++;
      lp.add(trailFixedCheck, gc);

      gc.gridx++;
      lp.add(trailPointsSpinner, gc);
     }

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      lp.add(limitCheck, gc);

      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      lp.add(limitSpinner, gc);

      gc.gridx++;
      lp.add(limitPipsCheck, gc);


      // Packs to fit the final rows and then locks the size.
      pack();
      validate();
      setResizable(false);
   }

   /**
    * Recreates the three exit spinners to match the current pips boxes. It keeps their current
    * values, or uses computed defaults on the first call, and rebuilds the rate spinner at the
    * current market price. The new objects replace the old ones, so they appear only if
    * layoutComponents runs afterwards, as both constructors do.
    */
   void initSpinners() {
      MWInstrument inst = getInstrument();
      float inc = (float)inst.getMinTick();
      DefaultFormatterFactory formatFact = new DefaultFormatterFactory(new PriceFormatter(inst));
      int maxValue = getMaxPrice();

      float limit = limitSpinner == null ? calcLimitPrice() : CommonUtils.toFloat(limitSpinner.getValue());
      float stop = stopSpinner == null ? calcStopPrice() : CommonUtils.toFloat(stopSpinner.getValue());
      float trail = trailSpinner == null ? calcTrailPrice() : CommonUtils.toFloat(trailSpinner.getValue());

      createLimitSpinner(limit);
      createStopSpinner(stop);
      createTrailSpinner(trail);

      // Rate spinner range is 0 to getMaxPrice, stepping by the minimum tick, shown through
      // PriceFormatter.
      ratePriceSpinner = new JSpinner(new SpinnerNumberModel(getMarketPrice(), 0.0, maxValue, inc));
      ((JSpinner.NumberEditor) (ratePriceSpinner.getEditor())).getTextField().setFormatterFactory(formatFact);
   }

   /**
    * In pips mode the stop is a negative distance from -1000 to -0.1. A start of 25 becomes -25,
    * and any value is clamped into range. In price mode it is an absolute price from 0 to
    * getMaxPrice, stepping by the minimum tick and formatted by PriceFormatter.
    */
   private void createStopSpinner(float startValue) {
      MWInstrument inst = getInstrument();
      if (stopPipsCheck.isSelected()) {
         if (startValue > 0) startValue = -startValue;
         stopSpinner = new JSpinner(new SpinnerNumberModel(CommonUtils.clamp(startValue, -1000, -0.1), -1000, -0.1, 0.1));
      } else {
         stopSpinner = new JSpinner(new SpinnerNumberModel(CommonUtils.clamp(startValue, 0.0, getMaxPrice()), 0, getMaxPrice(), inst.getMinTick()));
         ((JSpinner.NumberEditor) (stopSpinner.getEditor())).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(inst)));
      }
   }

   private void createTrailSpinner(float startValue) {
      MWInstrument inst = getInstrument();
      if (trailPipsCheck.isSelected()) {
         // A start of 0, such as after the reset in initFromPosition, becomes a 10-pip distance,
         // and positive values are negated. Unlike the stop spinner, the value is not clamped
         // here.
         if (startValue == 0) startValue = -10f;
         if (startValue > 0) startValue = -startValue;
         trailSpinner = new JSpinner(new SpinnerNumberModel(startValue, -1000, -0.1, 0.1));
      } else {
         trailSpinner = new JSpinner(new SpinnerNumberModel(CommonUtils.clamp(startValue, 0.0, getMaxPrice()), 0, getMaxPrice(), inst.getMinTick()));
         ((JSpinner.NumberEditor) (trailSpinner.getEditor())).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(inst)));
      }
   }

   private void createLimitSpinner(float startValue) {
      MWInstrument inst = getInstrument();
      // Starts below 0.1 are raised to 0.1 in both modes. In pips mode the limit is a positive
      // distance from 0.1 to 1000.
      if (startValue < 0.1) startValue = 0.1f;
      if (limitPipsCheck.isSelected()) {
         limitSpinner = new JSpinner(new SpinnerNumberModel(startValue, 0.1, 1000, 0.1));
      } else {
         limitSpinner = new JSpinner(new SpinnerNumberModel(CommonUtils.clamp(startValue, 0.0, getMaxPrice()), 0, getMaxPrice(), inst.getMinTick()));
         ((JSpinner.NumberEditor) (limitSpinner.getEditor())).getTextField().setFormatterFactory(new DefaultFormatterFactory(new PriceFormatter(inst)));
      }
   }

   /**
    * A long closes at the bid, while a short or zero quantity uses the ask.
    */
   final float getMarketPrice() {
      Ticker t = Ticker.getTicker(getInstrument());
      if (getQuantity() > 0) return t.getBidPrice();
      else return t.getAskPrice();
   }

   /**
    * Loads a position into the controls in a fixed order. It resets everything, preselects the
    * requested type, lets existing exit orders override that choice, rebuilds the spinners for the
    * resulting pip modes, writes the existing order prices, then hooks up the ticker and refreshes
    * enabled states.
    */
   void initFromPosition(Position position, OrderType orderType) {
      this.updating = true;
      try {
         // Drops the ticker listener of the previous position, so that reloading does not leave
         // stale registrations.
         if(this.position!=null) this.position.getTicker().removePropertyChangeListener(this);
         this.position = position;
         quoteTableModel.clearRows();
         quoteTableModel.addRow(Ticker.getTicker(position.getInstrument()));
         // At most one stop/trail order and one limit order are collected.
         List<MWOrder> orders = new ArrayList<MWOrder>();
         MWOrder order;
         if((order=findStopOrder())!=null) orders.add(order);
         if((order=findLimitOrder())!=null) orders.add(order);

         // Every control is reset so that nothing from a previously loaded position carries over.
         quantityPanel.setQuantityValue(Math.abs(position.getQuantity()));
         marketCheck.setSelected(false);
         marketRangeSpinner.setValue(0);
         marketRangeCheck.setSelected(false);
         limitCheck.setSelected(false);
         limitPipsCheck.setSelected(false);
         limitSpinner.setValue(0);
         stopCheck.setSelected(false);
         stopPipsCheck.setSelected(false);
         stopSpinner.setValue(0);
         trailCheck.setSelected(false);
         trailPipsCheck.setSelected(false);
         trailSpinner.setValue(0);

         // MKT, STP, TRAIL and LMT each preselect one mode with a default price. Any other type
         // leaves every box unchecked.
         switch (orderType) {
            case MKT:
               marketCheck.setSelected(true);
               break;
            case STP:
               stopCheck.setSelected(true);
               stopSpinner.setValue(calcStopPrice());
               break;
            case TRAIL:
               trailCheck.setSelected(true);
               trailSpinner.setValue(calcTrailPrice());
               break;
            case LMT:
               limitCheck.setSelected(true);
               limitSpinner.setValue(calcLimitPrice());
               break;
         }

         // Unfilled existing orders override the requested type. For example, opening with MKT
         // while a limit exit exists ends with limit checked and market unchecked. A stop clears
         // trail and a trail clears stop.
         for (MWOrder o : orders) {
            if (o.isFilled()) continue;
            if (o.isLimit()) {
               limitCheck.setSelected(true);
               limitPipsCheck.setSelected(o.isUsePips());
               marketCheck.setSelected(false);
            } else if (o.isStop()) {
               stopCheck.setSelected(true);
               stopPipsCheck.setSelected(o.isUsePips());
               marketCheck.setSelected(false);
               trailCheck.setSelected(false);
            } else if (o.isTrail()) {
               trailCheck.setSelected(true);
               trailPipsCheck.setSelected(o.isUsePips());
               trailPointsSpinner.setValue(o.getTrailPoints());
               trailFixedCheck.setSelected(o.isTrailFixed());
               marketCheck.setSelected(false);
               stopCheck.setSelected(false);
            }
         }
         // Ready accounts always start with trail pips selected.
         if(ServiceHome.isAccountReady(this.position.getAccount())) {
            trailPipsCheck.setSelected(true);
         }

         // spinners are rebuilt for the pip settings above before the order prices are applied
         initSpinners();
         // Existing prices are applied after the rebuild, so they land in spinners of the right
         // mode.
         for (MWOrder o : orders) {
            if (o.isFilled()) continue;
            if (o.isLimit()) limitSpinner.setValue(o.getLimitPrice());
            else if (o.isStop()) stopSpinner.setValue(o.getAuxPrice());
            else if (o.isTrail()) {
               trailSpinner.setValue(o.getAuxPrice());
               trailPointsSpinner.setValue(o.getTrailPoints());
               trailFixedCheck.setSelected(o.isTrailFixed());
            }
         }
         // Captures the current rate and starts listening to the ticker. onDisposed removes the
         // listener again.
         rateId = Ticker.getTicker(getInstrument()).getRateId();
         ratePriceSpinner.setValue(getMarketPrice());
         Ticker.getTicker(getInstrument()).addPropertyChangeListener(this);
         updateEnabledState();

      } finally {
         this.updating = false;
      }

   }

   /**
    * The same loading steps for summary mode, using every net order for the instrument. The
    * spinners are not rebuilt here, so order prices go into the spinners created by onBeforeClose.
    */
   private void setPositionSummary(PositionSummary summary, OrderType orderType) {
      this.updating = true;
      try {
         if(this.positionSummary!=null) this.positionSummary.getTicker().removePropertyChangeListener(this);
         this.positionSummary = summary;
         quoteTableModel.clearRows();
         quoteTableModel.addRow(Ticker.getTicker(getInstrument()));
         List<MWOrder> orders = OrderDirectory.findNetOrders(getInstrument());

         quantityPanel.setQuantityValue(Math.abs(getQuantity()));
         marketCheck.setSelected(false);
         marketRangeSpinner.setValue(0);
         marketRangeCheck.setSelected(false);
         limitCheck.setSelected(false);
         limitPipsCheck.setSelected(false);
         limitSpinner.setValue(0);
         stopCheck.setSelected(false);
         stopPipsCheck.setSelected(false);
         stopSpinner.setValue(0);
         trailCheck.setSelected(false);
         trailPipsCheck.setSelected(false);
         trailSpinner.setValue(0);

         switch (orderType) {
            case MKT:
               marketCheck.setSelected(true);
               break;
            case STP:
               stopCheck.setSelected(true);
               stopSpinner.setValue(calcStopPrice());
               break;
            case TRAIL:
               trailCheck.setSelected(true);
               trailSpinner.setValue(calcTrailPrice());
               break;
            case LMT:
               limitCheck.setSelected(true);
               limitSpinner.setValue(calcLimitPrice());
               break;
         }

         for (MWOrder o : orders) {
            if (o.isFilled()) continue;
            if (o.isLimit()) {
               limitCheck.setSelected(true);
               limitPipsCheck.setSelected(o.isUsePips());
               limitSpinner.setValue(o.getLimitPrice());
               marketCheck.setSelected(false);
            } else if (o.isStop()) {
               stopCheck.setSelected(true);
               stopPipsCheck.setSelected(o.isUsePips());
               stopSpinner.setValue(o.getAuxPrice());
               marketCheck.setSelected(false);
               trailCheck.setSelected(false);
            } else if (o.isTrail()) {
               trailCheck.setSelected(true);
               trailPipsCheck.setSelected(o.isUsePips());
               trailSpinner.setValue(o.getAuxPrice());
               trailPointsSpinner.setValue(o.getTrailPoints());
               trailFixedCheck.setSelected(o.isTrailFixed());
               marketCheck.setSelected(false);
               stopCheck.setSelected(false);
            }
         }
         if(position!=null && ServiceHome.isAccountReady(position.getAccount())) {
            trailPipsCheck.setSelected(true);
         }
         Ticker ticker = summary.getTicker();
         rateId = ticker.getRateId();
         // Same side rule as getMarketPrice, read from the summary's ticker.
         ratePriceSpinner.setValue(getQuantity()>0 ? ticker.getBidPrice() : ticker.getAskPrice());
         ticker.addPropertyChangeListener(this);
         updateEnabledState();

      } finally {
         this.updating = false;
      }
   }

   // upper bound for the price spinners, depending on the tick size
   private int getMaxPrice() {
      MWInstrument inst = getInstrument();
      float pointValue = (float) inst.getMinTick();
      // For example, a minimum tick of 0.0001 gives a bound of 10000, and a tick of 0.01 gives
      // 1000000.
      if (pointValue <= 0.001) return 10000;
      else return 1000000;
   }

   /**
    * Acts only in single-position mode. It reloads the combo from the directory and reselects the
    * current position, with updating raised while the items change.
    */
   private void refreshPositions() {
      if (positionCombo == null) return;
      updating = true;
      try {
         List<Position> positions = PositionDirectory.getOpen(null);
         List<Object> combo = new ArrayList<Object>();
         combo.addAll(positions);
         positionCombo.removeAllItems();
         for(Object o : combo) {
            positionCombo.addItem(o);
         }
         if(position!=null) positionCombo.setSelectedItem(position);
      } finally {
         updating = false;
      }
   }

   /**
    * Tracks live quotes for this instrument only. It updates rateId and the rate spinner with the
    * bid for a long or the ask for a short, and submit reads both for market orders.
    */
   @Override
   public final void propertyChange(PropertyChangeEvent e) {
      if(!(e.getSource() instanceof Ticker)) {
         return;
      }
      Ticker t = (Ticker)e.getSource();
      // Tickers for other instruments are ignored, with instruments compared by identity.
      if(t.getInstrument()!=getInstrument()) return;
      rateId = t.getRateId();
      ratePriceSpinner.setValue(getQuantity()>0 ? t.getBidPrice() : t.getAskPrice());
   }
}
