/*
 * Rebuilds the Swing options panel with one shared GridBagConstraints that each add step moves
 * along. The layout depends on the selected instrument type and on whether the service descriptor
 * reports account info. Row 0 holds the symbol, type, exchange and optional currency pairs, then a
 * search button that spans both rows and a filler panel. Row 1 holds the description and, for
 * futures, the include-expired box.
 */
package app.barchart;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import app.layout.UiUtil;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;

import java.awt.GridBagConstraints;

public final class SwingInstrumentPanel extends VeltaLiaPanel
{
    public SwingInstrumentPanel(VeltaLiaDialog2 parent, AbstractService service)
    {
        super(parent, service);
    }

    @Override
    protected final void bindListeners()
    {
        BrokerServiceProfile descriptor = service.getDescriptor();
        InstrumentType selectedItem = (InstrumentType) typeCombo.getSelectedItem();

        // Clearing first lets this run again after the type changes without leaving duplicate
        // components.
        optionsPanel.removeAll();
        GridBagConstraints gc;
        // gc and gc1 are the same object, so setting gridx through gc1 also moves gc.
        GridBagConstraints gc1 = gc = new GridBagConstraints();
        gc.gridy = 0;
        gc1.gridx = 0;
        gc.weightx = 0.0D;
        gc.insets.right = 5;
        gc.insets.left = 0;
        gc.insets.top = 0;
        // 13 is GridBagConstraints.EAST, so labels sit right-aligned against their fields; 17
        // below is WEST.
        gc.anchor = 13;
	optionsPanel.add(ComponentFactory.createLabel((selectedItem == InstrumentType.FUTURE) ? Messages.getString("LBL_UNDERLYING") : Messages.getString("LBL_SYMBOL"), false), gc);
        gc.gridx++;
        gc.insets.left = 0;
        gc.anchor = 17;
        optionsPanel.add(underlyingField, gc);
        gc.gridx++;
        gc.insets.left = 10;
	optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gc);
        gc.gridx++;
        gc.insets.left = 0;
        optionsPanel.add(typeCombo, gc);
        gc.gridx++;
        gc.insets.left = 10;
	optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), gc);
        gc.gridx++;
        gc.insets.left = 0;
        optionsPanel.add(exchangeCombo, gc);
        // With no descriptor, or with one whose supportsAccountInfo is false, as in
        // BarChartService, there is no currency pair and the exchange combo stays in the last
        // field column (5).
        if (descriptor != null && descriptor.supportsAccountInfo())
        {
            gc.gridx++;
            gc.insets.left = 10;
	    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CURRENCY"), false), gc);
            gc.gridx++;
            gc.insets.left = 0;
            optionsPanel.add(currencyCombo, gc);
        }
        // For futures the search button moves two columns further right. Without currency,
        // exchangeCombo is at column 5, so the button lands at 8 instead of 6.
        if (selectedItem == InstrumentType.FUTURE)
            gc.gridx += 2;
        gc.gridx++;
        // fill 0 is NONE and anchor 10 is CENTER, so the button keeps its size and sits centred
        // across both rows.
        gc.gridheight = 2;
        gc.fill = 0;
        gc.anchor = 10;
        gc.insets.left = 25;
        optionsPanel.add(searchButton, gc);
        // Only this filler has weight, so it takes all the spare width and keeps the fields packed
        // to the left.
        gc.weightx = 1.0D;
        gc.gridx++;
	optionsPanel.add(UiUtil.createTransparentPanel(), gc);
        // Resets to a single row and to fill 1 (BOTH) for the second row, starting again at column
        // 0.
        gc.gridheight = 1;
        gc.gridy++;
        gc.weightx = 0.0D;
        gc.insets.left = 0;
        gc.gridx = 0;
        gc.fill = 1;
        gc.insets.top = 3;
        gc.anchor = 13;
	optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_DESCRIPTION"), false), gc);
        gc.gridx++;
        gc.insets.left = 0;
        gc.gridwidth = 3;
        gc.anchor = 17;
        optionsPanel.add(descriptionField, gc);
        // Three increments from column 1 put the box at column 4, just past the description's
        // span. Its width is cut from 3 to 2.
        if (selectedItem == InstrumentType.FUTURE)
        {
            gc.gridx++;
            gc.gridx++;
            gc.gridx++;
            gc.gridwidth = 2;
            optionsPanel.add(includeExpiredBox, gc);
        }
    }
}
