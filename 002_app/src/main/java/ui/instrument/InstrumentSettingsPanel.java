/*
 * Rebuilds the layout of optionsPanel to match the instrument type currently selected in
 * typeCombo. bindListeners clears the panel and re-adds the inherited fields, combos and search
 * button in a GridBag grid, using one GridBagConstraints object whose settings carry over from
 * each add to the next. Option types get two rows, with expiration, strike and option-type pickers
 * on the second. Every other type gets one row, with a currency picker only when the descriptor
 * supports account info.
 */
package ui.instrument;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;

import app.layout.UiUtil;

import java.awt.GridBagConstraints;

public final class InstrumentSettingsPanel extends VeltaLiaPanel {

    public InstrumentSettingsPanel(VeltaLiaDialog2 dialog, AbstractService service) {
        super(dialog, service);
    }

    /**
     * Despite its name, this only lays out components. Because it reads the selected type first,
     * it needs typeCombo to have a selection.
     */
    @Override
    protected final void bindListeners() {
        BrokerServiceProfile descriptor = this.service.getDescriptor();
        InstrumentType type = (InstrumentType) this.typeCombo.getSelectedItem();
        // Clearing first lets repeated calls rebuild from scratch rather than appending a second
        // copy of each component.
        this.optionsPanel.removeAll();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        // These starting values apply to the first label. Later steps change only what differs, so
        // any setting not reset keeps its last value for the next add.
        gc.weightx = 0.0D;
        gc.insets.right = 5;
        gc.insets.left = 0;
        gc.insets.top = 0;
        gc.anchor = GridBagConstraints.EAST;

        if (type.isOption()) {
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_UNDERLYING"), false), gc);
            gc.gridx++;
            gc.insets.left = 0;
            gc.anchor = GridBagConstraints.WEST;
            this.optionsPanel.add(this.underlyingField, gc);

            gc.gridx++;
            gc.insets.left = 5;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gc);
            gc.gridx++;
            gc.insets.left = 0;
            this.optionsPanel.add(this.typeCombo, gc);

            gc.gridx++;
            gc.insets.left = 5;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), gc);

            gc.gridx++;
            gc.insets.left = 0;
            this.optionsPanel.add(this.exchangeCombo, gc);

            // Row 0 already holds labels and fields in columns 0 to 5. Stepping gridx twice leaves
            // column 6 empty and puts the search button at column 7, where gridheight 2 makes it
            // span both rows.
            gc.gridwidth = 1;
            gc.gridx++;
            gc.gridx++;
            gc.gridheight = 2;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets.left = 25;
            this.optionsPanel.add(this.searchButton, gc);
            // The transparent filler at column 8 is the only cell with weightx 1, so it absorbs
            // all extra width. It also spans two rows, because gridheight is reset only
            // afterwards.
            gc.weightx = 1.0D;
            gc.gridx++;
            this.optionsPanel.add(UiUtil.createTransparentPanel(), gc);
            gc.gridheight = 1;
            gc.gridy++;

            // Row 1 resets weightx, and fill BOTH and the 3-pixel top inset carry to every cell in
            // the second row: expiration at columns 0-1, strike at 2-3 and option type at 4-5.
            gc.gridx = 0;
            gc.weightx = 0.0D;
            gc.insets.left = 0;
            gc.gridx = 0;
            gc.fill = GridBagConstraints.BOTH;
            gc.insets.top = 3;
            gc.anchor = GridBagConstraints.EAST;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRATION")), gc);

            gc.gridx++;
            gc.insets.left = 0;
            gc.anchor = GridBagConstraints.WEST;
            this.optionsPanel.add(this.expirationCombo, gc);

            gc.gridx++;
            gc.insets.left = 5;
            gc.anchor = GridBagConstraints.EAST;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STRIKE")), gc);
            gc.gridx++;
            gc.insets.left = 0;
            gc.anchor = GridBagConstraints.WEST;
            this.optionsPanel.add(this.strikeCombo, gc);
            gc.gridx++;
            gc.insets.left = 5;
            gc.anchor = GridBagConstraints.EAST;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CALL")), gc);
            gc.gridx++;
            gc.insets.left = 0;
            gc.anchor = GridBagConstraints.WEST;
            this.optionsPanel.add(this.optionTypeCombo, gc);

        } else {
            // Futures are labelled by underlying and other non-option types by symbol; both edit
            // the same underlyingField.
            this.optionsPanel.add(ComponentFactory.createLabel((type == InstrumentType.FUTURE) ? Messages.getString("LBL_UNDERLYING") : Messages.getString("LBL_SYMBOL"), false),
                    gc);
            gc.gridx++;
            gc.insets.left = 0;
            gc.anchor = GridBagConstraints.WEST;
            this.optionsPanel.add(this.underlyingField, gc);

            gc.gridx++;
            gc.insets.left = 5;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gc);
            gc.gridx++;
            gc.insets.left = 0;
            this.optionsPanel.add(this.typeCombo, gc);

            // The optional currency pair takes columns 4 and 5, pushing exchange, search button
            // and filler two columns right, so search lands at 8 instead of 6.
            if (descriptor != null && descriptor.supportsAccountInfo()) {
                gc.gridx++;
                gc.insets.left = 5;
                this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CURRENCY"), false), gc);
                gc.gridx++;
                gc.insets.left = 0;
                this.optionsPanel.add(this.currencyCombo, gc);
            }

            gc.gridx++;
            gc.insets.left = 5;
            this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), gc);
            gc.gridx++;
            gc.insets.left = 0;
            this.optionsPanel.add(this.exchangeCombo, gc);
            gc.gridx++;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets.left = 25;
            this.optionsPanel.add(this.searchButton, gc);

            gc.weightx = 1.0D;
            gc.gridx++;
            this.optionsPanel.add(UiUtil.createTransparentPanel(), gc);
        }
    }
}
