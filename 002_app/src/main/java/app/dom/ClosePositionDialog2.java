/*
 * Builds and runs a modal dialog that closes a trading position with a market order or with any
 * mix of stop, trailing-stop and limit orders. The constructor calls onBeforeClose to create the
 * controls, then setPosition to fill them from the position and its existing closing orders, and
 * then lays them out. Position-directory and ticker events keep the position list and market price
 * current. submitOrders reads the checkboxes, cancels or reuses existing closing orders, and sends
 * new ones. onDisposed removes the listeners that the constructor and setPosition registered.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.ConsoleFrame;

import app.action.ChartActions;
import app.columns.ColumnConfig;
import app.columns.GenericInstrumentTable;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.order.actions.OrderPositionAction;
import app.orders.OrderPresetManager;
import ixlanor.TriggerRegistry;
import app.chart.ui.ChartFrame;
import app.chart.CompositeGraphView;
import app.ui.BaseDialog;
import app.ui.ChartWindow;
import app.ui.PriceFormatter;
import app.ui.QuantityPanel;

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

public final class ClosePositionDialog2 extends BaseDialog
  implements TradingListener, PropertyChangeListener
{
  
  JCheckBox marketCheck;
  JCheckBox stopCheck;
  JCheckBox trailCheck;
  JCheckBox limitCheck;
  
  private JEditorPane messagePane;
  QuantityPanel quantityPanel;
  JSpinner limitPriceSpinner;
  JSpinner marketPriceSpinner;
  JSpinner stopPriceSpinner;
  JSpinner trailOffsetSpinner;

  JComboBox positionCombo;
  JButton submitButton;
  private JPanel buttonPanel;
  
  private GenericInstrumentTable tableModel;
  private JPanel tablePanel;
  
  Position position;
  
  JButton ixlaNorButton;

  
  /**
   * Needs a position with an instrument and a ticker. The order type picks the close method that
   * starts out checked, though existing closing orders found by setPosition can override it.
   */
  public ClosePositionDialog2(Container parent, Position pos, Enums.OrderType orderType) throws MWException  {
    super(parent);

    setTitle(Messages.getString("TITLE_CLOSE_POSITION", pos.getInstrument().getSymbolDisplay()));
    // The position must be assigned before onBeforeClose, which reads its instrument to build the
    // quantity panel and the spinners.
    position = pos;
    // Runs before setPosition because setPosition writes into the table model, checkboxes and
    // spinners that onBeforeClose creates; in the other order those fields would still be null.
    onBeforeClose();
    setPosition(position, orderType);
    
    // Clears whatever contentPanel already holds, so the four rows added below (message, quote
    // table, order form and buttons) are its only content.
    contentPanel.removeAll();
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH ;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 0;
    gc.weighty = 0;
    
    gc.gridwidth = 2;
    gc.weightx = 1;
    this.messagePane.setText(Messages.getString("MSG_CLOSE_POSITION"));
    // Sizes the message pane to about 450 pixels wide so that the text wraps to a fixed width
    // instead of stretching the dialog.
    this.messagePane.setPreferredSize(UiUtil.computePreferredSize(this.messagePane, 450));
    this.contentPanel.add(this.messagePane, gc);
    
    gc.gridy++;
    gc.insets.right = 5;
    gc.insets.left = 5;
    gc.insets.top = 5;
    this.contentPanel.add(this.tablePanel, gc);
    
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weighty = 1;
    gc.insets.right = 0;
    gc.insets.left = 0;
    gc.insets.top = 10;
    gc.insets.left = 40;
    // Inner grid that holds the position, quantity and order-type rows. It is added to the dialog
    // here and filled further down.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    gc.insets.left = 40;
    this.contentPanel.add(panel, gc);
    
    gc.gridy++;
    gc.insets.left = 0;
    gc.gridx = 0;
    gc.gridwidth = 2;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.insets.top = 0;
    this.contentPanel.add(this.buttonPanel, gc);
    
    // Uses a fresh set of constraints for the inner form, so the outer grid's fill, weights and
    // insets don't carry over.
    GridBagConstraints panelGc = gc = new GridBagConstraints();
    panelGc.gridx = 0;
    panelGc.gridy = 0;
    
    panelGc.insets.bottom = 0;
    panelGc.insets.right = 10;
    panelGc.insets.left = 0;
    panelGc.insets.bottom = 2;
    panelGc.insets.top = 0;
    panelGc.gridwidth = 1;
    panelGc.fill = GridBagConstraints.NONE;
    panelGc.anchor = GridBagConstraints.EAST;
    panel.add(createTitleLabel(Messages.getString("LBL_POSITION"), true), panelGc);
    panelGc.gridx += 1;
    panelGc.gridwidth = 4;
    panelGc.weightx = 1;
    panelGc.anchor = GridBagConstraints.WEST;
    panel.add(this.positionCombo, panelGc);
    panelGc.weightx = 0;
    
    // The larger bottom inset leaves a gap between the quantity row and the order-type rows.
    panelGc.gridy += 1;
    panelGc.gridx = 0;
    panelGc.gridwidth = 1;
    panelGc.anchor = GridBagConstraints.EAST;
    panel.add(createTitleLabel(Messages.getString("LBL_QUANTITY"), true), panelGc);
    panelGc.gridx += 1;
    panelGc.gridwidth = 2;
    panelGc.insets.bottom = 8;
    panelGc.anchor = GridBagConstraints.WEST;
    panel.add(this.quantityPanel, panelGc);

    
    
    panelGc.gridy += 1;
    panelGc.gridx = 0;
    panelGc.gridwidth = 1;
    panelGc.insets.bottom = 3;
    panel.add(this.marketCheck, panelGc);
    panelGc.gridx += 1;
    panelGc.anchor = GridBagConstraints.WEST;
    panel.add(this.marketPriceSpinner, panelGc);
    
    panelGc.gridy += 1;
    panelGc.gridx = 0;
    panelGc.gridwidth = 1;
    panel.add(this.stopCheck, panelGc);
    panelGc.gridx += 1;
    panelGc.anchor = GridBagConstraints.WEST;
    panel.add(this.stopPriceSpinner, panelGc);
    panelGc.gridx += 1;
    // The auto-trail button sits in the third column of the stop row.
    panel.add(this.ixlaNorButton, panelGc);
    
    // The trailing-stop row is added only when the account's connection is ready. Otherwise the
    // trail checkbox and spinner exist but never appear, and updateControls still switches them on
    // and off.
    if (ServiceHome.isConnectionReady(this.position.getAccount())) {
      panelGc.gridy += 1;
      panelGc.gridx = 0;
      panelGc.gridwidth = 1;
      panel.add(this.trailCheck, panelGc);
      panelGc.gridx += 1;
      panelGc.anchor = GridBagConstraints.WEST;
      panel.add(this.trailOffsetSpinner, panelGc);
    }
    
    panelGc.gridy += 1;
    panelGc.gridx = 0;
    panelGc.gridwidth = 1;
    panel.add(this.limitCheck, panelGc);
    panelGc.gridx += 1;
    panelGc.anchor = GridBagConstraints.WEST;
    panel.add(this.limitPriceSpinner, panelGc);
    
    // The window is packed once to lay out the new content, and packed again after resizing is
    // turned off so that the fixed size matches the final layout before it is centred.
    pack();
    validate();
    
    setResizable(false);
    pack();
    UiUtil.centerOnWindow(getOwner(), this);
    
    // Top-level components that have no cursor of their own get the default arrow.
    for (Component c : getComponents()) {
      if (c.getCursor() == null) {
        c.setCursor(Cursor.getDefaultCursor());
      }
    }
    // Registers for position events; onDisposed removes this registration.
    PositionDirectory.addListener(this);
    addWindowListener(new ClosePositionWindowListener(this, orderType));
  }
  
  @Override
  public final void positionUpdated(Position pos)
  {
    // Positions are compared by instrument identity. Updates for other instruments are ignored,
    // and a matching update rebuilds the whole combo list.
    if (pos.getInstrument() == this.position.getInstrument()) {
      refreshPositionList();
    }
  }
  
  @Override
  public final void positionClosed(Position pos) {
    if (pos.getInstrument() == this.position.getInstrument()) {
      refreshPositionList();
    }
  }
  
  @Override
  public final void positionAdded(Position pos) {
    if (pos.getInstrument() == this.position.getInstrument()) {
      refreshPositionList();
    }
  }
  
  @Override
  public final void positionRemoved(Position pos) {
    if (pos.getInstrument() == this.position.getInstrument()) {
      refreshPositionList();
    }
  }
  
  @Override
  public final void connectionReset() {
    // A connection reset always rebuilds the list, because any of the open positions may have
    // changed.
    refreshPositionList();
  }
  
  /**
   * Summary events carry nothing this dialog shows, so they are ignored.
   */
  @Override
  public final void positionSummaryAdded(PositionSummary posSum) {}
  
  @Override
  public final void positionSummaryChanged(PositionSummary posSum) {}
  
  /**
   * Undoes the listener registrations made for this dialog: the quantity panel with the preset
   * manager, this dialog with the position directory, and this dialog with the current position's
   * ticker.
   */
  @Override
  public final void onDisposed()
  {
    super.onDisposed();
    if (this.quantityPanel != null) {
      OrderPresetManager.removeListener(this.quantityPanel);
    }
    PositionDirectory.removeListener(this);
    if (this.position != null) {
      this.position.getTicker().removePropertyChangeListener(this);
    }
  }
  
  /**
   * Creates every control and its listener; the constructor then lays them out and setPosition
   * fills them.
   */
  @Override
  protected final void onBeforeClose() {
    this.messagePane = ComponentFactory.createEditorPane();
    
    // getOpen(null) returns open positions across all instruments, so the combo can switch the
    // dialog to any open position. The items are copied into a new list before the array is built.
    List positions = PositionDirectory.getOpen(null);
    List positionList = new ArrayList();
    positionList.addAll(positions);
    this.positionCombo = ComponentFactory.createComboBox(positionList.toArray());
    this.positionCombo.setSelectedItem(this.position);
    this.positionCombo.addItemListener(new PositionSelectionListener(this));
    // The quantity panel is built for the instrument of the position given at construction.
    this.quantityPanel = new QuantityPanel(this.position.getInstrument());
    
    this.marketCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_MARKET_ORDER"));
    this.marketCheck.setFont(FontDefaults.getLabelFont());
    this.stopCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_STOP_ORDER"));
    this.stopCheck.setFont(FontDefaults.getLabelFont());
    this.trailCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TRAIL_ORDER"));
    this.trailCheck.setFont(FontDefaults.getLabelFont());
    this.limitCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_LIMIT_ORDER"));
    this.limitCheck.setFont(FontDefaults.getLabelFont());
    this.ixlaNorButton = ComponentFactory.createButton(Messages.getString("BTN_AUTO_TRAIL"));
    
    // Each checkbox and button gets its own listener object that holds a reference to this dialog.
    this.marketCheck.addActionListener(new RefreshListener3(this));
    this.limitCheck.addActionListener(new TrailValueListener(this));
    this.stopCheck.addActionListener(new StopModeListener(this));
    this.trailCheck.addActionListener(new TrailModeListener(this));
    this.submitButton = ComponentFactory.createButton(Messages.getString("BTN_MODIFY"));
    this.submitButton.setText(Messages.getString("BTN_SUBMIT"));
    this.submitButton.setFont(FontDefaults.getButtonFont());
    this.submitButton.addActionListener(new ResetListener(this));
    JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    closeButton.addActionListener(new CloseListener5(this));
    // The value 1 is FlowLayout.CENTER, so Submit and Close are centred.
    this.buttonPanel = new JPanel(new FlowLayout(1));
    this.buttonPanel.setOpaque(false);
    this.buttonPanel.add(this.submitButton);
    this.buttonPanel.add(closeButton);
    
    this.tableModel = new GenericInstrumentTable(new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD });
    
    // The table is placed straight into a BorderLayout panel rather than a scroll pane, so its
    // header has to be added separately above it.
    JTable table = ComponentFactory.createTable(this.tableModel, null);
    table.setRowSelectionAllowed(false);
    this.tableModel.attachTable(table);
    this.tablePanel = new JPanel(new BorderLayout());
    this.tablePanel.setOpaque(false);
    this.tablePanel.add(table.getTableHeader(), "North");
    this.tablePanel.add(table, "Center");
    this.tablePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));
    
    this.ixlaNorButton.addActionListener(new IxlaNorActionListener(this));
    
    // All four spinners share one price formatter for the instrument and start at 0 with a minimum
    // of 0.
    MWInstrument instr = this.position.getInstrument();
    double tk = instr.getMinTick();
    DefaultFormatterFactory fact = new DefaultFormatterFactory(new PriceFormatter(instr));
    // The upper bound depends on tick size. With a min tick of 0.0001 the maximum is 10000; with
    // 0.01 it is 1000000. The spinner steps by one min tick.
    this.limitPriceSpinner = new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, this.position.getInstrument().getMinTick() <= 0.001D ? 10000L : 1000000L, tk));
    ((JSpinner.NumberEditor)this.limitPriceSpinner.getEditor()).getTextField().setFormatterFactory(fact);
    
    // Unlike the price spinners, the trail offset steps by the instrument's point size.
    this.trailOffsetSpinner = new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, this.position.getInstrument().getMinTick() <= 0.001D ? 10000L : 1000000L, instr.getPointSize()));
    ((JSpinner.NumberEditor)this.trailOffsetSpinner.getEditor()).getTextField().setFormatterFactory(fact);
    this.stopPriceSpinner = new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, this.position.getInstrument().getMinTick() <= 0.001D ? 10000L : 1000000L, tk));
    ((JSpinner.NumberEditor)this.stopPriceSpinner.getEditor()).getTextField().setFormatterFactory(fact);
    this.marketPriceSpinner = new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, this.position.getInstrument().getMinTick() <= 0.001D ? 10000L : 1000000L, tk));
    ((JSpinner.NumberEditor)this.marketPriceSpinner.getEditor()).getTextField().setFormatterFactory(fact);
  }
  
  /**
   * Returns the first closing order of the position that is a stop or a trailing stop, or null if
   * there are no closing orders or none of that kind.
   */
  final MWOrder findStopOrder()
  {
    List<MWOrder> orders = OrderDirectory.findClosingOrders(this.position);
    if (CommonUtils.isEmpty(orders)) return null;
    for (MWOrder order : orders) {
      if ((order.isStop()) || (order.isTrail())) return order;
    }
    return null;
  }
  
  /**
   * A negative quantity marks a short position. The helper receives that flag so that it can price
   * the close from the correct side.
   */
  final double getMarketClosePrice() {
    return ComponentFactory.closePrice(this.position.getTicker(), this.position
        .getQuantity() < 0, false);
  }
  
  final double getStopClosePrice() {
    return ComponentFactory.stopPrice(this.position.getTicker(), this.position
        .getQuantity() < 0, false);
  }
  
  /**
   * On accounts with net orders the offset comes from the instrument's order preset, counted in
   * ticks. For example, 20 ticks times a min tick of 0.0001 gives 0.002. Other accounts get the
   * offset from ComponentFactory.trailPrice, with the short flag as above.
   */
  final double getTrailOffset2() {
    if (ServiceHome.hasNetOrders(this.position.getAccount())) {
      MWInstrument instr = this.position.getInstrument();
      OrderPreset po = instr.getOrderPreset();
      return po.getTrailOffset() * instr.getMinTick();
    }
    
    return ComponentFactory.trailPrice(this.position.getTicker(), this.position
        .getQuantity() < 0, true);
  }
  
  /**
   * Removes an existing order before it is replaced. Null counts as done. An order that is still
   * new is discarded through the parent window's DISCARD_ORDER action, so the parent must be a
   * ChartWindow in that case. Any other order is cancelled at the service, and a non-blank reject
   * code shows a warning and returns false so that the caller stops.
   */
  final boolean confirmOrder(MWOrder order) throws MWException {
    if (order == null) return true;
    if (order.isNew()) {
      MWOrder o = order;
      ChartWindow window = (ChartWindow)getParent();
      OrderPositionAction action = (OrderPositionAction)window.lookup(ChartActions.DISCARD_ORDER);
      action.setOrderId(o.getOrderId());
      action.setCallback(new DialogCloseCallback(this));
      action.reset();
    } else {
      ServiceHome.cancelOrder2(order);
      if (!CommonUtils.isBlank(order.getRejectCode())) {
        MOptionPane.showMessageDialog(getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), 
          order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), 2);
        
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * With Market checked, the quantity panel is the only editable input and every other order
   * control is locked. Otherwise the quantity is fixed to the full position size (a position of
   * -300 shows 300), and each price field follows its checkbox. The market price spinner is always
   * read-only.
   */
  final void updateControls()
  {
    this.marketPriceSpinner.setEnabled(false);
    this.ixlaNorButton.setEnabled(false);
    if (this.marketCheck.isSelected()) {
      this.stopCheck.setEnabled(false);
      this.stopPriceSpinner.setEnabled(false);
      this.trailCheck.setEnabled(false);
      this.trailOffsetSpinner.setEnabled(false);
      this.limitCheck.setEnabled(false);
      this.limitPriceSpinner.setEnabled(false);
      this.quantityPanel.setEnabled(true);
    } else {
      this.quantityPanel.setEnabled(false);
      this.quantityPanel.setQuantityValue(Math.abs(this.position.getQuantity()));
      this.limitCheck.setEnabled(true);
      this.stopCheck.setEnabled(true);
      this.trailCheck.setEnabled(true);
      // The auto-trail button depends on the AUTO_TRAIL entitlement. While a trigger is active for
      // the position's stop order, the stop price is locked because the trigger controls it.
      if (this.stopCheck.isSelected()) {
        this.ixlaNorButton.setEnabled(Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL));
        MWOrder order = this.position.getStopTrailOrder();
        boolean active = (order != null) && (TriggerRegistry.isTriggerActive(order.getOrderId()));
        this.stopPriceSpinner.setEnabled(!active);
      } else {
        this.stopPriceSpinner.setEnabled(false);
      }
      this.trailOffsetSpinner.setEnabled(this.trailCheck.isSelected());
      this.limitPriceSpinner.setEnabled(this.limitCheck.isSelected());
    }
  }
  
  /**
   * Switches the dialog to another position. It moves the ticker listener to the new position,
   * resets every checkbox and price to 0, applies the requested order type, and then lets existing
   * closing orders override it.
   */
  void setPosition(Position position0, Enums.OrderType type) {
    if (this.position != null) this.position.getTicker().removePropertyChangeListener(this);
    position0.resolveOrders();
    this.position = position0;
    this.tableModel.clearRows();
    this.tableModel.addRow(Ticker.getTicker(position0.getInstrument()));
    
    List<MWOrder> orders = OrderDirectory.findClosingOrders(this.position);
    this.quantityPanel.setQuantityValue(Math.abs(position0.getQuantity()));
    this.marketCheck.setSelected(false);
    this.limitCheck.setSelected(false);
    this.limitPriceSpinner.setValue(0);
    this.stopCheck.setSelected(false);
    this.stopPriceSpinner.setValue(0);
    this.trailCheck.setSelected(false);
    this.trailOffsetSpinner.setValue(0);
    // Preselection only. For example, MKT on a position that already has a closing limit order
    // ends with Market cleared and Limit checked at that order's price, because of the loop below.
    switch (type) {
      case MKT: 
        this.marketCheck.setSelected(true);
        break;
      case STP: 
        this.stopCheck.setSelected(true);
        this.stopPriceSpinner.setValue(Double.valueOf(getStopClosePrice()));
        break;
      case TRAIL: 
        this.trailCheck.setSelected(true);
        this.trailOffsetSpinner.setValue(Double.valueOf(getTrailOffset2()));
        break;
      case LMT: 
        this.limitCheck.setSelected(true);
        this.limitPriceSpinner.setValue(Double.valueOf(getMarketClosePrice()));
        break;
      default:
        break;
    }
    // A stop order clears trail, and a trail order clears stop, so at most one of the two ends up
    // checked. When both kinds exist, the later one in the list wins.
    for (MWOrder o : orders) {
      if (o.isLimit()) {
        this.limitCheck.setSelected(true);
        this.limitPriceSpinner.setValue(Double.valueOf(o.getLimitPrice()));
        this.marketCheck.setSelected(false);
      } else if (o.isStop()) {
        this.stopCheck.setSelected(true);
        this.stopPriceSpinner.setValue(Double.valueOf(o.getAuxPrice()));
        this.marketCheck.setSelected(false);
        this.trailCheck.setSelected(false);
      } else if (o.isTrail()) {
        this.trailCheck.setSelected(true);
        this.trailOffsetSpinner.setValue(Double.valueOf(o.getAuxPrice()));
        this.marketCheck.setSelected(false);
        this.stopCheck.setSelected(false);
      }
    }
    Ticker ticker = this.position.getTicker();
    // A long position closes by selling, so it shows the bid. A short or zero quantity shows the
    // ask.
    this.marketPriceSpinner.setValue(this.position.getQuantity() > 0 ? Double.valueOf(ticker.getBidPrice()) : Double.valueOf(ticker.getAskPrice()));
    this.position.getTicker().addPropertyChangeListener(this);
    updateControls();
  }
  
  /**
   * Rebuilds the combo from every currently open position and reselects the current one.
   */
  void refreshPositionList()
  {
    List positions = PositionDirectory.getOpen(null);
    List positionList = new ArrayList();
    positionList.addAll(positions);
    this.positionCombo.removeAllItems();
    for (Object o : positionList) {
      this.positionCombo.addItem(o);
    }
    if (this.position != null) {
      this.positionCombo.setSelectedItem(this.position);
    }
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
    // Events are used only when they come from a Ticker of the current position's instrument; each
    // one refreshes the displayed close price, using the same bid-or-ask rule as setPosition.
    if (!(evt.getSource() instanceof Ticker)) return;
    Ticker ticker = (Ticker)evt.getSource();
    if (this.position == null) return;
    if (ticker.getInstrument() != this.position.getInstrument()) { return;
    }
    this.marketPriceSpinner.setValue(this.position.getQuantity() > 0 ? Double.valueOf(ticker.getBidPrice()) : Double.valueOf(ticker.getAskPrice()));
  }
  
  /**
   * Static entry point into setPosition for the helper listener classes.
   */
  static void applyPosition(ClosePositionDialog2 dialog, Position pos, Enums.OrderType type) {
    dialog.setPosition(pos, type);
  }
  
  /**
   * Runs the close that the dialog's controls describe. The wait cursor is reset in the finally
   * block on every path, including early returns. After a successful submit the charts are marked
   * dirty and the dialog is disposed; a rejection or an exception returns early and leaves the
   * dialog open.
   */
  static void submitOrders(ClosePositionDialog2 dialog)
  {
    MWOrder stopOrder = dialog.findStopOrder();
    MWOrder limitOrder = null;
    // Only the first limit order among the closing orders is reused or cancelled.
    List<MWOrder> closingOrders = OrderDirectory.findClosingOrders(dialog.position);
    if (!CommonUtils.isEmpty(closingOrders)) {
      for (MWOrder o : closingOrders) {
        if (o.isLimit()) {
          limitOrder = o;
          break;
        }
      }
    }
    // A long position closes with SELL and anything else with BUY; qty is the full size without
    // its sign.
    Enums.OrderAction action = dialog.position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    int qty = Math.abs(dialog.position.getQuantity());
    String accountId = dialog.position.getAccountId();
    dialog.submitButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // A market close first removes the existing stop or trail order and the limit order. Only
      // then does it send a close-market order for the panel's quantity, which may be a partial
      // close.
      if (dialog.marketCheck.isSelected()) {
        if (!dialog.confirmOrder(stopOrder)) return;
        if (!dialog.confirmOrder(limitOrder)) return;
        int quantity = dialog.quantityPanel.getQuantity();
        MWOrder order = OrderDirectory.createCloseMarket(accountId, dialog.position.getInstrument(), dialog.position.getTicket(),
            action, Enums.TIF.GTC, quantity);
        order.setEntryOrder(false);
        order.setRate(CommonUtils.toFloat(dialog.marketPriceSpinner.getValue()));
        ServiceHome.submitOrder(order, dialog);
        if (!CommonUtils.isBlank(order.getRejectCode())) {
          MOptionPane.showMessageDialog(dialog.getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(),
            order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), 2);
          return;
        }
      } else {
        List<MWOrder> orders = new ArrayList<>();
        if (dialog.stopCheck.isSelected()) {
          // Switching from a trailing stop to a plain stop cancels the trailing order first.
          // Nulling stopOrder makes the code below create a new STP order.
          if (stopOrder != null && stopOrder.isTrail()) {
            if (!dialog.confirmOrder(stopOrder)) return;
            stopOrder = null;
          }
          float stopPrice = CommonUtils.toFloat(dialog.stopPriceSpinner.getValue());
          if (stopOrder != null && stopOrder.isStop()) {
            // An active auto-trail trigger keeps control of the stop price
            if (!TriggerRegistry.isTriggerActive(stopOrder.getOrderId())) {
              stopOrder.setAdjustedAuxPrice(stopPrice);
            }
            orders.add(stopOrder);
          } else {
            MWOrder order = OrderDirectory.createOrder(dialog.position.getAccountId(), dialog.position.getInstrument(),
                dialog.position.getTicket(), action, qty, 0.0F, stopPrice, Enums.OrderType.STP, Enums.TIF.GTC, null,
                false, dialog.position.getReplayInstrument());
            order.setEntryOrder(false);
            orders.add(order);
          }
        } else if (stopOrder != null && stopOrder.isStop() && !dialog.confirmOrder(stopOrder)) {
          return;
        }
        if (dialog.trailCheck.isSelected()) {
          float trailOffset = CommonUtils.toFloat(dialog.trailOffsetSpinner.getValue());
          if (stopOrder != null && stopOrder.isTrail()) {
            stopOrder.setAdjustedAuxPrice(trailOffset);
            orders.add(stopOrder);
          } else {
            // Only a new trailing order gets the account's pips setting; the stop and limit orders
            // are created with false.
            boolean usePips = ServiceHome.usesPips(dialog.position.getAccount());
            MWOrder order = OrderDirectory.createOrder(dialog.position.getAccountId(), dialog.position.getInstrument(),
                dialog.position.getTicket(), action, qty, 0.0F, trailOffset, Enums.OrderType.TRAIL, Enums.TIF.GTC,
                null, usePips, dialog.position.getReplayInstrument());
            order.setEntryOrder(false);
            orders.add(order);
          }
        } else if (stopOrder != null && stopOrder.isTrail() && !dialog.confirmOrder(stopOrder)) {
          return;
        }
        if (dialog.limitCheck.isSelected()) {
          float limitPrice = CommonUtils.toFloat(dialog.limitPriceSpinner.getValue());
          if (limitOrder != null) {
            // The reused limit order gets the new price and is marked as not using pips, so the
            // value is read as a price.
            limitOrder.setAdjustedLimitPrice(limitPrice);
            limitOrder.setAdjustedUsePips(false);
            orders.add(limitOrder);
          } else {
            MWOrder order = OrderDirectory.createOrder(dialog.position.getAccountId(), dialog.position.getInstrument(),
                dialog.position.getTicket(), action, qty, limitPrice, 0.0F, Enums.OrderType.LMT, Enums.TIF.GTC, null,
                false, dialog.position.getReplayInstrument());
            order.setEntryOrder(false);
            orders.add(order);
          }
        } else if (limitOrder != null && !dialog.confirmOrder(limitOrder)) {
          return;
        }
        // One order is placed on its own. A pair goes out as a single group.
        if (orders.size() == 1) {
          MWOrder order = orders.get(0);
          ServiceHome.placeOrder(order, dialog);
          if (!CommonUtils.isBlank(order.getRejectCode())) {
            MOptionPane.showMessageDialog(dialog.getOwner(), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(),
              order.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), 2);
            return;
          }
        } else if (orders.size() == 2) {
          // Orders already at the broker are replaced by new copies so both go out together
          for (MWOrder o : new ArrayList<>(orders)) {
            if (!o.isNew()) {
              orders.remove(o);
              MWOrder copy = new MWOrder(o.getAccountID(), o.getInstrument(), o.getAction(), o.getType());
              copy.copyFrom(o);
              copy.setStatus(Enums.OrderStatus.NEW);
              copy.setEntryOrder(false);
              if (!dialog.confirmOrder(o)) return;
              orders.add(copy);
              OrderDirectory.createOrder(copy);
            }
          }
          ServiceHome.submitOrderGroup(orders, dialog);
        }
        // Re-reads the position's orders so that later lookups see the orders just sent.
        dialog.position.resolveOrders();
      }
    } catch (MWException e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(dialog.getOwner(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"), 2);
      return;
    } finally {
      dialog.submitButton.setCursor(null);
    }
    // Refresh the chart views that show this instrument
    if (dialog.getParent() instanceof ChartFrame) {
      ChartFrame frame = (ChartFrame)dialog.getParent();
      frame.getChartView().setDirty(true);
    } else if ((Object) dialog.getParent() instanceof ConsoleFrame) {
      ConsoleFrame console = (ConsoleFrame) (Object) dialog.getParent();
      if (console.getActiveView() != null && console.getActiveView().getInstrument() == dialog.position.getInstrument()) {
        console.getActiveView().setDirty(true);
      } else {
        for (CompositeGraphView view : (List<CompositeGraphView>)console.findViews(dialog.position.getInstrument())) {
          view.setDirty(true);
        }
      }
    }
    dialog.setVisible(true);
    dialog.dispose();
  }
}
