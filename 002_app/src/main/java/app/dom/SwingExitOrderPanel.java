/*
 * Builds a Swing panel for an exit setup made of one limit order and an optional second order of
 * type STP or TRAIL, sharing one lot count. It converts that setup to and from a list of ExitOrder
 * objects. The first order's type is fixed to LMT, and its own check box is stored as the order's
 * enabled flag instead of removing the order from the list. Three check-box listeners and one
 * type-combo listener call updateEnabledStates, so the controls track the current selections.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ExitOrder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class SwingExitOrderPanel extends JPanel {
    private JCheckBox enableBox;
    private JCheckBox firstEnableBox;
    private JCheckBox secondEnableBox;
    private JSpinner firstOffsetSpinner;
    private JSpinner secondOffsetSpinner;
    private JSpinner lotsSpinner;
    private JComboBox secondTypeBox;
    private ExitOrder firstOrder;
    private ExitOrder secondOrder;

    public SwingExitOrderPanel(String tabName) {
        setLayout(new GridBagLayout());
        setOpaque(false);

        // Exit offsets range from 1 to 999, so a zero or negative offset cannot be entered here.
        this.firstOffsetSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        this.firstEnableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
        this.secondOffsetSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        this.enableBox = ComponentFactory.createCheckBox(tabName);
        this.secondEnableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
        this.lotsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        // The second order may be STP or TRAIL and starts as STP.
        this.secondTypeBox = ComponentFactory.createComboBox(new Enums.OrderType[] { Enums.OrderType.STP, Enums.OrderType.TRAIL });
        this.secondTypeBox.setSelectedItem(Enums.OrderType.STP);

        this.enableBox.setSelected(false);
        this.secondEnableBox.setSelected(false);
        this.secondEnableBox.setFont(FontDefaults.getDefaultFont());
        // The limit order starts enabled, and setOrders restores this default when given an empty
        // list.
        this.firstEnableBox.setSelected(true);
        this.firstEnableBox.setFont(FontDefaults.getDefaultFont());
        this.enableBox.setFont(FontDefaults.getDefaultFont());

        // This runs before the four listeners are added, so the initial enabled states are set
        // directly.
        updateEnabledStates();

        this.enableBox.addChangeListener(new ExitMainToggleListener(this));
        this.secondEnableBox.addChangeListener(new ExitSecondToggleListener(this));
        this.firstEnableBox.addChangeListener(new ExitFirstToggleListener(this));

        this.secondTypeBox.addItemListener(new ExitTypeChangeListener(this));

        removeAll();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.insets.right = 8;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;
        add(this.enableBox, gc);
        gc.gridx++;
        gc.insets.right = 5;
        // A fixed label stands where a type selector would be, because the first exit order is
        // always LMT. Row 1 puts secondTypeBox in this column.
        add(ComponentFactory.createLabel(Messages.getString("LBL_LIMIT_ORDER"), true), gc);
        gc.gridx++;
        add(ComponentFactory.createLabel(Messages.getString("LBL_OFFSET"), true), gc);
        gc.gridx++;
        add(this.firstOffsetSpinner, gc);
        gc.gridx++;
        add(this.firstEnableBox, gc);
        gc.gridx++;
        add(ComponentFactory.createLabel(Messages.getString("LBL_LOTS"), true), gc);
        gc.gridx++;
        add(this.lotsSpinner, gc);
        gc.gridy++;
        gc.gridx = 1;
        add(this.secondTypeBox, gc);
        gc.gridx++;
        add(ComponentFactory.createLabel(Messages.getString("LBL_OFFSET"), true), gc);
        gc.gridx++;
        add(this.secondOffsetSpinner, gc);
        gc.gridx++;
        add(this.secondEnableBox, gc);
    }

    /**
     * Returns true only when the main box and at least one order box are ticked. For example, main
     * ticked with both order boxes unticked is inactive, even though getOrders would still return
     * a disabled limit order.
     */
    public final boolean isActive() {
        if (!this.enableBox.isSelected()) return false;
        if (!this.firstEnableBox.isSelected() && !this.secondEnableBox.isSelected()) return false;
        return true;
    }

    /**
     * Returns null when the main box is off. While the main box is on, the limit order is always
     * included, with its enabled flag copied from firstEnableBox. The second order appears only
     * when its box is ticked and carries no enabled flag. Both orders take the shared lots value.
     */
    public final List getOrders() {
        if (this.enableBox.isSelected()) {
            this.firstOrder = new ExitOrder();
            this.firstOrder.setType(Enums.OrderType.LMT);
            this.firstOrder.setLots(CommonUtils.toInt(this.lotsSpinner.getValue()));
            this.firstOrder.setOffset(CommonUtils.toInt(this.firstOffsetSpinner.getValue()));
            this.firstOrder.setEnabled(this.firstEnableBox.isSelected());
        } else this.firstOrder = null;
        if (this.enableBox.isSelected() && this.secondEnableBox.isSelected()) {
            this.secondOrder = new ExitOrder();
            this.secondOrder.setType((Enums.OrderType) this.secondTypeBox.getSelectedItem());
            this.secondOrder.setLots(CommonUtils.toInt(this.lotsSpinner.getValue()));
            this.secondOrder.setOffset(CommonUtils.toInt(this.secondOffsetSpinner.getValue()));
        } else this.secondOrder = null;
        if (this.firstOrder == null) return null;
        List<ExitOrder> l = new ArrayList<>();
        l.add(this.firstOrder);
        if (this.secondOrder != null) l.add(this.secondOrder);
        return l;
    }

    /**
     * Reads up to two elements, and an element that is not an ExitOrder makes the cast throw. The
     * first order's type is not read, because the limit row has no type control.
     */
    public final void setOrders(List orders) {
        if (CommonUtils.isEmpty(orders)) {
            this.firstOrder = null;
            this.enableBox.setSelected(false);
            this.secondEnableBox.setSelected(false);
            this.firstEnableBox.setSelected(true);
        } else {
            this.firstOrder = (ExitOrder) orders.get(0);
            this.firstOffsetSpinner.setValue(this.firstOrder.getOffset());
            this.lotsSpinner.setValue(this.firstOrder.getLots());
            this.enableBox.setSelected(true);
            this.firstEnableBox.setSelected(this.firstOrder.isEnabled());
            // A one-element list unticks the second box and leaves its offset and type showing
            // their earlier values.
            if (orders.size() > 1) {
                this.secondOrder = (ExitOrder) orders.get(1);
                this.secondOffsetSpinner.setValue(this.secondOrder.getOffset());
                this.secondTypeBox.setSelectedItem(this.secondOrder.getType());
                this.secondEnableBox.setSelected(true);
            } else this.secondEnableBox.setSelected(false);
        }
        // This refresh covers loads where no check box changes selection and so no listener fires.
        updateEnabledStates();
    }

    /**
     * Example: with main ticked, limit box unticked and second box ticked, only the limit offset
     * is disabled. Lots stays enabled because the second order still uses it.
     */
    void updateEnabledStates() {
        boolean enabled = this.enableBox.isSelected();
        boolean secondEnabled = (enabled && this.secondEnableBox.isSelected());
        this.enableBox.setEnabled(true);
        this.firstEnableBox.setEnabled(enabled);
        this.firstOffsetSpinner.setEnabled((enabled && this.firstEnableBox.isSelected()));
        this.lotsSpinner.setEnabled(enabled);
        this.secondOffsetSpinner.setEnabled(secondEnabled);
        this.secondEnableBox.setEnabled(enabled);
        this.secondTypeBox.setEnabled(secondEnabled);
    }
}
