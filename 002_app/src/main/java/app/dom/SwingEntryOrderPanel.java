/*
 * Builds a Swing panel that edits up to two entry orders sharing one lot count, translating
 * between its controls and a list of EntryOrder objects. The constructor builds a two-row
 * GridBagLayout and attaches toggle listeners that call updateEnabledStates whenever a check box's
 * model changes. getOrders builds orders from the current selections and setOrders loads a list
 * into the controls. updateEnabledStates keeps the second row usable only while both the main and
 * the second check boxes are ticked.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.EntryOrder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class SwingEntryOrderPanel extends JPanel {
    private JCheckBox enableBox;
    private JCheckBox secondEnableBox;
    private JComboBox firstTypeBox;
    private JComboBox secondTypeBox;
    private JComboBox firstActionBox;
    private JComboBox secondActionBox;
    private JSpinner firstOffsetSpinner;
    private JSpinner secondOffsetSpinner;
    private JSpinner lotsSpinner;
    /**
     * These cache the orders last built by getOrders or loaded by setOrders. getOrders replaces
     * them from the controls on every call.
     */
    private EntryOrder firstOrder;
    private EntryOrder secondOrder;

    public SwingEntryOrderPanel(String tabName) {
        setLayout(new GridBagLayout());
        setOpaque(false);

        // By default the first order is an LMT SELL at offset +1 and the second is an LMT BUY at
        // offset -1. Offsets may range from -999 to 999.
        this.firstTypeBox = ComponentFactory.createComboBox(new Enums.OrderType[] { Enums.OrderType.LMT, Enums.OrderType.STP });
        this.firstTypeBox.setSelectedItem(Enums.OrderType.LMT);

        this.secondTypeBox = ComponentFactory.createComboBox(new Enums.OrderType[] { Enums.OrderType.LMT, Enums.OrderType.STP });
        this.secondTypeBox.setSelectedItem(Enums.OrderType.LMT);

        this.firstActionBox = ComponentFactory.createComboBox(new Enums.OrderAction[] { Enums.OrderAction.BUY, Enums.OrderAction.SELL });
        this.firstActionBox.setSelectedItem(Enums.OrderAction.SELL);

        this.secondActionBox = ComponentFactory.createComboBox(new Enums.OrderAction[] { Enums.OrderAction.BUY, Enums.OrderAction.SELL });
        this.secondActionBox.setSelectedItem(Enums.OrderAction.BUY);

        this.firstOffsetSpinner = new JSpinner(new SpinnerNumberModel(1, -999, 999, 1));
        this.secondOffsetSpinner = new JSpinner(new SpinnerNumberModel(-1, -999, 999, 1));
        this.enableBox = ComponentFactory.createCheckBox(tabName);
        this.secondEnableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
        // Lots range from 1 to 999. The one spinner feeds both orders, because row 1 has no lots
        // control.
        this.lotsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));

        this.enableBox.setSelected(false);
        this.secondEnableBox.setSelected(false);
        this.enableBox.setFont(FontDefaults.getDefaultFont());

        // This runs before the listeners are attached, so the initial disabled states are set
        // directly instead of through a change event.
        updateEnabledStates();

        // The listeners are added after the setSelected(false) calls above, so those calls trigger
        // nothing. Later selection changes, including those made by setOrders, reach
        // updateEnabledStates through these listeners.
        this.enableBox.addChangeListener(new EntryFirstToggleListener(this));
        this.secondEnableBox.addChangeListener(new EntrySecondToggleListener(this));

        // The layout starts from an empty panel. One GridBagConstraints object is reused, with
        // gridx and gridy advanced for each component.
        removeAll();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        // Only the main check box gets an 8-pixel right gap, and the later cells use 5.
        gc.insets.right = 8;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;
        add(this.enableBox, gc);
        gc.gridx++;
        gc.insets.right = 5;
        add(this.firstTypeBox, gc);
        gc.gridx++;
        add(this.firstActionBox, gc);
        gc.gridx++;
        add(ComponentFactory.createLabel(Messages.getString("LBL_OFFSET"), true), gc);
        gc.gridx++;
        add(this.firstOffsetSpinner, gc);
        gc.gridx++;
        add(ComponentFactory.createLabel(Messages.getString("LBL_LOTS"), true), gc);
        gc.gridx++;
        add(this.lotsSpinner, gc);
        gc.gridy++;
        // Row 1 starts at column 1, leaving column 0 empty so the second order's controls sit
        // under the first order's.
        gc.gridx = 1;
        add(this.secondTypeBox, gc);
        gc.gridx++;
        add(this.secondActionBox, gc);
        gc.gridx++;
        add(ComponentFactory.createLabel(Messages.getString("LBL_OFFSET"), true), gc);
        gc.gridx++;
        add(this.secondOffsetSpinner, gc);
        gc.gridx++;
        // A width of 2 lets the second check box span the columns under the lots label and
        // spinner.
        gc.gridwidth = 2;
        add(this.secondEnableBox, gc);
    }

    public final boolean isActive() {
        return this.enableBox.isSelected();
    }

    /**
     * Returns null when the main box is unticked. Example: with main ticked, second unticked and
     * lots 2, the result is one order with lots 2. With both ticked, the result is two orders,
     * each with lots 2.
     */
    public final List getOrders() {
        if (this.enableBox.isSelected()) {
            this.firstOrder = new EntryOrder();
            this.firstOrder.setType((Enums.OrderType) this.firstTypeBox.getSelectedItem());
            this.firstOrder.setAction((Enums.OrderAction) this.firstActionBox.getSelectedItem());
            this.firstOrder.setLots(CommonUtils.toInt(this.lotsSpinner.getValue()));
            this.firstOrder.setOffset(CommonUtils.toInt(this.firstOffsetSpinner.getValue()));
        } else this.firstOrder = null;
        // A ticked second box counts only while the main box is also ticked.
        if (this.enableBox.isSelected() && this.secondEnableBox.isSelected()) {
            this.secondOrder = new EntryOrder();
            this.secondOrder.setType((Enums.OrderType) this.secondTypeBox.getSelectedItem());
            this.secondOrder.setAction((Enums.OrderAction) this.secondActionBox.getSelectedItem());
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
     * Reads at most two elements, and each must be an EntryOrder or the cast throws. For an empty
     * list both boxes are unticked, and the combos and spinners keep their values.
     */
    public final void setOrders(List orders) {
        if (CommonUtils.isEmpty(orders)) {
            this.firstOrder = null;
            this.enableBox.setSelected(false);
            this.secondEnableBox.setSelected(false);
        } else {
            this.firstOrder = (EntryOrder) orders.get(0);
            this.firstTypeBox.setSelectedItem(this.firstOrder.getType());
            this.firstActionBox.setSelectedItem(this.firstOrder.getAction());
            this.firstOffsetSpinner.setValue(this.firstOrder.getOffset());
            this.lotsSpinner.setValue(this.firstOrder.getLots());
            this.enableBox.setSelected(true);
            // With a single element, the second box is unticked and the row-1 controls keep their
            // previous values.
            if (orders.size() > 1) {
                this.secondOrder = (EntryOrder) orders.get(1);
                this.secondTypeBox.setSelectedItem(this.secondOrder.getType());
                this.secondActionBox.setSelectedItem(this.secondOrder.getAction());
                this.secondOffsetSpinner.setValue(this.secondOrder.getOffset());
                this.secondEnableBox.setSelected(true);
            } else this.secondEnableBox.setSelected(false);
        }
        // This explicit refresh keeps the states right even when no check box actually changes
        // selection and so no listener fires.
        updateEnabledStates();
    }

    /**
     * Package-private so the listener classes in this package can call it. Example: with main
     * ticked and second unticked, row 0 and the second box are enabled, but the second type,
     * action and offset are disabled.
     */
    void updateEnabledStates() {
        boolean enabled = this.enableBox.isSelected();
        boolean secondEnabled = (enabled && this.secondEnableBox.isSelected());
        this.enableBox.setEnabled(true);
        this.firstTypeBox.setEnabled(enabled);
        this.firstActionBox.setEnabled(enabled);
        this.firstOffsetSpinner.setEnabled(enabled);
        this.lotsSpinner.setEnabled(enabled);

        this.secondTypeBox.setEnabled(secondEnabled);
        this.secondActionBox.setEnabled(secondEnabled);
        this.secondOffsetSpinner.setEnabled(secondEnabled);
        this.secondEnableBox.setEnabled(enabled);
    }
}
