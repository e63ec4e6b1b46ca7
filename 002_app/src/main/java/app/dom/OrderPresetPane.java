/*
 * A JavaFX form that edits an order preset's settings, tick offsets and order sizes. The
 * constructor seeds each control from the preset and from the broker profile of the preset's
 * instrument, which also decides which optional rows appear. Nothing is written back until
 * updatePreset copies the control values into the same preset object. Quick quantities are held as
 * formatted strings in the list view. readQuantities parses them into ints and showQuantities
 * formats them back, and after each add, remove or reset, updateEnabledState recomputes the button
 * states.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.TradeRoute;

import app.ui.QuantityFormatter;
import app.ui.Refreshable2;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public final class OrderPresetPane extends VBox implements Refreshable2 {
    private OrderPreset preset;
    private ComboBox tifBox, expiryBox, orderTypeBox, tradeRouteBox;
    private Spinner offsetSpinner, limitOffsetSpinner, stopOffsetSpinner, trailOffsetSpinner;
    private Spinner quantitySpinner, quantityIncSpinner;
    private CheckBox triggerOthCheck;
    private Button addButton, removeButton, resetButton;
    private ListView quantityList;

    public OrderPresetPane(OrderPreset preset) {
        setSpacing(UiUtil.smallGap());

        addButton = createButton("BTN_ADD");
        removeButton = createButton("BTN_REMOVE");
        // Reset shows the preset's stored quantities again. The lambda captures the constructor
        // argument, which is the same object the preset field holds.
        resetButton = createButton("BTN_RESET", event -> {
            showQuantities(preset.getQuantities());
            updateEnabledState();
        });

        this.preset = preset;
        ServiceInstance provider;
        InstrumentType iType = preset.getInstrumentType();
        // The provider for the preset's instrument supplies the broker profile that sets the order
        // types, time-in-force values and optional rows offered below.
        BrokerServiceProfile desc = (provider = ServiceHome.getProviderFor(preset.getInstrument())).getPrimaryDescriptor();
        orderTypeBox = createComboBox(desc.getSupportedOrderTypes(), preset.getOrderType());
        tifBox = createComboBox(desc.getSupportedTifs((MWInstrument) null, (OrderType) null), preset.getTif());
        expiryBox = createComboBox(ComponentFactory.getExpiryChoices((Long) null, (Account) null, (MWInstrument) null), preset.getOrderExpiry());
        // Starts as an empty combo box. It is replaced only when the broker supports multiple
        // contracts and routes exist for the instrument's exchange; otherwise the trade route row
        // is never shown.
        tradeRouteBox = createComboBox();
        if (desc.supportsMultiContract()) {
            Exchange exch = preset.getInstrument() == null ? null : preset.getInstrument().getExchange();
            List<TradeRoute> list;
            if (!CommonUtils.isEmpty(list = provider.getPrimaryConnection().getTradeRoutes(exch))) {
                // The first item is a localized placeholder for no route, and each route name is
                // added once. Example: routes A, B, A give the items placeholder, A, B.
                List<String> names = new ArrayList<>();
                names.add(localize("SELECT_TRADE_ROUTE"));
                for (TradeRoute tr : list) {
                    if (!names.contains(tr.getName()))
                        names.add(tr.getName());
                }
                // A blank stored route selects the placeholder.
                Object value = CommonUtils.isBlank(preset.getTradeRoute()) ? localize("SELECT_TRADE_ROUTE") : preset.getTradeRoute();
                tradeRouteBox = createComboBox((Collection) names, value);
            }
        }
        triggerOthCheck = createCheckBox("", preset.isTriggerOTH());
        // Each offset is an integer from 1 to 99999 in steps of 1.
        offsetSpinner = createSpinner(preset.getOffset(), 1, 99999, 1);
        limitOffsetSpinner = createSpinner(preset.getLimitOffset(), 1, 99999, 1);
        stopOffsetSpinner = createSpinner(preset.getStopOffset(), 1, 99999, 1);
        trailOffsetSpinner = createSpinner(preset.getTrailOffset(), 1, 99999, 1);

        // Quantities
        int minStep = 1;
        // Quantities use the instrument's minimum step as both their lower bound and their
        // increment, or 1 without an instrument. Example: a step of 100 gives 100, 200, 300.
        if (preset.getInstrument() != null) minStep = preset.getInstrument().getMinStep();
        quantitySpinner = createSpinner(preset.getQuantity(), minStep, 9999999, minStep);
        quantityIncSpinner = createSpinner(preset.getQuantityInc(), minStep, 9999999, minStep);
        quantityList = createListView(250, 150, true);
        showQuantities(preset.getQuantities());

        // Opens a dialog seeded with the current default quantity and increment. Cancelling, or
        // choosing a value already in the list, changes nothing; otherwise the value is added and
        // the list is sorted ascending. Example: 10, 50 plus 25 shows 10, 25, 50.
        addButton.setOnAction(event -> {
            AddQuantityDialog2 dialog = new AddQuantityDialog2(CommonUtils.toInt(quantitySpinner.getValue()), CommonUtils.toInt(quantityIncSpinner.getValue()));
            dialog.showAndWait();
            if (dialog.isCancelled()) return;
            List list = readQuantities();
            if (list.contains(dialog.getQuantity())) return;
            list.add(dialog.getQuantity());
            Collections.sort(list);
            showQuantities(list);
            updateEnabledState();
        });
        // Removes each selected entry by parsing its text back to a number; an entry that fails to
        // parse is logged and stays in the list.
        removeButton.setOnAction(event -> {
            if (CommonUtils.isEmpty(quantityList.getSelectionModel().getSelectedItems())) return;
            List list = readQuantities();
            QuantityFormatter formatter = new QuantityFormatter();
            for (String val : (List<String>) quantityList.getSelectionModel().getSelectedItems()) {
                try {
                    Object num = formatter.stringToValue(val);
                    list.remove(CommonUtils.toInteger(num));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showQuantities(list);
            updateEnabledState();
        });

        // Order type always gets a row. Time in force needs trading allowed, expiry needs order
        // modification allowed, and trade route needs multi-contract support with routes found.
        // rIndex advances only for rows actually added, so the grid has no gaps.
        GridPane grid = createGrid();
        int rIndex = 0;
        grid.addRow(rIndex++, createLabel("LBL_ORDER_TYPE"), orderTypeBox);
        if (ServiceHome.isTradingAllowed(null)) {
            grid.addRow(rIndex++, createLabel("LBL_TIF"), tifBox);
        }
        if (ServiceHome.canModifyOrders(null)) {
            grid.addRow(rIndex++, createLabel("LBL_EXPIRES"), expiryBox);
        }

        if (desc.supportsMultiContract() && tradeRouteBox.getItems().size() > 0) {
            grid.addRow(rIndex++, createLabel("LBL_TRADE_ROUTE"), tradeRouteBox);
        }
        GridPane grid2 = createGrid();
        rIndex = 0;
        grid2.addRow(rIndex++, createLabel("LBL_OFFSET"), offsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
        grid2.addRow(rIndex++, createLabel("LBL_LIMIT_OFFSET"), limitOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
        grid2.addRow(rIndex++, createLabel("LBL_STOP_OFFSET"), stopOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
        grid2.addRow(rIndex++, createLabel("LBL_TRAIL_OFFSET"), trailOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));

        // setAll replaces all children; later sections are appended after it in display order.
        getChildren().setAll(createHeaderLabel("LBL_SETTINGS"),
                createRow(grid, createHorizontalSpacer(10), grid2));

        // Separate row for this option
        if (desc.supportsOrderTypeFor(iType, null)) {
            // The trigger row appears only when supportsOrderTypeFor accepts the preset's
            // instrument type.
            getChildren().add(createRow(createLabel("LBL_TRIGGER_OTH"),
                    triggerOthCheck, createHintLabel("LBL_TRIGGER_OTH_DESC")));
        }
        getChildren().addAll(createHeaderLabel("LBL_ORDER_SIZES"),
                createRow(createLabel("LBL_DEFAULT_QUANTITY"), quantitySpinner,
                        createHorizontalSpacer(10),
                        createLabel("LBL_QUANTITY_INC"), quantityIncSpinner),
                createVerticalSpacer(5),
                createRow(addButton, removeButton, resetButton),
                quantityList);

        // Sets the initial states: reset starts disabled because the list still matches the
        // preset, and remove because nothing is selected.
        updateEnabledState();
    }

    /**
     * Add is always enabled. Reset is enabled only when the shown quantities differ in contents
     * from the stored ones, and remove only while some entry is selected.
     */
    @Override
    public final void updateEnabledState() {
        addButton.setDisable(false);
        resetButton.setDisable(CommonUtils.sameContents(preset.getQuantities(), readQuantities()));
        removeButton.setDisable(CommonUtils.isEmpty(quantityList.getSelectionModel().getSelectedItems()));
    }

    /**
     * Parses each displayed string into an int with QuantityFormatter; entries it cannot parse are
     * logged and left out. Each call returns a new mutable list, which the add and remove handlers
     * edit freely.
     */
    private List readQuantities() {
        ArrayList quants = new ArrayList();
        QuantityFormatter formatter = new QuantityFormatter();
        for (String val : (List<String>) quantityList.getItems()) {
            try {
                Object num = formatter.stringToValue(val);
                quants.add(CommonUtils.toInt(num));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return quants;
    }

    /**
     * Replaces the list view's items with the formatted text of each quantity, skipping and
     * logging any the formatter rejects. An empty input clears the view.
     */
    private void showQuantities(List quants) {
        ArrayList list = new ArrayList();
        QuantityFormatter formatter = new QuantityFormatter();
        for (Object element : quants) {
            try {
                list.add(formatter.valueToString(element));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        quantityList.getItems().setAll(list);
    }

    /**
     * Writes every control back into the preset this pane was built with and returns that same
     * object. The casts expect each combo box to hold values of the matching type.
     */
    public final OrderPreset updatePreset() {
        preset.setOrderType((OrderType) orderTypeBox.getValue());
        preset.setTif((TIF) tifBox.getValue());
        preset.setOrderExpiry((OrderExpiry) expiryBox.getValue());
        preset.setTriggerOTH(triggerOthCheck.isSelected());
        preset.setQuantity(CommonUtils.toInt(quantitySpinner.getValue()));
        preset.setQuantityInc(CommonUtils.toInt(quantityIncSpinner.getValue()));
        preset.setOffset(CommonUtils.toInt(offsetSpinner.getValue()));
        preset.setLimitOffset(CommonUtils.toInt(limitOffsetSpinner.getValue()));
        preset.setStopOffset(CommonUtils.toInt(stopOffsetSpinner.getValue()));
        preset.setTrailOffset(CommonUtils.toInt(trailOffsetSpinner.getValue()));
        String trade_route = (String) tradeRouteBox.getValue();
        // A blank choice and the placeholder both store a null trade route.
        if (CommonUtils.isBlank(trade_route) || CommonUtils.areEqual(trade_route, localize("SELECT_TRADE_ROUTE")))
            preset.setTradeRoute(null);
        else
            preset.setTradeRoute(trade_route);

        // Stores the quantities in the order they are displayed.
        preset.setQuantities(readQuantities());
        return preset;
    }

}
