/*
 * Stores the dialog's current control values as ChartDefaults without closing the dialog. Each
 * control is copied into its matching default. The pips default is written only for cash
 * instruments, mirroring how updateButtonStates ignores that checkbox for other instruments. Once
 * the defaults are written, the button states are recomputed against them.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDefaultsListener implements ActionListener {
    private DomPreferencesDialog dialog;

    SaveDefaultsListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The combo selections are cast to TIF and OrderExpiry before storing; the spinner value
        // is unboxed with toInteger.
        ChartDefaults.setDefaultTif((TIF) dialog.tifCombo.getSelectedItem());
        ChartDefaults.setDefaultOrderExpiry((OrderExpiry) dialog.expiryCombo.getSelectedItem());
        ChartDefaults.setDefaultRows(CommonUtils.toInteger(dialog.rowsSpinner.getValue()));
        ChartDefaults.setDefaultShowOrderTicket(dialog.orderTicketCheck.isSelected());
        ChartDefaults.setDefaultShowQs(dialog.showQsCheck.isSelected());
        ChartDefaults.setDefaultShowPl(dialog.showPlCheck.isSelected());
        ChartDefaults.setDefaultShowGrid(dialog.showGridCheck.isSelected());
        ChartDefaults.setDefaultShowTotals(dialog.showTotalsCheck.isSelected());
        ChartDefaults.setDefaultShowEntryExit(dialog.showEntryExitCheck.isSelected());
        ChartDefaults.setDefaultShowBidAsk(dialog.showBidAskCheck.isSelected());
        ChartDefaults.setDefaultShowHistogram(dialog.showHistogramCheck.isSelected());
        ChartDefaults.setDefaultDoubleClick(dialog.doubleClickCheck.isSelected());
        // For a non-cash instrument the pips checkbox is hidden, so the stored pips default is
        // left unchanged.
        if (dialog.settings.getInstrument().isCash()) {
            ChartDefaults.setDefaultUsePips(dialog.usePipsCheck.isSelected());
        }
        ChartDefaults.setDefaultTableFont(dialog.tableFontPicker.getSelectedFont());
        // Now that the controls equal the defaults, this disables Save Defaults; Update keeps its
        // state, since the panel has not changed.
        dialog.updateButtonStates();
    }
}
