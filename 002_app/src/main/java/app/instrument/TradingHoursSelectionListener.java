/*
 * Reacts to a new trading hours choice in the instrument dialog by reducing the combo's selection
 * to a trading hours ID: a NameValue yields its value, and the select-trading-hours placeholder
 * yields null. The time zone combo is enabled only when no trading hours are chosen. A warning is
 * queued when the choice differs from the instrument's stored ID.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Messages;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class TradingHoursSelectionListener implements ItemListener {
    /**
     * Package-visible so TradingHoursClearPrompt can use the dialog as its owner.
     */
    final InstrumentDialog dialog;

    TradingHoursSelectionListener(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        Object sel = dialog.tradingHoursCombo.getSelectedItem();
        if (sel instanceof NameValue) {
            sel = ((NameValue) sel).getValue();
        } else if(CommonUtils.objectsEqual(sel, Messages.getString("LBL_SELECT_TRADING_HOURS"))) {
            sel = null;
        }
        // e.g. choosing the placeholder enables the time zone combo, while choosing a NameValue
        // entry disables it.
        dialog.timeZoneCombo.setEnabled(sel == null);
        if (dialog.instrument != null && !CommonUtils.objectsEqual(sel, dialog.instrument.getTradingHoursID())) {
            // The trading hours have changed - prompt the user to clear their intraday data
            SwingUtilities.invokeLater(new TradingHoursClearPrompt(this));
        }
    }
}
