/*
 * Each instance is one leg row of a multi-leg option order dialog: it builds the leg's JavaFX
 * controls, shows its MWOrder's action, quantity, expiry, strike and option type, and writes every
 * control change back into that order. The owner dialog supplies the factories, market data, the
 * custom check box and the shared legs list whose positions 0 to 3 the coupling logic relies on.
 * When the custom box is clear and leg 0 (or leg 2 for expiry changes) is edited, its handlers
 * rewrite the sibling legs' instruments, actions or quantities to fit the chosen strategy. The
 * constructor fills and selects every control before attaching any handler.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OptionStrategy;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.BrokerServiceProfile;

import app.layout.UiUtil;
import app.ui.QuantityPicker;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

/**
 * Package-private leg model plus controls; each sibling update goes through setInstrument or
 * setAction, which both end in refresh so the sibling's controls follow its order.
 */
final class OptionOrderLeg {
  final OptionOrderDialog2 owner;
  /**
   * Position in owner.legs; expiry changes propagate only from index 0 and 2, action changes only
   * from index 0.
   */
  int legIndex = 0;
  OptionStrategy strategy;
  /**
   * Edited in place: the combos, spinner and quantity picker write straight into this order, and
   * refresh reads it back into them.
   */
  MWOrder order;
  ComboBox strategyCombo;
  ComboBox actionCombo;
  ComboBox expiryCombo;
  ComboBox strikeCombo;
  ComboBox optionTypeCombo;
  ComboBox typeCombo;
  ComboBox tifCombo;
  QuantityPicker quantityModel;
  Spinner priceSpinner;
  /**
   * Read-only mirrors of the order; updateLabels rewrites all five from the order's current state.
   */
  Label actionLabel, quantityLabel, expiryLabel, strikeLabel, optionTypeLabel;

  OptionOrderLeg(OptionOrderDialog2 _owner, int index, OptionStrategy strategy, MWOrder order) {
    this.owner = _owner;
    this.legIndex = index;
    this.strategy = strategy;
    this.order = order;

    // The underlying's instrument, used here and later only to format strike prices.
    MWInstrument instr = owner.market.getInstrument();
    strategyCombo = owner.createComboBox(OptionStrategy.values(), strategy);
    actionCombo = owner.createComboBox(OrderAction.OPTIONS);
    quantityModel = new QuantityPicker();
    expiryCombo = owner.createComboBox();
    strikeCombo = owner.createComboBox();
    optionTypeCombo = owner.createComboBox(OptionType.values());
    tifCombo = owner.createComboBox();
    // Built for the leg's option instrument with a starting value of 0; refresh replaces it with
    // the adjusted limit or stop price for LMT and STP orders.
    priceSpinner = ComponentFactory.createSpinner(order.getInstrument(), 0);

    priceSpinner.setPrefWidth(UiUtil.scale(80));
    actionLabel = owner.paddedLabel(order.getAction() + "", 6);
    quantityLabel = owner.createLabel(order.format("quantity"));
    quantityLabel.setPadding(UiUtil.insets(4, 38, 4, 0));
    // Expiry is formatted in the market's time zone so it matches the expiry combo.
    expiryLabel = owner.paddedLabel(ComponentFactory.formatExpiry(order.getInstrument().getExpiryTime(), owner.market.getTimeZone()), 7);
    strikeLabel = owner.paddedLabel(instr.formatValue(order.getInstrument().getStrikePrice()), 7);
    optionTypeLabel = owner.paddedLabel(order.getInstrument().getOptionType() + "", 7);

    // Broker descriptor that lists the order types; updateTifOptions reads it again for the TIF
    // list.
    BrokerServiceProfile pd = owner.getDataService().getDescriptor();
    quantityModel.setInstrument(order.getInstrument());
    quantityModel.setQuantity(order.getQuantity());

    ComponentFactory.populateExpiries(expiryCombo, owner.optionChain.getExpiryDates(), owner.optionChain.isExpiryFlag(), false);
    // Only limit, stop and market orders are offered for option legs
    List<OrderType> orderTypes = new ArrayList();
    // The broker's array order is kept, so for supported types MKT, a fourth type, then LMT, the
    // combo lists MKT then LMT.
    OrderType[] supportedTypes = pd.getSupportedOrderTypes();
    int typeCount = supportedTypes.length;

    for (int i = 0; i < typeCount; ++i) {
        OrderType ot = supportedTypes[i];
        if (CommonUtils.contains(ot, OrderType.LMT, OrderType.STP, OrderType.MKT)) {
            orderTypes.add(ot);
        }
    }
    typeCombo = owner.createComboBox(orderTypes);
    // Null asks for TIFs without an order type; this runs before refresh so refresh can select the
    // order's adjusted TIF among them.
    updateTifOptions(null);
    // Called before any handler is attached, so these programmatic selections cannot trigger the
    // listeners below during construction.
    refresh();

    // A new strategy changes the number and shape of legs, so the owner rebuilds all of them.
    strategyCombo.setOnAction(e -> owner.rebuildLegs());
    // Acts only when the selected expiry differs from the instrument's, so re-selecting the
    // current expiry (as refresh does) changes nothing.
    expiryCombo.setOnAction(e -> {
        NameValue nv = (NameValue) expiryCombo.getSelectionModel().getSelectedItem();
        if (nv != null) {
            long ex = CommonUtils.toLong(nv.getValue());
            if (ex != this.order.getInstrument().getExpiryTime()) {
                try {
                    // Strikes are reloaded for the new expiry first, keeping the old strike when
                    // it still exists, and only then is the option resolved from the three combos.
                    populateStrikes(ex);
                    updateInstrument();
                    // Calendar and diagonal legs are meant to keep their own expiries, and custom
                    // mode turns all coupling off, so siblings stay untouched.
                    if (CommonUtils.contains(this.strategy, OptionStrategy.CALENDAR, OptionStrategy.DIAGONAL) || this.owner.customCheck.isSelected()) {
                        return;
                    }

                    MWInstrument curr = this.order.getInstrument();
                    String underlying = this.owner.market.getUnderlying();
                    MWInstrument underlyingInstr = this.owner.market.getInstrument();
                    // Strike list for the new expiry; strikeIndex is -1 when the current strike is
                    // not in it.
                    List strikes = this.owner.getDataService().findOptionStrikePrices(underlying, underlyingInstr.getInstrumentType().getOptionType(), null, ex);
                    int strikeIndex = strikes.indexOf(curr.getStrikePrice());

                    // Move the other legs to the new expiry, keeping their strikes where possible
                    if (this.legIndex == 0) {
                        OptionOrderLeg sell2 = this.owner.legs.get(1);
                        OptionOrderLeg leg3 = this.owner.legs.size() < 3 ? null : this.owner.legs.get(2);
                        OptionOrderLeg leg4 = this.owner.legs.size() < 4 ? null : this.owner.legs.get(3);
                        int i2;
                        switch (this.strategy) {
                        case SINGLE:
                            break;
                        case VERTICAL:
                            i2 = strikeIndex + 1 >= strikes.size() ? strikes.size() : strikeIndex + 1;
                            // firstStrikeAtLeast example: with strikes 100, 105, 110 a sibling at
                            // 103 moves to 105, while one at 120 finds nothing and falls back to
                            // 100.
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            break;
                        case STRADDLE:
                            // Straddle and synthetic pair the same strike with the opposite option
                            // type.
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType().reverse(), curr.getStrikePrice(), curr.getExpiryTime()));
                            break;
                        case STRANGLE:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType().reverse(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            break;
                        case SYNTHETIC:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType().reverse(), curr.getStrikePrice(), curr.getExpiryTime()));
                            break;
                        case BUTTERFLY:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            leg3.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, leg3.getStrikePrice2()), curr.getExpiryTime()));
                            break;
                        case CONDOR:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            leg3.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, leg3.getStrikePrice2()), curr.getExpiryTime()));
                            leg4.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, leg4.getStrikePrice2()), curr.getExpiryTime()));
                            break;
                        case IRON_CONDOR:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            leg3.setInstrument(this.owner.findOption(curr.getOptionType().reverse(), firstStrikeAtLeast(strikes, leg3.getStrikePrice2()), curr.getExpiryTime()));
                            leg4.setInstrument(this.owner.findOption(curr.getOptionType().reverse(), firstStrikeAtLeast(strikes, leg4.getStrikePrice2()), curr.getExpiryTime()));
                            break;
                        case VERTICAL_ROLL:
                            // With strikes 100, 105, 110, a sibling at 100 and leg 0 at 105, the
                            // sibling moves to 110, because strikes at or below leg 0's are
                            // skipped.
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAbove(strikes, sell2.getStrikePrice2(), curr.getStrikePrice()), curr.getExpiryTime()));
                            break;
                        case DOUBLE_DIAGONAL:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            break;
                        case DOUBLE_CALENDAR:
                            sell2.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAtLeast(strikes, sell2.getStrikePrice2()), curr.getExpiryTime()));
                            return;
                        default:
                            return;
                        }
                    } else if (this.legIndex == 2) {
                        // In a vertical roll, leg 2 leads the second pair, so moving its expiry
                        // drags leg 3 after it with the same strike rule.
                        OptionOrderLeg leg4 = this.owner.legs.size() < 4 ? null : this.owner.legs.get(3);
                        switch (this.strategy) {
                        case VERTICAL_ROLL:
                            leg4.setInstrument(this.owner.findOption(curr.getOptionType(), firstStrikeAbove(strikes, leg4.getStrikePrice2(), curr.getStrikePrice()), curr.getExpiryTime()));
                            break;
                        default:
                            break;
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    });
    // A strike change only re-resolves this leg's own instrument; no sibling is touched.
    strikeCombo.setOnAction(e -> updateInstrument());
    optionTypeCombo.setOnAction(e -> {
        updateInstrument();
        if (!owner.customCheck.isSelected()) {
            // Outside custom mode a different option type changes the strategy's legs, so they are
            // rebuilt.
            owner.rebuildLegs();
        }
    });
    // For leg 0 outside custom mode each strategy fixes a pattern; with action A an iron condor
    // becomes A, reverse(A), A, reverse(A) across legs 1 to 4, and a butterfly A, reverse(A), A.
    actionCombo.setOnAction(e -> {
        OrderAction action = (OrderAction) actionCombo.getSelectionModel().getSelectedItem();
        this.order.setAction((OrderAction) actionCombo.getSelectionModel().getSelectedItem());
        if (!owner.customCheck.isSelected() && this.legIndex == 0) {
            OptionOrderLeg leg2 = owner.legs.size() >= 2 ? owner.legs.get(1) : null;
            OptionOrderLeg leg3 = owner.legs.size() >= 3 ? owner.legs.get(2) : null;
            OptionOrderLeg leg4 = owner.legs.size() >= 4 ? owner.legs.get(3) : null;

            switch (this.strategy) {
                case SINGLE:
                    break;
                case VERTICAL:
                case BACK_RATIO:
                case CALENDAR:
                case DIAGONAL:
                case SYNTHETIC:
                    leg2.setAction(action.reverse());
                    break;
                case STRADDLE:
                case STRANGLE:
                    leg2.setAction(action);
                    break;
                case BUTTERFLY:
                    leg2.setAction(action.reverse());
                    leg3.setAction(action);
                    break;
                case CONDOR:
                case VERTICAL_ROLL:
                    leg2.setAction(action.reverse());
                    leg3.setAction(action.reverse());
                    leg4.setAction(action);
                    break;
                case IRON_CONDOR:
                    leg2.setAction(action.reverse());
                    leg3.setAction(action);
                    leg4.setAction(action.reverse());
                    break;
                case DOUBLE_DIAGONAL:
                case DOUBLE_CALENDAR:
                    leg2.setAction(action);
                    leg3.setAction(action.reverse());
                    leg4.setAction(action.reverse());
                    break;
                default:
                    break;
            }
        }
    });
    tifCombo.setOnAction(e -> {
        // TIF goes straight into the order; no other leg follows it.
        this.order.setTif((TIF) tifCombo.getSelectionModel().getSelectedItem());
    });
     // The spinner is one control for two prices: it feeds the limit price for LMT and the stop
     // price for STP, and is ignored for MKT.
     priceSpinner.valueProperty().addListener((ChangeListener) (ob, ov, nv) -> {
        OrderType type = this.order.getType();
        if (type == OrderType.LMT) {
            this.order.setLimitPrice(CommonUtils.toFloat(priceSpinner.getValue()));
        }
        if (type == OrderType.STP) {
            this.order.setAuxPrice(CommonUtils.toFloat(priceSpinner.getValue()));
        }
    });
    typeCombo.setOnAction(e -> {
        // TIF choices are narrowed for the new type before the order takes it, then refresh loads
        // the matching price into the spinner and the owner rebuilds its grid.
        updateTifOptions((OrderType) typeCombo.getSelectionModel().getSelectedItem());
        this.order.setType((OrderType) typeCombo.getSelectionModel().getSelectedItem());
        refresh();
        owner.rebuildGrid();
    });
    quantityModel.quantityProperty().addListener((ob, ov, nv) -> {
        final int quantity = quantityModel.getQuantity();
        this.order.setQuantity(quantity);
        updateLabels();

        // Keep the other legs' quantities in step (the butterfly body takes twice the quantity)
        if (!owner.customCheck.isSelected() && this.strategy != OptionStrategy.BACK_RATIO) {
            for (int x = 0; x < owner.legs.size(); x++) {
                OptionOrderLeg leg2 = owner.legs.get(x);
                if (leg2 != this) {
                    leg2.quantityModel.setQuantity(quantity);
                    // For a butterfly with quantity 3, leg index 1's order gets 3 << 1 = 6 while
                    // its picker shows 3; every other leg gets 3.
                    if (x == 1 && this.strategy == OptionStrategy.BUTTERFLY)
                        leg2.order.setQuantity(quantity << 1);
                    else
                        leg2.order.setQuantity(quantity);
                    leg2.updateLabels();
                }
            }
        }
    });

  }
  /**
   * Returns the first strike in list order that is at or above fromStrike, else the list's first
   * strike; an empty list makes get(0) throw.
   */
  private static double firstStrikeAtLeast(List<Double> strikes, double fromStrike) {
      for (Double strike : strikes) {
          double val;
          if ((val = strike.doubleValue()) >= fromStrike) {
              return val;
          }
      }
      return strikes.get(0).doubleValue();
  }

  /**
   * Like firstStrikeAtLeast, but a candidate must also be strictly above exclude; the same
   * first-element fallback applies.
   */
  private static double firstStrikeAbove(List<Double> strikes, double fromStrike, double exclude) {
      for (Double strike : strikes) {
          double val;
          if ((val = strike.doubleValue()) >= fromStrike && val > exclude) {
              return val;
          }
      }
      return strikes.get(0).doubleValue();
  }

  /**
   * This leg's current strike, read by leg 0 as the starting point when it moves this leg to a new
   * expiry.
   */
  private double getStrikePrice2() {
      return order.getInstrument().getStrikePrice();
  }
  /**
   * The quantity is read before and written back after the instrument change, so the leg keeps its
   * quantity whatever setInstrument does with it; refresh then syncs the controls.
   */
  private void setInstrument(MWInstrument instrument) {
      int qty = order.getQuantity();
      order.setInstrument(instrument);
      order.setQuantity(qty);
      refresh();
  }

  /**
   * Used by leg 0's action handler; refresh re-selects this leg's action combo to match.
   */
  private void setAction(OrderAction action) {
      order.setAction(action);
      refresh();
  }

  /**
   * Strike is formatted with the underlying's instrument, as in the constructor.
   */
  private void updateLabels() {
      actionLabel.setText(this.order.getAction() + "");
      quantityLabel.setText(this.order.format("quantity"));
      expiryLabel.setText(ComponentFactory.formatExpiry(order.getInstrument().getExpiryTime(), owner.market.getTimeZone()));
      strikeLabel.setText(owner.market.getInstrument().formatValue(order.getInstrument().getStrikePrice()));
      optionTypeLabel.setText(order.getInstrument().getOptionType() + "");
   }

  /**
   * Remembers the selected strike value, replaces the list with the strikes for exp and selects
   * that value again; on failure the error is printed and the list may be left unchanged.
   */
  private void populateStrikes(Long exp) {
      try {
          MWInstrument instr = owner.market.getInstrument();
          NameValue nv = (NameValue) strikeCombo.getSelectionModel().getSelectedItem();
          Double cur = nv == null ? null : (Double) nv.getValue();
          List<Double> strikes = owner.getDataService().findOptionStrikePrices(owner.market.getUnderlying(), instr.getInstrumentType().getOptionType(), null, exp);
          List<NameValue> strikeList = new ArrayList();
          for (Double strike : strikes) {
              strikeList.add(new NameValue(instr.formatValue(strike), strike));
          }
          strikeCombo.getItems().setAll(strikeList);
          OptionOrderDialog2.selectStrike(strikeCombo, cur);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  private void updateInstrument() {
      // All three combos must hold a selection; their values are combined into one option lookup.
      long expiry = CommonUtils.toLong(((NameValue)expiryCombo.getSelectionModel().getSelectedItem()).getValue());
      double strike = CommonUtils.asDouble(((NameValue)strikeCombo.getSelectionModel().getSelectedItem()).getValue());
      OptionType optionType = (OptionType) optionTypeCombo.getSelectionModel().getSelectedItem();
      MWInstrument instr = owner.findOption(optionType, strike, expiry);
      // When no option matches, the order keeps its previous instrument and only a warning is
      // logged.
      if (instr == null) {
          CommonUtils.log.warning("OptionOrderDialog::updateOrderInstrument() option not found! " + expiryCombo.getSelectionModel().getSelectedItem() + " " + strikeCombo.getSelectionModel().getSelectedItem() + " " + optionType);
          return;
      }
      this.order.setInstrument(instr);
      // The owner refreshes its tickers so quotes follow the newly chosen contract.
      owner.refreshTickers();
  }

  /**
   * Pushes the whole order into the controls; a null order leaves them as they are.
   */
  private void refresh() {
      if (this.order == null) {
          return;
      }
      MWInstrument instr = this.order.getInstrument();
      actionCombo.getSelectionModel().select(this.order.getAction());
      typeCombo.getSelectionModel().select(this.order.getType());
      tifCombo.getSelectionModel().select(this.order.getAdjustedTif());

      // Only LMT and STP set the spinner; a MKT order leaves whatever value it already had.
      switch (this.order.getType()) {
      case LMT:
          priceSpinner.getValueFactory().setValue((double) this.order.getAdjustedLimitPrice());
          break;
      case STP:
          priceSpinner.getValueFactory().setValue((double) this.order.getAdjustedAuxPrice());
      }

      ComponentFactory.selectExpiry(expiryCombo, instr.getExpiryTime());
      // The strike list is rebuilt for the order's expiry before its strike is selected, so the
      // strike is found in the right list.
      populateStrikes(this.order.getInstrument().getExpiryTime());
      OptionOrderDialog2.selectStrike(strikeCombo, instr.getStrikePrice());
      optionTypeCombo.getSelectionModel().select(instr.getOptionType());
      updateLabels();
  }

  /**
   * Fetches the broker's TIFs for this order type and passes the current selection so it can stay
   * selected; a null descriptor leaves the combo as it is.
   */
  private void updateTifOptions(OrderType type) {
      TIF tif = (TIF) tifCombo.getSelectionModel().getSelectedItem();
      BrokerServiceProfile pd = owner.getDataService().getDescriptor();
      if (pd == null) {
          return;
      }

      TIF[] supportedTifValues = pd.getSupportedTifs((MWInstrument) null, type);
      UiUtil.setComboItems(tifCombo, supportedTifValues, tif);
  }
}
