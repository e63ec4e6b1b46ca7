/*
 * Builds a JavaFX order-entry panel that edits one MWOrder held in orderProperty, along with
 * optional limit, stop and trail bracket child orders. The constructor creates every control and
 * wires listeners that copy user edits into the order's adjusted values and then call
 * notifyOrderChanged. reloadFromOrder works in the other direction: it fills the controls from the
 * order and rebuilds both grids, while propertyChange pushes order and ticker events back into the
 * controls on the FX thread. The shared updating flag is raised while the panel writes to its own
 * controls, so the listeners skip those writes. applyToOrder commits every field and creates or
 * links the bracket children, and refresh or dispose detaches the listeners again.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TradeRoute;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.layout.Refreshable;
import app.layout.UiUtil;
import app.study.TickerInstrument;
import app.ui.AccountComboBox;
import app.ui.QuantityPicker;
import app.ui.Refreshable2;
import ixlanor.Trigger;
import ixlanor.TriggerRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * The panel registers itself as a PropertyChangeListener on the shown order, its ticker, its
 * replay instrument and its bracket children. The orderProperty listener moves that registration
 * from the old order to the new one, and refresh removes it.
 */
public final class OrderPanel2 extends VBox implements Refreshable2, Refreshable, PropertyChangeListener {

  // Kept so it can be removed from the host in refresh()
  private ChangeListener accountListener;

  /**
   * Set to true by reloadFromOrder, applyToOrder and the order-change handler for the span of
   * their writes. Every control listener returns early while it is set, so values the panel writes
   * itself are not copied back into the order or announced again.
   */
  private boolean updating = false;
  private QuantityPicker quantityField;
  /**
   * marketPriceSpinner shows the live bid or ask for MKT orders and is disabled from creation, so
   * it is display only. marketRangeSpinner holds a range from 0 to 100 in steps of 0.1.
   */
  private Spinner marketPriceSpinner, marketRangeSpinner, limitPriceSpinner, auxPriceSpinner, trailPointsSpinner;
  private CheckBox marketRangeCheck;
  private CheckBox outsideRthCheck;

  private ToggleButton buyButton, sellButton;
  private Button ixlaNorButton;
  private ComboBox<OrderType> typeCombo;
  private AccountComboBox accountSelector;
  private ComboBox<TIF> tifCombo;
  private ComboBox<TradeRoute> tradeRouteCombo;
  private ComboBox expiryCombo;
  private DatePicker gtdDatePicker; 
  private HBox actionBox;
  private GridPane mainGrid, bracketGrid;
  /**
   * Each bracket row has a price spinner and a pips spinner. The matching pips check box chooses
   * which one is laid out, which one applyToOrder reads and which one the P&L label converts.
   */
  private CheckBox limitCheck, stopCheck, trailCheck, limitPipsCheck, stopPipsCheck, trailPipsCheck, trailFixedCheck;
  private Spinner bracketLimitSpinner, bracketStopSpinner, bracketTrailSpinner;
  private Spinner bracketLimitPipsSpinner, bracketStopPipsSpinner, bracketTrailPipsSpinner;
  private Button stopIxlaNorButton;
  private Label stopPnlLabel, trailPnlLabel, limitPnlLabel;

  /** Host view providing access to the instrument and account.  Optional. */
  private ChartWindow host;

  private ObjectProperty<Account> accountProperty = new SimpleObjectProperty<Account>();
  private ObjectProperty<MWInstrument> instrumentProperty = new SimpleObjectProperty<MWInstrument>();
  private ObjectProperty<MWOrder> orderProperty = new SimpleObjectProperty<MWOrder>();

  /**
   * Standalone form: without a host, the grids add the account row, the type-row extras and the
   * P&L labels.
   */
  public OrderPanel2() { this(null); }

  /**
   * Controls are created first and listeners attached afterwards, and reloadFromOrder runs last so
   * every control exists when it is filled and laid out.
   */
  public OrderPanel2(ChartWindow host) {
    setSpacing(spacing());

    this.host = host;

    // Create the buy and sell buttons
    ToggleGroup toggleGroup = new ToggleGroup();
    String baseBtnStyle = "-fx-font-weight: bold; -fx-padding: 0.333333em 1.5em 0.333333em 1.5em;";
    buyButton = new ToggleButton(translate("LBL_BUY"));
    buyButton.setStyle(baseBtnStyle);
    // Both buttons share one toggle group, so selecting one clears the other, and both use the
    // same handler below.
    buyButton.setToggleGroup(toggleGroup);

    sellButton = new ToggleButton(translate("LBL_SELL"));
    sellButton.setStyle(baseBtnStyle);
    sellButton.setToggleGroup(toggleGroup);

    // One handler has three paths. With no live order, it creates a new one with the chosen
    // action. An order that is already submitted snaps the buttons back to its own action. A new,
    // unsubmitted order has its action flipped and its default prices recomputed.
    EventHandler<ActionEvent> listener = e -> {
      if (updating) return;
      MWOrder order = getOrder();
      // A filled or cancelled order counts as absent, so a click starts a fresh order instead of
      // editing a finished one.
      if (order != null && (order.isFilled() || order.isCancelled())) order = null;

      if (order == null) {
        MWInstrument instr = getInstrument();
        // Without an instrument no order can be built, so the click only changes the button state.
        if (instr == null) return;
        OrderAction action = buyButton.isSelected() ? OrderAction.BUY : OrderAction.SELL;
        // The account selector must have a value here, because its replay flag is read to decide
        // whether the order is tied to the host graph's replay instrument.
        Account account = accountSelector.getValue();
        boolean replayMode = account.isReplayAccount();
        OrderPreset preset = instr.getOrderPreset();
        // The defaults are quantity 1 and a LMT order. When the instrument has a preset, both are
        // replaced by the instrument's default quantity and the preset's order type.
        int qty = 1;
        OrderType type = OrderType.LMT;
        if (preset != null) {
          qty = instr.getDefaultQuantity();
          type = preset.getOrderType();
        }

        order = new MWOrder(account.getAccountID(), instr, action, type);
        if (replayMode && host != null) order.setReplayInstrument(host.getGraph().getInstrumentLink());
        // setFromDefaults runs before the TIF, expiry and quantity setters, so the panel's own
        // values win over anything it sets for those fields.
        order.setFromDefaults();
        order.setTif(tifCombo.getValue());
        order.setExpiryDate(getExpiry());
        order.setQuantity(qty);
        // The order is registered with OrderDirectory. setOrder then fires the orderProperty
        // listener, which reloads the controls and attaches this panel as a listener on the new
        // order.
        OrderDirectory.createOrder(order);
        setOrder(order);
      }
      else if (!order.isNew()) {
        // Existing orders keep their action
        if (order.isBuy()) buyButton.setSelected(true);
        else sellButton.setSelected(true);
        // Returning here skips updateEnabledState and notifyOrderChanged, since nothing in the
        // order changed.
        return;
      }
      else { // New Order

        // Handle button changes
        if (buyButton.isSelected() != order.isBuy()) {
          // Prices are recomputed only when the action really differs. getDefaultPrice reads the
          // new button state, so a limit is placed below the ask for a buy and above the bid for a
          // sell, and a stop the other way round.
          order.setAction(buyButton.isSelected() ? OrderAction.BUY : OrderAction.SELL);
          if (order.isLimit()) {
            order.setAdjustedLimitPrice((float)getDefaultPrice()); 
            // The spinner is set from the value the order now holds as a float, so the spinner and
            // the order agree.
            limitPriceSpinner.getValueFactory().setValue((double)order.getAdjustedLimitPrice());
          }
          if (order.isStop() || order.isTrail()) {
            order.setAdjustedAuxPrice((float)getDefaultPrice()); 
            auxPriceSpinner.getValueFactory().setValue((double)order.getAdjustedAuxPrice());
          }
        }
      }

      // Both paths that create or change an order end here, so the enable rules and trading
      // listeners see the change.
      updateEnabledState();
      notifyOrderChanged();
    };

    buyButton.setOnAction(listener);
    sellButton.setOnAction(listener);


    // Create the account selector
    accountSelector = new AccountComboBox();
    accountSelector.accountProperty().bind(instrumentProperty);

    // Create the quantity field
    quantityField = new QuantityPicker();
    // The quantity picker follows the instrument through a binding, so instrument changes reach it
    // without a listener.
    quantityField.instrumentProperty().bind(instrumentProperty);

    // Create the OrderType combo
    typeCombo = createTypeCombo();

    // Create the IxlaNor button
    ixlaNorButton = createButton("BTN_AUTO_TRAIL");

    // Create Limit and Aux Spinners
    limitPriceSpinner = ComponentFactory.createSpinner(getInstrument(), 0);
    auxPriceSpinner = ComponentFactory.createSpinner(getInstrument(), 0);

    // Create the GTD Date picker
    gtdDatePicker = new DatePicker(LocalDate.now().plusDays(1));
    // The GTD picker starts at tomorrow. reloadFromOrder resets it to the order's GTD, or to
    // tomorrow again when there is none.
    gtdDatePicker.setPrefWidth((scale(100)));

    // Create the outsideRth checkbox
    outsideRthCheck = createCheckBox("", true, e1 -> {
      if (updating || getOrder() == null) return;
      getOrder().setAdjustedOutsideRTH(outsideRthCheck.isSelected());
    });

    // Init the Expires, Trade Route and Expire combos
    tifCombo = new ComboBox();
    expiryCombo = new ComboBox();
    tradeRouteCombo = new ComboBox();

    marketPriceSpinner = ComponentFactory.createSpinner(getInstrument(), 0);
    marketPriceSpinner.setDisable(true);
    // The market range starts at 0.1 within 0 to 100, in steps of 0.1. reloadFromOrder replaces it
    // with the order's range when that range is positive.
    marketRangeSpinner = createDoubleSpinner(.1, 0.0, 100.0, .1);
    marketRangeSpinner.setPrefWidth(scale(60));

    // Create the Checkbox controls
    marketRangeCheck = createCheckBox("LBL_MARKET_RANGE", false);
    stopCheck = createCheckBox("LBL_STOP_ORDER", false);
    trailCheck = createCheckBox("LBL_TRAIL_ORDER", false);
    limitCheck = createCheckBox("LBL_LIMIT_ORDER", false);
    stopIxlaNorButton = createButton("BTN_AUTO_TRAIL", e -> {
      if (getOrder() != null && Entitlements.hasFeature(Feature.AUTO_TRAIL)) return;
    });
    stopPnlLabel = createPnlLabel();
    trailPnlLabel = createPnlLabel();
    limitPnlLabel = createPnlLabel();
    stopPipsCheck = createCheckBox("LBL_PIPS", false);
    trailPipsCheck = createCheckBox("LBL_PIPS", false);
    limitPipsCheck = createCheckBox("LBL_PIPS", false);

    trailFixedCheck = createCheckBox("LBL_TRAIL_FIXED", false);

    // Trail points start at 10 and run from 10 to 1000 in steps of 1. The spinner is enabled only
    // when both trail and trail fixed are checked.
    trailPointsSpinner = createIntSpinner(10, 10, 1000, 1);
    trailPointsSpinner.setPrefWidth(scale(90));

    bracketLimitSpinner = ComponentFactory.createSpinner(getInstrument(), 0);
    bracketStopSpinner = ComponentFactory.createSpinner(getInstrument(), 0);
    bracketTrailSpinner = ComponentFactory.createSpinner(getInstrument(), 0);

    // These spinners hold offsets in pips, not prices. Which spinner of each pair is shown depends
    // on the pips check boxes.
    bracketLimitPipsSpinner = ComponentFactory.createPipsSpinner(getInstrument(), 0.0);
    bracketStopPipsSpinner = ComponentFactory.createPipsSpinner(getInstrument(), 0.0);
    bracketTrailPipsSpinner = ComponentFactory.createPipsSpinner(getInstrument(), 0.0);

    // Register property change handlers
    accountSelector.valueProperty().addListener( (ChangeListener)(e, o, n) -> {
      if (updating) return;
      accountProperty.set((Account)n);
      highlight(accountSelector);
    });
    // This is the central account handler, reached from the selector, the host or a direct set. It
    // mirrors the account into the selector, moves the order to the account's ID, reloads the
    // controls for the account's capabilities and hands the account to the host. While an order is
    // shown, the new account must be non-null, because its ID is read.
    accountProperty.addListener((ChangeListener)(e, o, n) -> {
      accountSelector.setValue((Account)n);
      if (getOrder() != null) getOrder().setAccountID(((Account)n).getAccountID());
      reloadFromOrder();
      if (host != null) host.setAccount((Account)n);
    });
    if (host != null) {
      // Host account changes feed accountProperty, and the instrument is bound one-way to the
      // host's, so the host drives both. The same listener object is later removed in refresh.
      accountListener =  (e, o, n) -> { accountProperty.set((Account)n); };
      host.accountProperty().addListener(accountListener);
      instrumentProperty.bind(host.instrumentProperty());
    }

    // setPrices is given the new type before setType runs. The reload then rebuilds the main grid,
    // so the price rows match the new type.
    typeCombo.valueProperty().addListener((ChangeListener)(e, o, n) -> {
      if (updating || getOrder() == null) return;
      OrderType type = (OrderType)n;
      getOrder().setPrices(type);
      getOrder().setType(type);
      ixlaNorButton.setDisable(type != OrderType.STP || !Entitlements.hasFeature(Feature.AUTO_TRAIL));
      reloadFromOrder();
      highlight(typeCombo);
    });

    // Limit and aux edits go into the order's adjusted price. adjustPriceLimits then re-bounds the
    // bracket price spinners around the new reference price, and the P&L labels are recomputed
    // from it.
    limitPriceSpinner.valueProperty().addListener((ChangeListener<? super Double>)(e, o, n) -> {
      if (updating || getOrder() == null) return;
      getOrder().setAdjustedLimitPrice(CommonUtils.toFloat(limitPriceSpinner.getValue()));
      adjustPriceLimits();
      updatePnlLabels();
    });
    auxPriceSpinner.valueProperty().addListener((ChangeListener<? super Double>)(e, o, n) -> {
      if (updating || getOrder() == null) return;
      getOrder().setAdjustedAuxPrice(CommonUtils.toFloat(auxPriceSpinner.getValue()));
      adjustPriceLimits();
      updatePnlLabels();
    });
    // When the TIF needs a date and the order has no GTD, the GTD is set to the current time. The
    // main grid is then rebuilt to add or drop the cancel-date row.
    tifCombo.valueProperty().addListener((ChangeListener)(e, o, n) -> {
      if (updating || getOrder() == null) return;
      TIF tif = (TIF)n;
      getOrder().setAdjustedTif(tif);
      if (tif.requiresDate() && getOrder().getAdjustedGTD() == null) {
        getOrder().setAdjustedGTD(new Date(CommonUtils.now()));
        highlight(tifCombo);
      }
      layoutMainGrid();
    });
    tradeRouteCombo.valueProperty().addListener((ChangeListener)(e, o, n) -> {
      if (updating) return;
      if (getOrder() != null) getOrder().setTradeRoute((TradeRoute)n);
    });
    // The expiry is read back through getExpiry, so the type of the combo's value decides how it
    // is converted.
    expiryCombo.valueProperty().addListener((ChangeListener)(e, o, n) -> {
      if (updating) return;
      if (getOrder() != null) getOrder().setAdjustedExpiryDate(getExpiry());
    });
    // Quantity changes also refresh the bracket P&L figures, because calcPnLAndConvert is given
    // the quantity.
    quantityField.quantityProperty().addListener((e, o, n) -> {
      if (updating || getOrder() == null) return;
      getOrder().setAdjustedQuantity(quantityField.getQuantity());
      updatePnlLabels();
      notifyOrderChanged();
    });
    // The picker writes the GTD only while the TIF combo shows GTD; for any other TIF the pick is
    // not stored here.
    gtdDatePicker.setOnAction(e -> {
      if (updating || getOrder() == null) return;
      TIF tif = tifCombo.getValue();
      if (tif != TIF.GTD) return;
      getOrder().setAdjustedGTD(CommonUtils.toDate(gtdDatePicker.getValue()));
      notifyOrderChanged();
    });

    // Handle bracket order changes
    limitCheck.setOnAction(e -> {
      if (updating) return;
      MWInstrument instr = getInstrument();
      if (limitCheck.isSelected() && instr != null) {
        if (limitPipsCheck.isSelected()) bracketLimitPipsSpinner.getValueFactory().setValue((double)instr.getLimitOffsetPips());
        else {
          double lv = sellButton.isSelected() ? getCurrentPrice()-instr.getLimitOffsetAmount() : getCurrentPrice()+instr.getLimitOffsetAmount();
          lv = instr.round(lv);
          if (lv < 0) lv = 0;
          bracketLimitSpinner.getValueFactory().setValue(lv);
        }
      }
      else {
        bracketLimitSpinner.getValueFactory().setValue(0.0);
        bracketLimitPipsSpinner.getValueFactory().setValue(0.0);
      }
      updateBracketEnabled();
      updatePnlLabels();
      notifyOrderChanged();
    });
    // This mirrors the limit case with the offset on the loss side. A buy at current 100.0 with
    // stop offset 2.0 gives 98.0, and the pips spinner gets the stop offset as a negative number.
    // Checking stop clears trail, but setSelected does not fire the trail box's action handler, so
    // the trail spinners keep their values.
    stopCheck.setOnAction(e -> {
      if (updating) return;
      MWInstrument instr = getInstrument();
      if (stopCheck.isSelected() && instr != null) {
        if (stopPipsCheck.isSelected()) bracketStopPipsSpinner.getValueFactory().setValue(-1*(double)instr.getStopOffsetPips());
        else {
          double sv = sellButton.isSelected() ? getCurrentPrice()+instr.getStopOffsetAmount() : getCurrentPrice()-instr.getStopOffsetAmount();
          sv = instr.round(sv);
          if (sv < 0) sv = 0;
          bracketStopSpinner.getValueFactory().setValue(sv);
        }
        if (trailCheck.isSelected()) trailCheck.setSelected(false);
      }
      else {
        bracketStopSpinner.getValueFactory().setValue(0.0);
        bracketStopPipsSpinner.getValueFactory().setValue(0.0);
      }
      updateBracketEnabled();
      updatePnlLabels();
      notifyOrderChanged();
    });
    // When the account uses a trail offset, the spinner gets the raw offset amount. Otherwise the
    // amount becomes a trail price on the loss side of the current price, for example a sell at
    // 50.0 with offset 0.5 gives 50.5. Checking trail clears stop.
    trailCheck.setOnAction(e -> {
      if (updating) return;
      MWInstrument instr = getInstrument();
      if (trailCheck.isSelected() && instr != null) {
        if (trailPipsCheck.isSelected()) bracketTrailPipsSpinner.getValueFactory().setValue(-1*(double)instr.getTrailOffsetPips());
        else {
          double tv = instr.getTrailOffsetAmount();
          if (!ServiceHome.usesTrailOffset(accountSelector.getValue()))
            tv = sellButton.isSelected() ? getCurrentPrice()+tv : getCurrentPrice()-tv;
          if (tv < 0) tv = 0;
          bracketTrailSpinner.getValueFactory().setValue(instr.round(tv));
        }
        if (stopCheck.isSelected()) stopCheck.setSelected(false);
      }
      else {
        bracketTrailSpinner.getValueFactory().setValue(0.0);
        bracketTrailPipsSpinner.getValueFactory().setValue(0.0);
      }
      updateBracketEnabled();
      updatePnlLabels();
      notifyOrderChanged();
    });
    // Push bracket price edits to the child orders
    bracketLimitPipsSpinner.valueProperty().addListener((ChangeListener<? super Double>) (e,o,n) -> {
      if (updating || getOrder() == null || getOrder().getLimitOrder() == null) return;
      getOrder().getLimitOrder().setAdjustedLimitPrice(CommonUtils.toFloat(bracketLimitPipsSpinner.getValue()));
      updatePnlLabels();
      notifyOrderChanged();
    });
    bracketLimitSpinner.valueProperty().addListener((ChangeListener<? super Double>) (e,o,n) -> {
      if (updating || getOrder() == null || getOrder().getLimitOrder() == null) return;
      getOrder().getLimitOrder().setAdjustedLimitPrice(CommonUtils.toFloat(bracketLimitSpinner.getValue()));
      updatePnlLabels();
      notifyOrderChanged();
    });
    bracketStopSpinner.valueProperty().addListener((ChangeListener<? super Double>) (e,o,n) -> {
      if (updating || getOrder() == null || getOrder().getStopOrder() == null) return;
      getOrder().getStopOrder().setAdjustedAuxPrice(CommonUtils.toFloat(bracketStopSpinner.getValue()));
      updatePnlLabels();
      notifyOrderChanged();
    });
    bracketStopPipsSpinner.valueProperty().addListener((ChangeListener<? super Double>) (e,o,n) -> {
      if (updating || getOrder() == null || getOrder().getStopOrder() == null) return;
      getOrder().getStopOrder().setAdjustedAuxPrice(CommonUtils.toFloat(bracketStopPipsSpinner.getValue()));
      updatePnlLabels();
      notifyOrderChanged();
    });
    bracketTrailSpinner.valueProperty().addListener((ChangeListener<? super Double>) (e,o,n) -> {
      if (updating || getOrder() == null || getOrder().getTrailOrder() == null) return;
      getOrder().getTrailOrder().setAdjustedAuxPrice(CommonUtils.toFloat(bracketTrailSpinner.getValue()));
      updatePnlLabels();
      notifyOrderChanged();
    });
    bracketTrailPipsSpinner.valueProperty().addListener((ChangeListener<? super Double>) (e,o,n) -> {
      if (updating || getOrder() == null || getOrder().getTrailOrder() == null) return;
      getOrder().getTrailOrder().setAdjustedAuxPrice(CommonUtils.toFloat(bracketTrailPipsSpinner.getValue()));
      updatePnlLabels();
      notifyOrderChanged();
    });
    // Handle value changes when pips checkboxes change
    limitPipsCheck.setOnAction(e -> {
      // Switching to pips turns the shown limit price into a pips distance from the order price,
      // rounded to two decimals, or uses the instrument's default offset when the price is 0.
      // Switching back turns the pips into a price on the profit side. With point 0.0001, order
      // 1.1000 and limit 1.1050 give 50 pips, and 50 pips on a buy give 1.1050 again.
      if (updating || getOrder() == null) return;
      MWInstrument instrument = getOrder().getInstrument();
      float point = (float)instrument.getPointSize();

      if (getOrder().getLimitOrder() != null) getOrder().getLimitOrder().setAdjustedUsePips(limitPipsCheck.isSelected());

      if (limitPipsCheck.isSelected()) {
        double pips = instrument.getLimitOffsetPips();
        float value = instrument.round(CommonUtils.toFloat(bracketLimitSpinner.getValue()));
        if (value != 0) pips = CommonUtils.round((double)((getOrder().getOrderPrice()-value)/point), 2);
        bracketLimitPipsSpinner.getValueFactory().setValue(Math.abs(pips));
      }
      else {
        float pips = CommonUtils.round(CommonUtils.toFloat(bracketLimitPipsSpinner.getValue()), 2);
        if (pips == 0) pips = instrument.getLimitOffsetPips();
        float price = Math.abs(pips*point);
        if (getOrder().isBuy()) bracketLimitSpinner.getValueFactory().setValue((double)(getOrder().getOrderPrice()+price));
        else bracketLimitSpinner.getValueFactory().setValue((double)(getOrder().getOrderPrice()-price));
      }
      updateEnabledState();
      layoutBracketGrid();
      notifyOrderChanged();
    });
    // This is the same conversion on the loss side, with the pips shown as negative. With point
    // 0.0001, order 1.1000 and stop 1.0980 give -20 pips, and -20 pips on a buy give 1.0980 back,
    // because the absolute value is taken before subtracting.
    stopPipsCheck.setOnAction(e -> {
      if (updating || getOrder() == null) return;
      MWInstrument instrument = getOrder().getInstrument();
      float point = (float)instrument.getPointSize();

      if (getOrder().getStopOrder() != null) getOrder().getStopOrder().setAdjustedUsePips(stopPipsCheck.isSelected());

      if (stopPipsCheck.isSelected()) {
        double pips = instrument.getStopOffsetPips();
        float value = instrument.round(CommonUtils.toFloat(bracketStopSpinner.getValue()));
        if (value != 0) pips = CommonUtils.round((double)((getOrder().getOrderPrice()-value)/point), 2);
        bracketStopPipsSpinner.getValueFactory().setValue(-1*Math.abs(pips));
      }
      else {
        float pips = CommonUtils.round(CommonUtils.toFloat(bracketStopPipsSpinner.getValue()), 2);
        if (pips == 0) pips = instrument.getStopOffsetPips();
        float price = Math.abs(pips*point);
        if (getOrder().isBuy()) bracketStopSpinner.getValueFactory().setValue((double)(getOrder().getOrderPrice()-price));
        else bracketStopSpinner.getValueFactory().setValue((double)(getOrder().getOrderPrice()+price));
      }
      updateEnabledState();
      layoutBracketGrid();
      notifyOrderChanged();
    });
    // The instrument must have an order preset, since its trail offset is read unconditionally.
    // When the trail spinner is 0, the pips value is that offset divided by the point size.
    // Otherwise it is the distance from the order price in points, shown as negative and rounded
    // to one decimal. Switching back places the price on the loss side, as for stop.
    trailPipsCheck.setOnAction(e -> {
      if (updating || getOrder() == null) return;
      MWInstrument instrument = getOrder().getInstrument();
      float point = (float)instrument.getPointSize();
      int pips = instrument.getOrderPreset().getTrailOffset();

      if (getOrder().getTrailOrder() != null) getOrder().getTrailOrder().setAdjustedUsePips(trailPipsCheck.isSelected());

      if (trailPipsCheck.isSelected()) {
        float trailPips = (float)pips/point;
        float value = CommonUtils.toFloat(bracketTrailSpinner.getValue());
        if (value != 0) trailPips = (getOrder().getOrderPrice()-value)/point;
        bracketTrailPipsSpinner.getValueFactory().setValue(CommonUtils.round((double)(-1*Math.abs(trailPips)), 1));
      }
      else {
        float trailPips = CommonUtils.round(CommonUtils.toFloat(bracketTrailPipsSpinner.getValue()), 2);
        if (trailPips == 0) trailPips = instrument.getTrailOffsetPips();
        float price = Math.abs(trailPips*point);
        if (getOrder().isBuy()) bracketTrailSpinner.getValueFactory().setValue((double)(getOrder().getOrderPrice()-price));
        else bracketTrailSpinner.getValueFactory().setValue((double)(getOrder().getOrderPrice()+price));
      }
      updateEnabledState();
      layoutBracketGrid();
      notifyOrderChanged();
    });

    trailFixedCheck.setOnAction(e -> {
      if (updating) return;
      // Trail points are editable only when both trail fixed and the trail bracket are checked.
      trailPointsSpinner.setDisable(!trailFixedCheck.isSelected() || !trailCheck.isSelected());
      if (trailFixedCheck.isSelected() && trailFixedCheck.isDisable()) trailPointsSpinner.getValueFactory().setValue(10);
      notifyOrderChanged();
    });

    // Create layouts
    actionBox = createHBox(buyButton, sellButton);
    actionBox.setAlignment(Pos.CENTER);

    mainGrid = createGridPane();
    bracketGrid = createGridPane();
    if (host != null) {
      mainGrid.setAlignment(Pos.TOP_CENTER);
      bracketGrid.setAlignment(Pos.TOP_CENTER);
    }

    // Add handlers to reinit when instrument changes
    instrumentProperty.addListener((ChangeListener)(e, o, n) -> {
      MWInstrument instr = (MWInstrument)n;
      if (instr == null) return;
      MWOrder order = getOrder();
      Instrument pricingInstr = getPricingInstrument();
      ComponentFactory.setSpinnerPrice(limitPriceSpinner, instr, order == null ? getDefaultPrice() : order.getAdjustedLimitPrice());
      ComponentFactory.setSpinnerPrice(auxPriceSpinner, instr, order == null ? getDefaultPrice() : order.getAdjustedAuxPrice());
      ComponentFactory.setSpinnerPrice(marketPriceSpinner, instr, buyButton.isSelected() ? (double)pricingInstr.getAskPrice() : pricingInstr.getBidPrice());
      MWOrder lo = order == null ? null : order.getLimitOrder();
      MWOrder so = order == null ? null : order.getStopOrder();
      MWOrder to = order == null ? null : order.getTrailOrder();
      ComponentFactory.setSpinnerPrice(bracketLimitSpinner, instr, lo == null || lo.isAdjustedUsePips() ? 0 : instr.round((double)lo.getAdjustedLimitPrice()));
      ComponentFactory.setSpinnerPrice(bracketStopSpinner, instr, so == null || so.isAdjustedUsePips() ? 0 : instr.round((double)so.getAdjustedAuxPrice()));
      ComponentFactory.setSpinnerPrice(bracketTrailSpinner, instr, to == null || to.isAdjustedUsePips() ? 0 : instr.round((double)to.getAdjustedAuxPrice()));
      ComponentFactory.setSpinnerPips(bracketLimitPipsSpinner, instr, lo == null || !lo.isAdjustedUsePips() ? 0 : CommonUtils.round((double)lo.getAdjustedLimitPrice(), 2));
      ComponentFactory.setSpinnerPips(bracketStopPipsSpinner, instr, so == null || !so.isAdjustedUsePips() ? 0 : CommonUtils.round((double)so.getAdjustedAuxPrice(), 2));
      ComponentFactory.setSpinnerPips(bracketTrailPipsSpinner, instr, to == null || !to.isAdjustedUsePips() ? 0 : CommonUtils.round((double)to.getAdjustedAuxPrice(), 2));
    });

    // An order change is applied on the UI thread with updating set, in this order: detach from
    // the old order and its ticker, replay instrument and children; discard the old order if
    // needed; resolve the new order's children; refill the trade routes; reload the controls;
    // attach to the new order; notify.
    orderProperty.addListener((ChangeListener<MWOrder>)(e, o, n) -> {
      UiUtil.runOnUiThread(() -> {
        updating = true;
        try {
          if (o != null) {
            o.removePropertyChangeListener(this);
            if (o.getTicker() != null) o.getTicker().removePropertyChangeListener(this);
            if (o.getReplayInstrument() != null) o.getReplayInstrument().removePropertyChangeListener(this);
            if (o.getStopTrailOrder() != null) o.getStopTrailOrder().removePropertyChangeListener(this);
            if (o.getLimitOrder() != null) o.getLimitOrder().removePropertyChangeListener(this);

            // An unsubmitted old order is discarded from OrderDirectory unless OrderHelper reports
            // it as related to the order replacing it.
            if (o.isNew() && !OrderHelper.areRelatedOrders(o, n)) OrderDirectory.discardOrder(o);
          }

          // For an order that already exists, the children are fetched from the directory only
          // when none are loaded yet, and closing orders are resolved, so the bracket rows can be
          // filled.
          if (n != null && n.exists()) {
            if (!n.hasChildren()) OrderDirectory.resolveChildren(n);
            n.resolveClosingOrders();
          }

          if (n != null) {
            // The route list is replaced for each order. When routes exist, the order's route is
            // selected if it has one, otherwise the first route.
            List tradeRoutes = n.getTradeRoutes();
            this.tradeRouteCombo.getItems().setAll(tradeRoutes);
            if (!CommonUtils.isEmpty(tradeRoutes)) {
              if (getOrder().getTradeRoute() != null) this.tradeRouteCombo.setValue(n.getTradeRoute());
              else this.tradeRouteCombo.getSelectionModel().select(0);
            }
          }
          reloadFromOrder();

          if (n != null) {
            // The ticker is attached without a null check, so any order set here must have a
            // ticker.
            n.getTicker().addPropertyChangeListener(this);
            n.addPropertyChangeListener(this);
            if (n.getReplayInstrument() != null) n.getReplayInstrument().addPropertyChangeListener(this);
            if (n.getStopTrailOrder() != null) n.getStopTrailOrder().addPropertyChangeListener(this);
            if (n.getLimitOrder() != null) n.getLimitOrder().addPropertyChangeListener(this);
          }

          notifyOrderChanged();
        }
        finally {
          // Reset in finally, so an exception during the swap cannot leave every control listener
          // switched off.
          updating = false;
        }
      });
    });

      // Disabling the whole panel re-runs the enable rules, since nearly all of them also test
      // isDisable.
      this.disableProperty().addListener((ChangeListener) (e, o, n) -> {
          updateEnabledState();
      });

    // Initial fill with no order: the first supported type, a DAY TIF, a one-day expiry and the
    // default quantity.
    reloadFromOrder();
  }

  @Override
  public final void dispose() { refresh(); }

  @Override
  public final void refresh() {
    if (host != null) host.accountProperty().removeListener(accountListener);
    instrumentProperty.unbind();
    quantityField.refresh();
    accountSelector.unregister();

    MWOrder order = getOrder();
    if (order == null) return;
    Ticker ticker = order.getTicker();
    if (ticker != null) ticker.removePropertyChangeListener(this);
    TickerInstrument rticker = order.getReplayInstrument();
    if (rticker != null) rticker.removePropertyChangeListener(this);
    order.removePropertyChangeListener(this);
    if (order.getStopTrailOrder() != null) order.getStopTrailOrder().removePropertyChangeListener(this);
    if (order.getLimitOrder() != null) order.getLimitOrder().removePropertyChangeListener(this);
  }


  /**
   * The expiry combo holds a Long, a NameValue wrapping a Long, or an OrderExpiry. It must
   * have a value: any other entry fails the cast, and null fails in toLong.
   */
  private long getExpiry() {
    Object value = expiryCombo.getValue();
    if (value instanceof Long) return CommonUtils.toLong(value);
    if (value instanceof NameValue) return (Long)((NameValue)value).getValue();
    return ((OrderExpiry)value).toLong();
  }

  public final void setOrder(MWOrder order) {
    // Setting fires the orderProperty listener, which performs the swap on the UI thread.
    orderProperty.set(order);
  }

  public final MWOrder getOrder() {
    return orderProperty.get();
  }

  /**
   * Exposes the raw property so that callers can observe or bind the shown order.
   */
  public final ObjectProperty getOrderProperty() {
    return orderProperty;
  }

  public final MWInstrument getInstrument() {
    return instrumentProperty.get();
  }

  /**
   * With a host, instrumentProperty is bound, and JavaFX throws when a bound property is set, so
   * this works only for panels without a host.
   */
  public final void setInstrument(MWInstrument instrument) {
    instrumentProperty.set(instrument);
  }

  /**
   * Copies every control into the order in one pass under the updating guard. It sets type,
   * action, account for new orders, quantity, type-specific prices, TIF, GTD, expiry and route,
   * then calls updateAdjustedState, then builds the bracket children. The account and type combos
   * must hold values.
   */
  public final void applyToOrder() {
    MWOrder order = getOrder();
    if (order == null) return;

    updating = true;
    try {
      Account account = accountSelector.getValue();
      OrderType type = typeCombo.getValue();

      order.setType(type);
      order.setAction(buyButton.isSelected() ? OrderAction.BUY : OrderAction.SELL);
      // Only a new order may move to another account; a submitted order keeps its own.
      if (order.isNew()) order.setAccountID(account.getAccountID());

      order.setAdjustedQuantity(quantityField.getQuantity());
      // For MKT, the rate shown in the market spinner and the ticker's rate ID are captured
      // together with the range settings.
      if (type == OrderType.MKT) {
        order.setRateId(order.getTicker().getRateId());
        order.setRate(CommonUtils.toFloat(marketPriceSpinner.getValue()));
        order.setMarketRange(CommonUtils.toFloat(marketRangeSpinner.getValue()));
        order.setUseMarketRange(marketRangeCheck.isSelected());
      }
      if (type.isLimit()) order.setAdjustedLimitPrice(CommonUtils.toFloat(limitPriceSpinner.getValue()));
      if (type.isStop() || type.isTrail()) {
        // Leave the aux price alone while an active trigger manages it
        Trigger trigger = TriggerRegistry.findTrigger(order.getOrderId());
        if (trigger == null || !trigger.isActive())
          order.setAdjustedAuxPrice(CommonUtils.toFloat(auxPriceSpinner.getValue()));
      }
      if (order.supportsOTH()) order.setAdjustedOutsideRTH(outsideRthCheck.isSelected());

      order.setAdjustedTif(tifCombo.getValue());
      // The GTD is copied only for TIFs that need a date, so a date left in the picker does not
      // reach other TIFs.
      if (order.getAdjustedTif().requiresDate()) order.setAdjustedGTD(CommonUtils.toDate(gtdDatePicker.getValue()));
      order.setAdjustedExpiryDate(getExpiry());

      TradeRoute route = tradeRouteCombo.getValue();
      if (route != null) order.setTradeRoute(route);

      // This runs before the brackets are built, because linkChildOrder copies the parent's
      // adjusted GTD, quantity, TIF and expiry into each child.
      order.updateAdjustedState();

      // Now handle the bracket orders
      MWOrder stopOrder = order.getStopOrder();
      MWOrder trailOrder = order.getTrailOrder();
      MWOrder limitOrder = order.getLimitOrder();

      // Use opposite action for all
      OrderAction action = buyButton.isSelected() ? OrderAction.SELL : OrderAction.BUY;

      // Each bracket child is reused when present. Otherwise it is created with the opposite
      // action, the panel quantity and the shown value, marked as not an entry order and tied to
      // the parent's replay instrument. Its adjusted values are then refreshed and it is linked to
      // the parent. Pips are used only when the box is checked and the account supports pips.
      if (stopCheck.isSelected()) {
        Spinner sspin = stopPipsCheck.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner;
        float stopValue = CommonUtils.toFloat(sspin.getValue());
        if (stopOrder == null) {
          stopOrder = new MWOrder(order.getAccountID(), order.getInstrument(), action, OrderType.STP);
          stopOrder.setQuantity(quantityField.getQuantity());
          stopOrder.setUsePips(stopPipsCheck.isSelected() && ServiceHome.supportsPips(account));
          stopOrder.setAuxPrice(stopValue);
          stopOrder.setEntryOrder(false);
          stopOrder.setReplayInstrument(order.getReplayInstrument());
        }
        // skip the update while a trigger is active for the stop.
        if (!TriggerRegistry.isTriggerActive(stopOrder.getOrderId())) {
          stopOrder.setAdjustedUsePips(stopPipsCheck.isSelected() && ServiceHome.supportsPips(account));
          stopOrder.setAdjustedAuxPrice(stopValue);
        }
        linkChildOrder(order, stopOrder);
      }
      else stopOrder = null;

      // Trail is built like stop, except that its pips flag comes from the check box without the
      // account test, and the fixed-trail settings are copied only where the account supports
      // fixed trails.
      if (trailCheck.isSelected()) {
        Spinner spin = trailPipsCheck.isSelected() ? bracketTrailPipsSpinner : bracketTrailSpinner;
        float value = CommonUtils.toFloat(spin.getValue());
        if (trailOrder == null) {
          trailOrder = new MWOrder(order.getAccountID(), order.getInstrument(), action, OrderType.TRAIL);
          trailOrder.setQuantity(quantityField.getQuantity());
          trailOrder.setUsePips(trailPipsCheck.isSelected());
          trailOrder.setAuxPrice(value);
          trailOrder.setEntryOrder(false);
          trailOrder.setReplayInstrument(order.getReplayInstrument());
        }
        trailOrder.setAdjustedUsePips(trailPipsCheck.isSelected());
        trailOrder.setAdjustedAuxPrice(value);
        if (ServiceHome.supportsTrailFixed(account)) {
          trailOrder.setAdjustedTrailFixed(trailFixedCheck.isSelected());
          trailOrder.setAdjustedTrailPoints(CommonUtils.toInt(trailPointsSpinner.getValue()));
        }

        linkChildOrder(order, trailOrder);
      }
      else trailOrder = null;

      if (limitCheck.isSelected()) {
        Spinner lspin = limitPipsCheck.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner;
        float limitValue = CommonUtils.toFloat(lspin.getValue());
        if (limitOrder == null) {
          limitOrder = new MWOrder(order.getAccountID(), order.getInstrument(), action, OrderType.LMT);
          limitOrder.setQuantity(quantityField.getQuantity());
          limitOrder.setUsePips(limitPipsCheck.isSelected() && ServiceHome.supportsPips(account));
          limitOrder.setLimitPrice(limitValue);
          limitOrder.setEntryOrder(false);
          limitOrder.setReplayInstrument(order.getReplayInstrument());
        }
        limitOrder.setAdjustedUsePips(limitPipsCheck.isSelected() && ServiceHome.supportsPips(account));
        limitOrder.setAdjustedLimitPrice(limitValue);

        linkChildOrder(order, limitOrder);
        order.setLimitOrder(limitOrder);
      }
      else limitOrder = null;
      // The parent links are set last: the limit child, and one shared stop/trail slot that takes
      // the stop if checked, otherwise the trail, otherwise null. Unchecking a bracket therefore
      // detaches its child from the parent.
      order.setLimitOrder(limitOrder);
      order.setStopTrailOrder(stopOrder == null ? trailOrder : stopOrder);
    }
    finally {
      updating = false;
    }
  }

  /**
   * Makes the child follow its parent. Both the parent ID and the trade ID become the parent's
   * order ID, and the account, GTD, quantity, TIF, outside-RTH flag and replay instrument are
   * copied. The expiry is copied only when the parent's adjusted expiry differs from its committed
   * one.
   */
  private static void linkChildOrder(MWOrder order, MWOrder stopOrder) {
    stopOrder.setParentId(order.getOrderId());
    stopOrder.setTradeId(order.getOrderId());
    stopOrder.setAccountID(order.getAccountID());
    stopOrder.setAdjustedGTD(order.getAdjustedGTD());
    stopOrder.setAdjustedQuantity(order.getAdjustedQuantity());
    if (!CommonUtils.areEqual(order.getExpiryDate(), order.getAdjustedExpiryDate()))
      stopOrder.setAdjustedExpiryDate(order.getAdjustedExpiryDate());
    stopOrder.setAdjustedTif(order.getAdjustedTif());
    if (stopOrder.getAdjustedTif().requiresDate() &&
        !CommonUtils.areEqual(order.getGTD(), order.getAdjustedGTD())) stopOrder.setAdjustedGTD(order.getAdjustedGTD());
    stopOrder.setAdjustedOutsideRTH(order.isAdjustedOutsideRTH());
    stopOrder.setReplayInstrument(order.getReplayInstrument());
    stopOrder.updateAdjustedState();
  }

  /**
   * Keeps the bracket price spinners on the correct side of the reference price and rebuilds their
   * factories with bounds. For a buy, the stop must lie at least one tick below and the limit at
   * least one tick above; for a sell, the reverse. Misplaced values fall back to the preset offset
   * in ticks, with 10 ticks when the preset offset is under one tick. Nothing is done when both
   * stop and limit are in pips mode on a pips account.
   */
  private void adjustPriceLimits() {
    MWOrder order = getOrder();
    if (order == null) return;

    float currentPrice = getReferencePrice();
    boolean buy = buyButton.isSelected();
    double minTick = order.getInstrument().getMinTick();

    Account account = accountSelector.getValue();
    boolean pipsAllowed = ServiceHome.supportsPips(account);
    if (pipsAllowed && stopPipsCheck.isSelected() && limitPipsCheck.isSelected()) return;

    OrderPreset preset = order.getInstrument().getOrderPreset();
    float ssize = preset.getStopOffset();
    ssize = Math.abs(ssize)*(float)minTick;
    float lsize = preset.getLimitOffset();
    lsize = Math.abs(lsize)*(float)minTick;
    if (lsize < minTick) lsize = (float)(minTick*10);
    if (ssize < minTick) ssize = (float)(minTick*10);

    float stop = CommonUtils.toFloat(bracketStopSpinner.getValue());
    float limit = CommonUtils.toFloat(bracketLimitSpinner.getValue());
    // Upper bound for the spinner on the far side: 999999 normally, 9999 for instruments ticking
    // at 0.0001 or finer.
    int maxTickFactor = 999999;
    if (minTick <= 1E-4) maxTickFactor = 9999;
    if (buy) {
      // Example: buy, reference 100.0, min tick 0.25, preset stop offset 8. A stop of 0 or 99.9
      // becomes 100.0 - 2.0 = 98.0, and an empty limit with preset limit offset 0 becomes 100.0 +
      // 2.5 = 102.5.
      if (stop >= currentPrice-minTick || stop <= 0) stop = currentPrice-ssize;
      if (stop >= currentPrice-minTick) stop = (float)(currentPrice-minTick);
      if (stop <= 0) stop = 0;
      if (limit <= currentPrice+minTick) limit = currentPrice+lsize;
      if (limit <= currentPrice+minTick) limit = (float)(currentPrice+minTick);
      if (limit <= 0) limit = 0;

      // The stop's upper bound is one tick under the reference; if that is not positive, a fixed
      // cap is used instead.
      double max = (currentPrice - minTick);
      if (max <= 0) max = minTick <= 1E-4 ? 9999 : 999999;
      if (stop < 0) stop = 0f;
      if (stop > max) stop = (float)max;
      if (limit > 999999) limit = 999999f;
      if (!pipsAllowed || !stopPipsCheck.isSelected()) UiUtil.setSpinnerFactory(bracketStopSpinner, stop, 0, max, minTick);
      if (!pipsAllowed || !limitPipsCheck.isSelected()) UiUtil.setSpinnerFactory(bracketLimitSpinner, limit, (currentPrice + minTick), maxTickFactor, minTick);
    }
    else {
      if (stop <= currentPrice + minTick) stop = currentPrice+ssize;
      if (stop <= currentPrice + minTick) stop = (float)(currentPrice+minTick);
      if (limit >= currentPrice - minTick || limit <= 0) limit = currentPrice - lsize;
      if (limit >= currentPrice - minTick) limit = (float)(currentPrice-minTick);

      // For a sell, the same below-reference bound caps the limit instead of the stop.
      double max = (currentPrice - minTick);
      if (max <= 0) max = minTick <= 1E-4 ? 9999 : 999999;
      if (limit < 0) limit = 0;
      if (limit > max) limit = (float)max;
      if (stop > 999999) stop = 999999f;
      if (!pipsAllowed || !stopPipsCheck.isSelected())
        UiUtil.setSpinnerFactory(bracketStopSpinner, stop, (currentPrice + minTick), maxTickFactor, minTick);
      if (!pipsAllowed || !limitPipsCheck.isSelected())
        UiUtil.setSpinnerFactory(bracketLimitSpinner, limit, 0, max, minTick);
    }
    // Spinners whose factory may have been replaced above are formatted again for the instrument.
    if (!pipsAllowed || !limitPipsCheck.isSelected()) ComponentFactory.formatSpinner(bracketLimitSpinner, order.getInstrument());
    if (!pipsAllowed || !stopPipsCheck.isSelected()) ComponentFactory.formatSpinner(bracketStopSpinner, order.getInstrument());
  }

  private Label createPnlLabel() {
    Label label = createLabel("");
    label.setMinWidth(scale(50));
    label.setPrefWidth(scale(70));
    return label;
  }

  /**
   * Shows the projected result of each checked bracket at the current quantity, measured from the
   * reference price and converted to the account's currency. The limit is always shown positive
   * and the stop and trail negative, whatever sign the ticker returns. Pips values are first
   * turned into prices; for example, a buy at 1.1000 with 20 limit pips at point 0.0001 puts the
   * limit at 1.1020.
   */
  private void updatePnlLabels() {
    MWInstrument instrument = getInstrument();
    if (instrument == null) return;
    Account account = accountSelector.getValue();
    String currency = ComponentFactory.getCurrency(account);
    float currentPrice = getReferencePrice();

    Ticker ticker = Ticker.getTicker(instrument);

    float stopPrice = CommonUtils.toFloat((stopPipsCheck.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner).getValue());
    float limitPrice = CommonUtils.toFloat((limitPipsCheck.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner).getValue());
    float trailPrice = CommonUtils.toFloat((trailPipsCheck.isSelected() ? bracketTrailPipsSpinner : bracketTrailSpinner).getValue());
    // Convert pip offsets into prices relative to the reference price
    if (stopPipsCheck.isSelected()) {
      if (buyButton.isSelected()) stopPrice = instrument.round((float)(currentPrice - (stopPrice*instrument.getPointSize())));
      else stopPrice = instrument.round((float)(currentPrice + (stopPrice*instrument.getPointSize())));
    }
    if (limitPipsCheck.isSelected()) {
      if (buyButton.isSelected()) limitPrice = instrument.round((float)(currentPrice + (limitPrice*instrument.getPointSize())));
      else limitPrice = instrument.round((float)(currentPrice - (limitPrice*instrument.getPointSize())));
    }
    if (trailPipsCheck.isSelected()) {
      if (buyButton.isSelected()) trailPrice = instrument.round((float)(currentPrice - (trailPrice*instrument.getPointSize())));
      else trailPrice = instrument.round((float)(currentPrice + (trailPrice*instrument.getPointSize())));
    }
    // On trail-offset accounts, the trail value is a distance, so here it becomes a price below
    // the reference for a buy and above it for a sell.
    if (ServiceHome.usesTrailOffset(account)) {
      if (buyButton.isSelected()) trailPrice = instrument.round(currentPrice - trailPrice);
      else trailPrice = instrument.round(currentPrice + trailPrice);
    }

    double stopPnl = -Math.abs(ticker.calcPnLAndConvert(stopPrice, currentPrice, quantityField.getQuantity(), currency));
    double limitPnl = Math.abs(ticker.calcPnLAndConvert(limitPrice, currentPrice, quantityField.getQuantity(), currency));
    double trailPnl = -Math.abs(ticker.calcPnLAndConvert(trailPrice, currentPrice, quantityField.getQuantity(), currency));

    // Labels are highlighted and filled only for checked brackets; unchecked labels lose both text
    // and background.
    if (limitCheck.isSelected()) highlightPositive(limitPnlLabel);
    else limitPnlLabel.setBackground(null);
    if (stopCheck.isSelected()) highlight(stopPnlLabel);
    else stopPnlLabel.setBackground(null);
    if (trailCheck.isSelected()) highlight(trailPnlLabel);
    else trailPnlLabel.setBackground(null);

    limitPnlLabel.setText( limitCheck.isSelected() ? ComponentFactory.formatPnl(limitPnl) : "");
    stopPnlLabel.setText( stopCheck.isSelected() ? ComponentFactory.formatPnl(stopPnl) : "");
    trailPnlLabel.setText( trailCheck.isSelected() ? ComponentFactory.formatPnl(trailPnl) : "");
  }

  /**
   * Enables each bracket row only when its box is checked and the panel is enabled. Unlike
   * updateEnabledState, it ignores the order's state and its triggers. Trail points also need
   * trail fixed.
   */
  private void updateBracketEnabled() {
    boolean b = stopCheck.isSelected() && !isDisable();
    bracketStopSpinner.setDisable(!b);
    bracketStopPipsSpinner.setDisable(!b);
    stopIxlaNorButton.setDisable(!b);
    stopPipsCheck.setDisable(!b);

    b = limitCheck.isSelected() && !isDisable();
    bracketLimitSpinner.setDisable(!b);
    bracketLimitPipsSpinner.setDisable(!b);
    limitPipsCheck.setDisable(!b);

    b = trailCheck.isSelected() && !isDisable();
    bracketTrailSpinner.setDisable(!b);
    bracketTrailPipsSpinner.setDisable(!b);
    trailPipsCheck.setDisable(!b);
    trailFixedCheck.setDisable(!b);
    trailPointsSpinner.setDisable(!b || !trailFixedCheck.isSelected());
  }

  @Override
  public final void updateEnabledState() {
    Account account = accountSelector.getValue();

    buyButton.setDisable(isDisable());
    sellButton.setDisable(isDisable());

    MWOrder order = getOrder();
    // Each flag is false when there is no order, so without an order the editing controls are
    // disabled.
    boolean newOrder = order != null && order.isNew();
    boolean filled = order == null ? false : order.isFilled();
    boolean enableStuff = order != null && !filled && !isDisable();

    // These controls can only be changed on a new order.
    if (newOrder) {
      typeCombo.setDisable(isDisable());
      outsideRthCheck.setDisable(isDisable());
      accountSelector.setDisable(isDisable());
    }
    else {
      accountSelector.setDisable(true);
      typeCombo.setDisable(true);
      outsideRthCheck.setDisable(true);
    }

    quantityField.setDisable(!enableStuff);
    limitPriceSpinner.setDisable(!enableStuff);
    auxPriceSpinner.setDisable(!enableStuff);
    gtdDatePicker.setDisable(!enableStuff);

    OrderType type = typeCombo.getValue();

    // IxlaNor button needs a STP order and the AUTO_TRAIL feature.
    ixlaNorButton.setDisable(type != OrderType.STP || !Entitlements.hasFeature(Feature.AUTO_TRAIL));

    // An active trigger locks the aux price.
    Trigger trigger = TriggerRegistry.findTrigger(order == null ? null : order.getOrderId());
    if (trigger != null && trigger.isActive()) auxPriceSpinner.setDisable(true);

    // Entry-order accounts allow TIF, expiry and quantity edits only on entry orders. Other
    // accounts allow TIF and expiry when they can modify the TIF or the order is new.
    if (ServiceHome.isEntryOrderAccount(account)) {
      if (order != null && order.isEntryOrder()) {
        tifCombo.setDisable(!enableStuff);
        quantityField.setDisable(!enableStuff);
        expiryCombo.setDisable(!enableStuff);
      }
      else {
        tifCombo.setDisable(true);
        expiryCombo.setDisable(true);
        quantityField.setDisable(true);
      }
    }
    else if (ServiceHome.canModifyTif(account) || newOrder) {
      tifCombo.setDisable(!enableStuff);
      expiryCombo.setDisable(!enableStuff);
      quantityField.setDisable(!enableStuff);
    }
    else {
      tifCombo.setDisable(true);
      expiryCombo.setDisable(true);
      quantityField.setDisable(!enableStuff);
    }

    // Market range controls only apply to MKT orders.
    marketRangeCheck.setDisable(!isMarketOrder() || !enableStuff);
    marketRangeSpinner.setDisable(!isMarketOrder() || !marketRangeCheck.isSelected() || !enableStuff);

    // A trade route can be chosen only for a new order.
    tradeRouteCombo.setDisable( !newOrder );
    limitCheck.setDisable( !enableStuff );
    stopCheck.setDisable( !enableStuff );
    trailCheck.setDisable( !enableStuff );
    trailPipsCheck.setDisable( !trailCheck.isSelected() || !enableStuff);
    trailPointsSpinner.setDisable(!trailCheck.isSelected() || !trailFixedCheck.isSelected() || !enableStuff);
    bracketTrailPipsSpinner.setDisable(!trailCheck.isSelected() || !enableStuff);
    trailFixedCheck.setDisable(!trailCheck.isSelected() || !enableStuff);
    bracketTrailSpinner.setDisable(!trailCheck.isSelected() || !enableStuff);
    bracketLimitSpinner.setDisable(!limitCheck.isSelected() || !enableStuff);
    bracketLimitPipsSpinner.setDisable(!limitCheck.isSelected() || !enableStuff);
    limitPipsCheck.setDisable(!limitCheck.isSelected() || !enableStuff);

    // The stop bracket controls lock while the parent's stop/trail child is a stop with an active
    // trigger. The stop button itself needs only the AUTO_TRAIL feature and an editable order.
    if (stopCheck.isSelected()) {
      MWOrder sto = order == null ? null : order.getStopTrailOrder();
      boolean ixlaNor = true;
      if (sto != null && sto.isStop()) {
        trigger = TriggerRegistry.findTrigger(sto.getOrderId());
        ixlaNor = (trigger == null || !trigger.isActive());
      }
      stopIxlaNorButton.setDisable(!Entitlements.hasFeature(Feature.AUTO_TRAIL) || !enableStuff);
      bracketStopSpinner.setDisable(!ixlaNor || !enableStuff);
      bracketStopPipsSpinner.setDisable(!ixlaNor || !enableStuff);
      stopPipsCheck.setDisable(!ixlaNor || !enableStuff);
    }
    else {
      stopIxlaNorButton.setDisable(true);
      bracketStopSpinner.setDisable(true);
      bracketStopPipsSpinner.setDisable(true);
      stopPipsCheck.setDisable(true);
    }
  }

  private boolean isMarketOrder() {
    // A null type counts as not market.
    if (typeCombo.getValue() == OrderType.MKT) return true;
    return false;
  }

  /**
   * Rebuilds the main grid rows for the current account, type and order. The account row and the
   * IxlaNor and market-price extras appear only without a host, since a host supplies the
   * account.
   */
  private void layoutMainGrid() {
    Account account = accountSelector.getValue();
    OrderType type = typeCombo.getValue();
    MWOrder order = getOrder();
    int row = 0;

    mainGrid.getChildren().clear();
    // Rows are added from index 0 upward, each optional row taking the next index, so hidden rows
    // leave no gaps.
    mainGrid.add(actionBox, 0, row++, 2, 1);
    if (host == null) mainGrid.addRow(row++, createFieldLabel("LBL_ACCOUNT"), accountSelector);
    mainGrid.addRow(row++, createFieldLabel("LBL_QUANTITY"), quantityField);

    HBox box = createHBox(typeCombo);
    mainGrid.addRow(row++, createFieldLabel("LBL_TYPE"), box);
    if (host == null && type == OrderType.STP) box.getChildren().add(ixlaNorButton);
    if (host == null && isMarketOrder() && ServiceHome.isTradable(account))
      box.getChildren().addAll(marketPriceSpinner, marketRangeSpinner, marketRangeCheck);
    // The type combo must hold a value here. Limit types get the limit row, and trigger types get
    // the aux row, with a label chosen by getAuxLabel.
    if (type.isLimit())
      mainGrid.addRow(row++, createFieldLabel("LBL_LMT_PRICE"), limitPriceSpinner);
    if (type.isTrigger())
      mainGrid.addRow(row++, createFieldLabel(getAuxLabel()), auxPriceSpinner);
    // The TIF row needs an account that allows trading. The cancel-date row appears once the
    // order's adjusted TIF needs a date, which the TIF listener sets up by rebuilding this grid.
    if (ServiceHome.isTradingAllowed(account)) {
      mainGrid.addRow(row++, createFieldLabel("LBL_EXPIRES"), tifCombo);
      if (order != null && order.getAdjustedTif() != null && order.getAdjustedTif().requiresDate())
        mainGrid.addRow(row++, createFieldLabel("LBL_CANCEL_DATE"), gtdDatePicker);
    }

    if (ServiceHome.canModifyOrders(account))
      mainGrid.addRow(row++, createFieldLabel("LBL_EXPIRES"), expiryCombo);
    if (ServiceHome.canCancelOrders(account))
      mainGrid.addRow(row++, createFieldLabel("LBL_TRADE_ROUTE"), tradeRouteCombo);
    if (order != null && order.supportsOTH())
      mainGrid.addRow(row++, createFieldLabel("LBL_TRIGGER_OTH"), outsideRthCheck);

    // Show the pending review message
    if (order != null && order.getStatus() == OrderStatus.PENDING_REVIEW) {
      Label lbl = createLabel("MSG_ORDER_PENDING_REVIEW");
      lbl.setBackground(createBackground(UiUtil.toFxColor(Colors.PENDING_REVIEW_BG)));
      // The message spans four columns in the row after the last field.
      mainGrid.add(lbl, 0, row, 4, 1);
    }
  }

  // Label text for the aux price row, depending on the order type
  private String getAuxLabel() {
    OrderType type = typeCombo.getValue();
    if (type == null) return translate("LBL_AUX_PRICE");
    switch (type) {
      case MIT:
      case LIT:
        return translate("LBL_TRIGGER_PRICE");
      case TRAIL:
        // For TRAIL, the label depends on whether the account takes a trail price or a trail
        // amount.
        return ServiceHome.usesTrailPrice(accountSelector.getValue())
            ? translate("LBL_PRICE") : translate("LBL_TRAIL_AMT");
      case STP:
      case STPLMT:
        return translate("LBL_STOP_PRICE");
      default:
        return translate("LBL_AUX_PRICE");
    }
  }

  /**
   * Rebuilds the bracket grid with one row each for limit and stop, plus trail when the account
   * supports trail brackets. Each row holds the check box, whichever spinner its pips box selects,
   * the pips box where the account supports pips, and the P&L label when there is no host.
   */
  private void layoutBracketGrid() {
    Account account = accountSelector.getValue();
    GridPane grid = bracketGrid;
    grid.getChildren().clear();
    int col, row;
    row = col = 0;

    // Add rows for limit/stop/trail
    grid.add(limitCheck, col++, row);
    grid.add(limitPipsCheck.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner, col++, row);
    if (ServiceHome.supportsPips(account)) grid.add(limitPipsCheck, col++, row);
    if (host == null) grid.add(limitPnlLabel, col, row++);
    else row += 1;
    col = 0;
    grid.add(stopCheck, col++, row);
    grid.add(stopPipsCheck.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner, col++, row);
    if (ServiceHome.supportsPips(account)) grid.add(stopPipsCheck, col++, row);
    if (host == null) grid.add(stopPnlLabel, col, row++);
    else row += 1;
    col = 0;
    if (ServiceHome.supportsTrailOrders(account) && ServiceHome.supportsTrailBrackets(account)) {
      grid.add(trailCheck, col++, row);
      grid.add(trailPipsCheck.isSelected() ? bracketTrailPipsSpinner : bracketTrailSpinner, col++, row);
      // The trail pips box appears only on entry-order accounts. On other pips accounts its column
      // is skipped, so the trail P&L label lines up with the rows above.
      if (ServiceHome.isEntryOrderAccount(account)) grid.add(trailPipsCheck, col++, row);
      else if (ServiceHome.supportsPips(account)) col++;
      if (host == null) {
        grid.add(trailPnlLabel, col, row++);
        // The trail-fixed controls take their own row below, only when there is no host and only
        // where the account supports fixed trails.
        if (ServiceHome.supportsTrailFixed(account))
          grid.addRow(row++, trailFixedCheck, trailPointsSpinner);
      }
      else {
        row += 1;
      }
    }
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    MWOrder order = getOrder();
    if (order == null) return;

    if (evt.getSource() instanceof Ticker) {
      Ticker t = (Ticker)evt.getSource();
      if (t.getInstrument() != order.getInstrument()) return;
      if (!isMarketOrder()) return;
      // Sell orders show the bid and buy orders the ask, the side each would trade against.
      Platform.runLater(() -> marketPriceSpinner.getValueFactory().setValue(order.isSell() ? (double)t.getBidPrice() : (double)t.getAskPrice()));
      return;
    }

    if (order.isFilled() || order.isCancelled()) {
      setOrder(null);
      return;
    }
    if (!(evt.getSource() instanceof MWOrder)) return;
    String type = evt.getPropertyName();
    if (!CommonUtils.isOneOf(type, "status", "action", "adjustedLimitPrice", "accountID", "adjustedAuxPrice",
        "adjustedUsePips", "adjustedTrailPoints", "adjustedQuantity", "adjustedTif", "adjustedGTD", "adjustedExpiryDate",
        "type", "limitOrder", "stopTrailOrder")) return;

    // The source is kept, so the deferred code can tell a bracket child from the parent.
    MWOrder eo = (MWOrder)evt.getSource();
    Platform.runLater(() -> {
      MWOrder o = getOrder();
      if (o == null) return;

      // A use-pips change swaps which spinner holds each bracket value, so all brackets are
      // resynced and the grid is laid out again.
      if (CommonUtils.areEqual(type, "adjustedUsePips")) {
        syncBracketFromOrders();
        layoutBracketGrid();
        return;
      }
      else if (eo == o.getStopOrder()){
        if (CommonUtils.areEqual(type, "adjustedAuxPrice")) {
          (eo.isAdjustedUsePips() ? bracketStopPipsSpinner : bracketStopSpinner).getValueFactory()
                .setValue((double)o.getStopOrder().getAdjustedAuxPrice());
          return;
        }
      }
      else if (eo == o.getTrailOrder()) {
        if (CommonUtils.areEqual(type, "adjustedAuxPrice")) {
          (eo.isAdjustedUsePips() ? bracketTrailPipsSpinner : bracketTrailSpinner).getValueFactory()
                .setValue((double)o.getTrailOrder().getAdjustedAuxPrice());
          return;
        }
      }
      else if (eo == o.getLimitOrder()) {
        if (CommonUtils.areEqual(type, "adjustedLimitPrice")) {
          (eo.isAdjustedUsePips() ? bracketLimitPipsSpinner : bracketLimitSpinner).getValueFactory()
                .setValue((double)o.getLimitOrder().getAdjustedLimitPrice());
          return;
        }
      }
      else {
        // Events from the parent, or from an order no longer attached as a child, end up in this
        // branch.
        if (type.equals("status") && (o.isCancelled() || o.isRejected())) {
          setOrder(null);
          return;
        }
        else if (type.equals("adjustedLimitPrice")) limitPriceSpinner.getValueFactory().setValue((double)o.getAdjustedLimitPrice());
        else if (type.equals("adjustedAuxPrice")) auxPriceSpinner.getValueFactory().setValue((double)o.getAdjustedAuxPrice());
        else if (type.equals("adjustedQuantity")) quantityField.setQuantity(o.getAdjustedQuantity());
        else if (type.equals("adjustedTif")) tifCombo.setValue(o.getAdjustedTif());
        else if (type.equals("adjustedExpiryDate")) {
          // A null expiry falls back to the instrument default. Otherwise the options are rebuilt
          // around the new date and the first one is selected.
          if (o.getAdjustedExpiryDate() == null) {
            expiryCombo.setValue(o.getInstrument().getDefaultExpiry());
          }
          else {
            expiryCombo.getItems().setAll(ComponentFactory.getExpiryOptions(o.getAdjustedExpiryDate(), o.getAccount(), o.getInstrument()));
            expiryCombo.getSelectionModel().select(0);
          }
        }
        else if (type.equals("adjustedGTD")) {
          // A cleared GTD resets the picker to tomorrow.
          if (order.getAdjustedGTD() != null) gtdDatePicker.setValue(CommonUtils.toLocalDate(order.getAdjustedGTD()));
          else gtdDatePicker.setValue(LocalDate.now().plusDays(1));
        }
        else if (CommonUtils.isOneOf(type, "type", "action", "limitOrder", "stopTrailOrder")) {
          // If any of these values change, reload the whole thing
          reloadFromOrder();
        }
        else if (type.equals("accountID")) accountSelector.setValue(o.getAccount());
      }
    });
  }

  /**
   * Fills every control from the order, or with defaults when there is none, under the updating
   * guard, and then rebuilds both grids and the enabled states. The type and TIF lists are
   * reloaded from the account's capabilities before setValue, so each choice is made against the
   * current items.
   */
  private void reloadFromOrder() {
    updating = true;
    try {
      MWInstrument instr = getInstrument();
      MWOrder order = getOrder();

      Account account = accountSelector.getValue();

      buyButton.setSelected(order != null && order.isBuy());
      sellButton.setSelected(order != null && order.isSell());

      // With no order, the combo's current type is kept, so reloading for a new account keeps the
      // user's pick; when there is none, the first supported type is taken.
      Object type = order == null ? typeCombo.getValue() : order.getType();
      List types = CommonUtils.toList(ServiceHome.getSupportedOrderTypes(account));
      typeCombo.getItems().setAll(types);
      if (type != null) typeCombo.setValue((OrderType)type);
      else typeCombo.getSelectionModel().select(0);

      TIF tif = order == null ? TIF.DAY : order.getAdjustedTif();
      // The supported TIFs depend on the account, the instrument and the type just chosen.
      types = CommonUtils.toList(ServiceHome.getSupportedTimesInForce(account, instr, typeCombo.getValue()));
      tifCombo.getItems().setAll(types);
      if (tif != null) tifCombo.setValue(tif);
      else tifCombo.getSelectionModel().select(0);

      // The expiry falls back from the order's adjusted date to the instrument's default, then to
      // the first option. With no order, ONE_DAY is used.
      type = order == null ? OrderExpiry.ONE_DAY : order.getAdjustedExpiryDate();
      if (type == null && instr != null) type = instr.getDefaultExpiry();
      List list = ComponentFactory.getExpiryOptions(order == null ? null : order.getAdjustedExpiryDate(), account, instr);
      expiryCombo.getItems().setAll(list);
      if (type != null) expiryCombo.setValue(type);
      else expiryCombo.getSelectionModel().select(0);

      // Quantity is 1, replaced by the instrument's default when there is an instrument, then by
      // the order's adjusted quantity when there is an order.
      int qty = 1;
      if (instr != null) qty = instr.getDefaultQuantity();
      if (order != null) qty = order.getAdjustedQuantity();

      quantityField.setQuantity(qty);
      if (order != null && order.getTradeRoute() != null) tradeRouteCombo.setValue(order.getTradeRoute());
      outsideRthCheck.setSelected(order == null ? false : order.isAdjustedOutsideRTH());
      // A market range of 0 or less is shown as the default 0.1.
      marketRangeSpinner.getValueFactory().setValue(order != null && order.getMarketRange() > 0 ? (double)order.getMarketRange() : .1);
      marketRangeCheck.setSelected(order == null ? false : order.isUseMarketRange());
      limitPriceSpinner.getValueFactory().setValue(order == null ? getDefaultPrice() : (double)order.getAdjustedLimitPrice());
      auxPriceSpinner.getValueFactory().setValue(order == null ? getDefaultPrice() : (double)order.getAdjustedAuxPrice());
      if (order != null && order.getAdjustedGTD() != null) gtdDatePicker.setValue(CommonUtils.toLocalDate(order.getAdjustedGTD()));
      else gtdDatePicker.setValue(LocalDate.now().plusDays(1));

      syncBracketFromOrders();

      layoutMainGrid();
      layoutBracketGrid();
      // Brackets show only for LMT, STP, MKT and STPLMT, and never when the shown order is itself
      // a child.
      boolean showBracket = true;
      type = typeCombo.getValue();
      if (!CommonUtils.isOneOf(type, OrderType.LMT, OrderType.STP, OrderType.MKT, OrderType.STPLMT))
        showBracket = false;
      // Hide bracket controls for child orders.
      if (order != null && order.hasParent()) showBracket = false;

      // The children are replaced only when the set of grids changes, so an unchanged layout keeps
      // its nodes in place.
      if (!getChildren().contains(mainGrid) || showBracket != getChildren().contains(bracketGrid)) {
        List<Node> nodes = new ArrayList<>();
        nodes.add(mainGrid);
        if (showBracket) nodes.add(bracketGrid);
        getChildren().setAll(nodes);
      }
      updateEnabledState();
    }
    finally {
      updating = false;
    }
  }

  /**
   * Sets the bracket check boxes from which children exist, and loads each child's value into the
   * spinner that matches its pips mode; the other spinner of each pair keeps its value. Without
   * pips support, all pips boxes are cleared. Otherwise, a missing child takes
   * ChartDefaults.isShowPrompts as its pips choice. Trail follows its child only on entry-order
   * accounts; elsewhere it uses defaultsToTrailPips.
   */
  private void syncBracketFromOrders() {
    MWOrder order = getOrder();
    MWOrder lo = order == null ? null : order.getLimitOrder();
    MWOrder so = order == null ? null : order.getStopOrder();
    MWOrder to = order == null ? null : order.getTrailOrder();
    Account account = accountSelector.getValue();
    if (!ServiceHome.supportsPips(account)) {
      limitPipsCheck.setSelected(false);
      stopPipsCheck.setSelected(false);
      trailPipsCheck.setSelected(false);
    }
    else {
      limitPipsCheck.setSelected(lo == null ? ChartDefaults.isShowPrompts() : lo.isAdjustedUsePips());
      stopPipsCheck.setSelected(so == null ? ChartDefaults.isShowPrompts() : so.isAdjustedUsePips());
      if (ServiceHome.isEntryOrderAccount(account))
        trailPipsCheck.setSelected(to == null ? ChartDefaults.isShowPrompts() : to.isAdjustedUsePips());
      else
        trailPipsCheck.setSelected(ServiceHome.defaultsToTrailPips(account));
    }
    limitCheck.setSelected(lo != null);
    stopCheck.setSelected(so != null);
    trailCheck.setSelected(to != null);
    double lv = lo == null ? 0 : lo.getAdjustedLimitPrice();
    double sv = so == null ? 0 : so.getAdjustedAuxPrice();
    double tv = to == null ? 0 : to.getAdjustedAuxPrice();
    Spinner spinner = limitPipsCheck.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner;
    spinner.getValueFactory().setValue(lv);
    spinner = stopPipsCheck.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner;
    spinner.getValueFactory().setValue(sv);
    spinner = trailPipsCheck.isSelected() ? bracketTrailPipsSpinner : bracketTrailSpinner;
    spinner.getValueFactory().setValue(tv);
    // The trail-fixed settings load only when a trail child exists; otherwise the previous values
    // stay.
    if (to != null) {
      trailPointsSpinner.getValueFactory().setValue(to.getTrailPoints());
      trailFixedCheck.setSelected(to.isTrailFixed());
    }
    updatePnlLabels();
  }

  /**
   * The price that brackets and P&L are measured from: the aux spinner for STP, TRAIL and STPLMT,
   * the live ask or bid for MKT when an order exists, and the limit spinner in every other case,
   * including MKT with no order.
   */
  private float getReferencePrice() {
    OrderType type = typeCombo.getValue();
    MWOrder order = getOrder();
    if (CommonUtils.isOneOf(type, OrderType.STP, OrderType.TRAIL, OrderType.STPLMT))
      return CommonUtils.toFloat(auxPriceSpinner.getValue());
    if (type == OrderType.MKT && order != null) {
      if (buyButton.isSelected()) return order.getTicker().getAskPrice();
      return order.getTicker().getBidPrice();
    }
    return CommonUtils.toFloat(limitPriceSpinner.getValue());
  }

  /**
   * Returns null only when there is no order, no usable host graph and no instrument.
   */
  private Instrument getPricingInstrument() {
    MWOrder order = getOrder();

    // No order yet: price from the host's graph, else from the instrument's ticker
    if (order == null) {

      if (host != null) {
        CompositeGraphView graph = host.getGraph();
        if (graph != null) {
          if (graph.isReplaying()) return graph.getInstrumentLink();
          return graph.getTicker();
        }
      }

      MWInstrument instr = getInstrument();
      if (instr == null) return null;
      return Ticker.getTicker(instr);
    }

    // Existing order: prefer its replay instrument
    if (order.getReplayInstrument() != null) return order.getReplayInstrument();
    return order.getTicker();
  }

  /**
   * Starts from the ask for a buy, otherwise the bid, and moves it by the offset for the type.
   * Stop and trail types add the signed offset, limit types subtract it, and other types take the
   * plain price. Example: a sell limit at bid 99.5 with offset 1.0 gives 100.5, and a sell stop
   * gives 98.5. The type combo must hold a value.
   */
  private double getDefaultPrice() {
    OrderType type = typeCombo.getValue();
    MWInstrument instr = getInstrument();
    if (instr == null) return 0;
    boolean cash = instr.isCash();
    double minTick = instr.getMinTick();
    double offset;
    if (type.isLimit()) offset = instr.getLimitOffsetAmount();
    else if (type.isTrail()) offset = instr.getTrailOffsetAmount();
    else offset = instr.getStopOffsetAmount();

    Instrument instrument = getPricingInstrument();
    double price = buyButton.isSelected() ? instrument.getAskPrice() : instrument.getBidPrice();
    if (sellButton.isSelected()) offset = -offset;
    // This will result in a price offset up for a buy, down for a sell for a stop order.
    if (type.isStop() || type.isTrail()) return instr.round(price + offset);
    else if (type.isLimit()) return instr.round(price - offset);
    return instr.round(price);
  }

  /**
   * Without an order, this is the live ask for a buy or the bid otherwise, and 0 when there is no
   * pricing source. With an order, it is the trail price for trail orders, otherwise the order
   * price. It seeds the bracket values when a bracket box is checked.
   */
  private float getCurrentPrice() {
    if (getOrder() == null) {
      Instrument instr = getPricingInstrument();
      if (instr == null) return 0;
      return buyButton.isSelected() ? instr.getAskPrice() : instr.getBidPrice();
    }
    else if (getOrder().isTrail()) return getOrder().getTrailPrice();
    else return getOrder().getOrderPrice();
  }

  /** Announces a change of the shown order's adjusted values to the trading listeners. */
  private void notifyOrderChanged() {
    if (getOrder() != null) OrderDirectory.notifyModified(getOrder());
  }

  /** The order type combo; its items are the account's supported types, set by reloadFromOrder. */
  private ComboBox<OrderType> createTypeCombo() {
    ComboBox<OrderType> combo = new ComboBox<>();
    combo.setMaxWidth(Double.MAX_VALUE);
    return combo;
  }

  /** Marks a control the user changed, or a P&L label showing a loss. */
  private void highlight(Region region) {
    region.setBackground(createBackground(UiUtil.toFxColor(Colors.HIGHLIGHT)));
  }

  /** Marks a P&L label showing a gain. */
  private void highlightPositive(Label label) {
    label.setBackground(createBackground(UiUtil.toFxColor(Colors.TRANSMIT_BUY_BG_GREEN)));
  }
}
