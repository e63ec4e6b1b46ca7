/*
 * Applies every dialog control to the OrderPanel, then closes the dialog. Controls whose rows were
 * hidden still write back their values. Use-pips is written only for cash instruments. After all
 * the setters, the panel's layout is refreshed and validated before the dialog is hidden and
 * disposed.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateButtonListener implements ActionListener {
    private DomPreferencesDialog dialog;

    UpdateButtonListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The combo selections are cast to TIF and OrderExpiry, and the spinner value is unboxed
        // with toInteger, before being set on the panel.
        dialog.settings.setTif((TIF) dialog.tifCombo.getSelectedItem());
        dialog.settings.setOrderExpiry((OrderExpiry) dialog.expiryCombo.getSelectedItem());
        dialog.settings.setRowCount(CommonUtils.toInteger(dialog.rowsSpinner.getValue()));
        dialog.settings.setShowOrderTicket(dialog.orderTicketCheck.isSelected());
        dialog.settings.setDoubleClickOrder(dialog.doubleClickCheck.isSelected());
        dialog.settings.setShowQS(dialog.showQsCheck.isSelected());
        dialog.settings.setShowPL(dialog.showPlCheck.isSelected());
        dialog.settings.setShowGrid(dialog.showGridCheck.isSelected());
        dialog.settings.setShowTotals(dialog.showTotalsCheck.isSelected());
        dialog.settings.setShowEntryExit(dialog.showEntryExitCheck.isSelected());
        dialog.settings.setShowBidAsk(dialog.showBidAskCheck.isSelected());
        dialog.settings.setShowHistogram(dialog.showHistogramCheck.isSelected());
        // For non-cash instruments the pips checkbox is hidden, so the panel's existing pips
        // setting is kept.
        if (dialog.settings.getInstrument().isCash()) {
            dialog.settings.setUsePips(dialog.usePipsCheck.isSelected());
        }
        dialog.settings.setTableFont(dialog.tableFontPicker.getSelectedFont());
        // The layout is refreshed only after every setter has run, so the new row count and table
        // font are both in place; validate then lays the panel out again.
        dialog.settings.refreshLayout();
        dialog.settings.validate();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
