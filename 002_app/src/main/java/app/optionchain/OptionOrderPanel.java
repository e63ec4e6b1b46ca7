/*
 * Holds one leg of a multi-leg option order: the MWOrder for that leg plus the Swing combo boxes,
 * price spinner, quantity panel and read-only labels that show and edit it. syncFromOrder pushes
 * the order's state into the controls, and the listener classes attached at the end of the
 * constructor push user changes back into the order. updatingFromCode is the shared guard: methods
 * that fill controls set it so the listeners skip the item events those fills fire. Strike lists
 * come from the dialog's service per expiry, and contracts are resolved through dialog.findOption
 * from the selected expiry, strike and type. The static strike helpers round a strike up to a
 * listed one for dependent legs.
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
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.orders.OrderPresetManager;
import app.ui.QuantityPanel;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;

final class OptionOrderPanel {

    /**
     * Reads dialog.owner's underlying instrument and the dialog's broker descriptor, so both must
     * be ready; order must be non-null because its instrument, action and quantity fill the
     * labels.
     */
    OptionOrderPanel(OptionOrderDialog dialog, int legIndex, OptionStrategy strategy, MWOrder order) {
        this.dialog = dialog;
        this.legIndex = 0;
        updatingFromCode = false;
        this.legIndex = legIndex;
        this.strategy = strategy;
        this.order = order;
        MWInstrument instrument = dialog.owner.getUnderlyingInstrument2();
        strategyBox = ComponentFactory.createComboBox(OptionStrategy.values());
        strategyBox.setSelectedItem(strategy);
        actionBox = ComponentFactory.createComboBox(OrderAction.OPTIONS);
        quantityModel = new QuantityPanel();
        expiryBox = ComponentFactory.createComboBox();
        strikeBox = ComponentFactory.createComboBox();
        optionTypeBox = ComponentFactory.createComboBox(OptionType.values());
        tifBox = ComponentFactory.createComboBox();
        priceSpinner = ComponentFactory.createPriceSpinner(order.getInstrument(), 0.0D);
        orderTypeBox = ComponentFactory.createComboBox();
        actionLabel = OptionOrderDialog.createLabel(String.valueOf(this.order.getAction()), 10, 6);
        quantityLabel = OptionOrderDialog.createLabel(this.order.format("quantity"), 11, 38);
        expiryLabel = OptionOrderDialog.createLabel(ComponentFactory.formatExpiry(order.getInstrument().getExpiryTime(), dialog.owner.getUnderlyingInstrument2().getTimeZone()), 10, 7);
        strikeLabel = OptionOrderDialog.createLabel(instrument.formatValue(order.getInstrument().getStrikePrice().doubleValue()), 10, 7);
        optionTypeLabel = OptionOrderDialog.createLabel(String.valueOf(order.getInstrument().getOptionType()), 10, 7);
        BrokerServiceProfile descriptor = dialog.getService().getDescriptor();
        // Quantity choices come from the preset for the underlying's option instrument type and
        // the broker's service type; the order's own quantity is then selected.
        quantityModel.updateQuantities(OrderPresetManager.getPreset(null,
                instrument.getInstrumentType().getOptionType(), descriptor.getServiceType()));
        quantityModel.setQuantityValue(this.order.getQuantity());
        ComponentFactory.populateExpiries(expiryBox, dialog.owner.getExpirationDates(),
                dialog.owner.getUnderlyingInstrument2().getTimeZone(), false);
        orderTypeBox.removeAllItems();
        OrderType orderTypes[];
        // Only the limit, stop and market types that the broker supports are offered.
        int count = (orderTypes = descriptor.getSupportedOrderTypes()).length;
        for (int i = 0; i < count; i++) {
            OrderType type = orderTypes[i];
            if (CommonUtils.contains(type, OrderType.LMT, OrderType.STP, OrderType.MKT))
                orderTypeBox.addItem(type);
        }

        // A null order type lists the TIFs the broker returns without filtering by order type.
        populateTifs(null);
        // Runs after every box is filled so the order's action, type, TIF, expiry and strike can
        // be matched against items.
        syncFromOrder();
        // Listeners are attached last, so the selections made during construction never reach
        // them.
        strategyBox.addItemListener(new StrategyListener(this, dialog));
        expiryBox.addItemListener(new ExpiryListener(this, dialog));
        strikeBox.addItemListener(new StrikeListener(this, dialog));
        optionTypeBox.addItemListener(new OptionTypeListener(this, dialog));
        actionBox.addItemListener(new OrderActionListener(this, dialog));
        tifBox.addItemListener(new TifListener(this, dialog));
        priceSpinner.addChangeListener(new PriceListener(this, dialog));
        orderTypeBox.addItemListener(new OrderTypeListener(this, dialog));
        quantityModel.addChangeListener(new QuantityChangeListener(this, dialog));
    }

    // First strike at or above fromStrike, or the first listed strike if there is none.
    static double firstStrikeAtOrAbove(List strikes, double fromStrike) {
        // E.g. strikes [95, 100, 105]: fromStrike 101 gives 105 and fromStrike 110 gives 95; an
        // empty list throws from get(0), and every element must be a Double.
        for (Iterator iterator = strikes.iterator(); iterator.hasNext();) {
            double strike = ((Double) iterator.next()).doubleValue();
            if (strike >= fromStrike) return strike;
        }

        return ((Double) strikes.get(0)).doubleValue();
    }

    // First strike at or above fromStrike and strictly above refStrike, or the first listed strike.
    static double firstStrikeAbove(List strikes, double fromStrike, double refStrike) {
        // E.g. strikes [95, 100, 105] with fromStrike 95 and refStrike 100 skips 95 and 100 and
        // gives 105.
        for (Iterator iterator = strikes.iterator(); iterator.hasNext();) {
            double strike = ((Double) iterator.next()).doubleValue();
            if (strike >= fromStrike && strike > refStrike) return strike;
        }

        return ((Double) strikes.get(0)).doubleValue();
    }

    final double getStrike() {
        // The strike of the order's contract, not of the strike box, so it lags behind a box
        // change that updateOrderInstrument could not match.
        return order.getInstrument().getStrikePrice().doubleValue();
    }

    final void setInstrument(MWInstrument instrument) {
        // Quantity is read first and written back so the leg keeps its size across the contract
        // change.
        int qty = order.getQuantity();
        order.setInstrument(instrument);
        order.setQuantity(qty);
        // syncFromOrder refreshes this panel's controls under its own guard, so changing a
        // dependent leg from another leg's listener does not fire this leg's listeners.
        syncFromOrder();
    }

    final void setAction(OrderAction action) {
        order.setAction(action);
        syncFromOrder();
    }

    final void refreshLabels() {
        // Labels are read from the order, so they show the order's values even when a box
        // selection could not be applied.
        actionLabel.setText(String.valueOf(order.getAction()));
        quantityLabel.setText(order.format("quantity"));
        expiryLabel.setText(ComponentFactory.formatExpiry(order.getInstrument().getExpiryTime(), dialog.owner.getUnderlyingInstrument2().getTimeZone()));
        strikeLabel.setText(dialog.owner.getUnderlyingInstrument2().formatValue(order.getInstrument().getStrikePrice().doubleValue()));
        optionTypeLabel.setText(String.valueOf(order.getInstrument().getOptionType()));
    }

    final void populateStrikes(Long expiry) {
        // The previously selected strike is remembered, the box is refilled from the service for
        // the given expiry, and the first strike at or above the old one is reselected; e.g. old
        // 102 and new [95, 100, 105, 110] select 105.
        try {
            MWInstrument instrument = dialog.owner.getUnderlyingInstrument2();
            NameValue nv = (NameValue) strikeBox.getSelectedItem();
            Double strike = nv == null ? null : (Double) nv.getValue();
            List list = dialog.getService().findOptionStrikePrices(dialog.owner.getUnderlyingSymbol(), instrument.getInstrumentType().getOptionType(),
                    null, expiry);
            // Clearing and adding fire item events; the callers in these files set
            // updatingFromCode first so StrikeListener ignores them.
            strikeBox.removeAllItems();
            NameValue match = null;
            if (!CommonUtils.isEmpty(list)) {
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    Double level = (Double) iterator.next();
                    // Null entries are skipped, so the item count may be smaller than the list
                    // size.
                    if (level == null) continue;
                    NameValue item = new NameValue(instrument.formatValue(level.doubleValue()), level);
                    strikeBox.addItem(item);
                    if (match == null && strike != null && level.doubleValue() >= strike.doubleValue())
                        match = item;
                }

            }
            // Without a match (no earlier selection, or all new strikes below it) the middle item
            // is chosen: four items give index 2.
            if (match != null) strikeBox.setSelectedItem(match);
            else if (!CommonUtils.isEmpty(list)) strikeBox.setSelectedIndex(strikeBox.getItemCount() / 2);
        } catch (Exception ex) {
            // On failure the error is printed and the box may be left partly filled.
            ex.printStackTrace();
        }
    }

    /**
     * Both the expiry box and the strike box must have a selection, or getValue throws. If no
     * contract matches, a warning is logged and the order keeps its current instrument.
     */
    final void updateOrderInstrument() {
        long expiry = CommonUtils.toLong(((NameValue) expiryBox.getSelectedItem()).getValue());
        double strike = CommonUtils.toDouble(((NameValue) strikeBox.getSelectedItem()).getValue());
        OptionType type = (OptionType) optionTypeBox.getSelectedItem();
        MWInstrument contract = dialog.findOption(type, strike, expiry);
        if (contract == null) {
            CommonUtils.AppLogger.warning((new StringBuilder("OptionOrderDialog::updateOrderInstrument() option not found! ")).append(expiryBox.getSelectedItem()).append(" ").append(strikeBox.getSelectedItem()).append(" ").append(type).toString());
            return;
        }
        order.setInstrument(contract);
        // Reached only after a contract is found, so the tickers follow the new instrument.
        dialog.updateTickers();
    }


    final void syncFromOrder() {
        // With no order there is nothing to show.
        if (order == null) return;
        MWInstrument instrument = order.getInstrument();
        updatingFromCode = true;
        try {
            actionBox.setSelectedItem(order.getAction());
            orderTypeBox.setSelectedItem(order.getType());
            tifBox.setSelectedItem(order.getAdjustedTif());
            // Only limit and stop orders carry a price into the spinner; other types leave it as
            // it is.
            switch(order.getType()) {
                case LMT: priceSpinner.setValue(order.getAdjustedLimitPrice());
                break;
                case STP: priceSpinner.setValue(order.getAdjustedAuxPrice());
                break;
            }
            // Expiry is matched by exact time; if no item matches, the old selection stays.
            for (int i = 0; i < expiryBox.getItemCount(); i++) {
                Object it = expiryBox.getItemAt(i);
                if (it instanceof NameValue) {
                    NameValue nv = (NameValue) it;
                    if (CommonUtils.toLong(nv.getValue()) == instrument.getExpiryTime()) {
                        expiryBox.setSelectedItem(it);
                        break;
                    }
                }
            }

            // Strikes are refilled for the order's expiry, then the exact strike match below
            // replaces the rounded choice made by populateStrikes.
            populateStrikes(Long.valueOf(order.getInstrument().getExpiryTime()));
            for (int i = 0; i < strikeBox.getItemCount(); i++) {
                Object item = strikeBox.getItemAt(i);
                if (item instanceof NameValue) {
                    NameValue nv = (NameValue) item;
                    // Exact double comparison; if the order's strike is not listed,
                    // populateStrikes' choice stays.
                    if (CommonUtils.toDouble(nv.getValue()) == instrument.getStrikePrice().doubleValue()) {
                        strikeBox.setSelectedItem(item);

                        break;
                    }
                }
            }

            optionTypeBox.setSelectedItem(instrument.getOptionType());
            refreshLabels();
        } finally {
            // The flag ends false whatever it was on entry, so a caller that set it on this panel
            // is no longer guarded after the call.
            updatingFromCode = false;
        }
    }

    /**
     * Refills the TIF box for the given order type while keeping the current TIF selected when the
     * new list still contains it.
     */
    final void populateTifs(OrderType orderType) {
        updatingFromCode = true;
        try {
            TIF tif = (TIF) tifBox.getSelectedItem();
            tifBox.removeAllItems();
            ServiceHome.getServiceForAccount((Account) dialog.accountCombo.getSelectedItem());
            BrokerServiceProfile desc = dialog.getService().getDescriptor();
            if (desc != null) {
                TIF tifs[];
                int count = (tifs = desc.getSupportedTifs(null, orderType)).length;
                for (int i = 0; i < count; i++) {
                    TIF t = tifs[i];
                    if (t != null) {
                        tifBox.addItem(t);

                        // With no earlier selection, the first non-null TIF becomes the one to
                        // select.
                        if (tif == null) tif = t;
                    }
                }

                // On a non-editable JComboBox, selecting an item that is not in the list leaves
                // the selection as it is.
                if (tif != null) tifBox.setSelectedItem(tif);
                else tifBox.setSelectedIndex(0);
            }
        } finally {
            updatingFromCode = false;
        }
    }


    /**
     * Position of this leg in dialog.legRows; ExpiryListener treats 0 as the leg that drives the
     * others and handles 2 only for VERTICAL_ROLL.
     */
    int legIndex;
    OptionStrategy strategy;
    /**
     * The order this leg edits in place; the controls and labels mirror it.
     */
    MWOrder order;
    // Set while the combo boxes are filled from code, so the listeners ignore those events.
    boolean updatingFromCode;
    final OptionOrderDialog dialog;

    JComboBox strategyBox;
    JComboBox actionBox;
    QuantityPanel quantityModel;
    JComboBox expiryBox;
    JComboBox strikeBox;
    JComboBox optionTypeBox;
    JSpinner priceSpinner;
    JComboBox orderTypeBox;
    JComboBox tifBox;
    JLabel actionLabel;
    JLabel quantityLabel;
    JLabel expiryLabel;
    JLabel strikeLabel;
    JLabel optionTypeLabel;



}
