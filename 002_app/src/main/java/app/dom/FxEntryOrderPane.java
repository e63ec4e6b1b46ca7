/*
 * Builds a JavaFX grid form that edits up to two entry orders sharing one lot count, and converts
 * between its controls and a list of EntryOrder objects. The constructor lays out two rows of
 * type, action and offset controls. Row 0 also holds the main check box and the lots spinner, and
 * row 1 holds a second check box. getOrders reads the controls into a list and setOrders writes a
 * list back into them. Both rely on updateDisabledStates to keep row 1 inactive unless both check
 * boxes are ticked.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.EntryOrder;

import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class FxEntryOrderPane extends GridPane {
    private CheckBox enableCheckBox;
    private CheckBox secondEnableCheckBox;
    private ComboBox firstTypeCombo;
    private ComboBox secondTypeCombo;
    private ComboBox firstActionCombo;
    private ComboBox secondActionCombo;
    private Spinner firstOffsetSpinner;
    private Spinner secondOffsetSpinner;
    private Spinner lotsSpinner;
    /**
     * These hold the last orders built by getOrders or loaded by setOrders. getOrders rebuilds
     * them from the controls on every call.
     */
    private EntryOrder firstOrder;
    private EntryOrder secondOrder;

    public FxEntryOrderPane(String tabName) {
        setHgap(5);
        setVgap(5);
        setAlignment(Pos.CENTER_LEFT);

        // By default the first order is an LMT SELL at offset +1 and the second is an LMT BUY at
        // offset -1, matching the spinner start values below.
        this.firstTypeCombo = UiUtil.createComboBox(new Enums.OrderType[] { Enums.OrderType.LMT, Enums.OrderType.STP }, Enums.OrderType.LMT);
        this.secondTypeCombo = UiUtil.createComboBox(new Enums.OrderType[] { Enums.OrderType.LMT, Enums.OrderType.STP }, Enums.OrderType.LMT);
        this.firstActionCombo = UiUtil.createComboBox(new Enums.OrderAction[] { Enums.OrderAction.BUY, Enums.OrderAction.SELL }, Enums.OrderAction.SELL);
        this.secondActionCombo = UiUtil.createComboBox(new Enums.OrderAction[] { Enums.OrderAction.BUY, Enums.OrderAction.SELL }, Enums.OrderAction.BUY);

        this.firstOffsetSpinner = UiUtil.createSpinner(1, -999, 999, 1);
        this.firstOffsetSpinner.setMaxWidth(70.0D);
        this.secondOffsetSpinner = UiUtil.createSpinner(-1, -999, 999, 1);
        this.secondOffsetSpinner.setMaxWidth(70.0D);

        this.enableCheckBox = UiUtil.createCheckBox(tabName, false);
        // onAction fires on user toggles, not on a programmatic setSelected, which is why
        // setOrders calls updateDisabledStates itself.
        this.enableCheckBox.setOnAction(e -> updateDisabledStates());
        this.secondEnableCheckBox = UiUtil.createCheckBox(Messages.getString("LBL_ENABLED"), false);
        this.secondEnableCheckBox.setOnAction(e -> updateDisabledStates());

        // A single lots value from 1 to 999 is copied into both orders by getOrders, because row 1
        // has no lots control of its own.
        this.lotsSpinner = UiUtil.createSpinner(1, 1, 999, 1);
        this.lotsSpinner.setMaxWidth(70.0D);

        GridPane.setColumnSpan((Node) this.secondEnableCheckBox, 2);

        addRow(0, (Node) this.enableCheckBox, (Node) this.firstTypeCombo, (Node) this.firstActionCombo,
                    (Node) ComponentFactory.createFxLabel("LBL_OFFSET"), (Node) this.firstOffsetSpinner,
                    (Node) ComponentFactory.createFxLabel("LBL_LOTS"), (Node) this.lotsSpinner);
        // The fill region occupies column 0, so the row-1 controls line up under the row-0 type,
        // action and offset columns. The second box spans columns 5 and 6.
        addRow(1, (Node) UiUtil.createFillRegion(), (Node) this.secondTypeCombo, (Node) this.secondActionCombo,
                    (Node) ComponentFactory.createFxLabel("LBL_OFFSET"), (Node) this.secondOffsetSpinner, (Node) this.secondEnableCheckBox);

        // No action event has fired yet, so the initial states are set here. With both boxes
        // unticked, everything except the main box starts disabled.
        updateDisabledStates();
    }

    public final boolean isActive() {
        return this.enableCheckBox.isSelected();
    }

    /**
     * Returns null, not an empty list, when the main box is unticked. Example: with main ticked,
     * second unticked and lots 3, the result is one order with lots 3. With both ticked, the
     * result is two orders, each with lots 3.
     */
    public final List getOrders() {
        if (this.enableCheckBox.isSelected()) {
            this.firstOrder = new EntryOrder();
            this.firstOrder.setType((Enums.OrderType) this.firstTypeCombo.getSelectionModel().getSelectedItem());
            this.firstOrder.setAction((Enums.OrderAction) this.firstActionCombo.getSelectionModel().getSelectedItem());
            this.firstOrder.setLots(CommonUtils.toInt(this.lotsSpinner.getValue()));
            this.firstOrder.setOffset(CommonUtils.toInt(this.firstOffsetSpinner.getValue()));
        } else this.firstOrder = null;
        // The second order also requires the main box, so a ticked second box is ignored while the
        // main box is off.
        if (this.enableCheckBox.isSelected() && this.secondEnableCheckBox.isSelected()) {
            this.secondOrder = new EntryOrder();
            this.secondOrder.setType((Enums.OrderType) this.secondTypeCombo.getSelectionModel().getSelectedItem());
            this.secondOrder.setAction((Enums.OrderAction) this.secondActionCombo.getSelectionModel().getSelectedItem());
            this.secondOrder.setLots(CommonUtils.toInt(this.lotsSpinner.getValue()));
            this.secondOrder.setOffset(CommonUtils.toInt(this.secondOffsetSpinner.getValue()));
        } else this.secondOrder = null;
        if (this.firstOrder == null) return null;
        List<EntryOrder> l = new ArrayList<>();
        l.add(this.firstOrder);
        if (this.secondOrder != null) l.add(this.secondOrder);
        return l;
    }

    /**
     * Loads at most the first two elements, and each must be an EntryOrder or the cast throws. For
     * a list that CommonUtils.isEmpty reports empty, both boxes are unticked and the other
     * controls keep their current values.
     */
    public final void setOrders(List orders) {
        if (CommonUtils.isEmpty(orders)) {
            this.firstOrder = null;
            this.enableCheckBox.setSelected(false);
            this.secondEnableCheckBox.setSelected(false);
        } else {
            this.firstOrder = (EntryOrder) orders.get(0);
            this.firstTypeCombo.getSelectionModel().select(this.firstOrder.getType());
            this.firstActionCombo.getSelectionModel().select(this.firstOrder.getAction());
            this.firstOffsetSpinner.getValueFactory().setValue(this.firstOrder.getOffset());
            this.lotsSpinner.getValueFactory().setValue(this.firstOrder.getLots());
            this.enableCheckBox.setSelected(true);
            // A one-element list unticks the second box, and the row-1 controls keep whatever they
            // showed before.
            if (orders.size() > 1) {
                this.secondOrder = (EntryOrder) orders.get(1);
                this.secondTypeCombo.getSelectionModel().select(this.secondOrder.getType());
                this.secondActionCombo.getSelectionModel().select(this.secondOrder.getAction());
                this.secondOffsetSpinner.getValueFactory().setValue(this.secondOrder.getOffset());
                this.secondEnableCheckBox.setSelected(true);
            } else this.secondEnableCheckBox.setSelected(false);
        }
        // This call is needed because the setSelected calls above do not fire onAction.
        updateDisabledStates();
    }

    /**
     * The main box is always usable. The row-0 inputs and the second box need the main box, and
     * the row-1 inputs need both boxes.
     */
    private void updateDisabledStates() {
        boolean enabled = this.enableCheckBox.isSelected();
        boolean secondEnabled = (enabled && this.secondEnableCheckBox.isSelected());
        this.enableCheckBox.setDisable(false);
        this.firstTypeCombo.setDisable(!enabled);
        this.firstActionCombo.setDisable(!enabled);
        this.firstOffsetSpinner.setDisable(!enabled);
        this.lotsSpinner.setDisable(!enabled);

        this.secondEnableCheckBox.setDisable(!enabled);
        this.secondTypeCombo.setDisable(!secondEnabled);
        this.secondActionCombo.setDisable(!secondEnabled);
        this.secondOffsetSpinner.setDisable(!secondEnabled);
    }
}
