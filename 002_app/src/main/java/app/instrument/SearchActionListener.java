/*
 * Lets the user pick an instrument from a search dialog for the selected service, then copies the
 * first pick into the symbol mapping dialog's fields. The result is read right after setVisible
 * returns, so this relies on that call blocking until the search dialog closes. A cancel or an
 * empty selection leaves the fields untouched.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import veltalia.VeltaLiaDialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class SearchActionListener implements ActionListener {
    private SymbolMappingDialog dialog;
    SearchActionListener(SymbolMappingDialog dialog) { this.dialog = dialog; }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            SymbolMappingDialog dialog = this.dialog;
            Enums.ServiceType serviceType = (Enums.ServiceType) dialog.serviceCombo.getSelectedItem();
            VeltaLiaDialog2 searchDialog = new VeltaLiaDialog2(dialog, serviceType, true);
            searchDialog.setVisible(true);
            if (searchDialog.isCancelled()) return;
            List instruments = searchDialog.getSelectedInstruments();
            if (CommonUtils.isEmpty(instruments)) return;
            MWInstrument inst = (MWInstrument) instruments.get(0);
            dialog.symbolField.setText(inst.getSymbol());
            dialog.exchangeSelector.setExchange(inst.getExchange());
            // Primary exchange is copied only for IB services, which are the only services whose
            // layout shows that row.
            if (serviceType.isIB())
                dialog.primaryExchangeSelector.setExchange(inst.getPrimaryExchange());
            dialog.currencyCombo.setSelectedItem(inst.getCurrency());
            dialog.updateButtons();
            // Focus moves to OK only when the copied fields have enabled it, so the user can
            // confirm at once.
            if (dialog.okButton.isEnabled()) dialog.okButton.requestFocus();
        } catch(Exception err) {
            // Any exception is printed and swallowed, so fields set before the failure keep their
            // new values.
            err.printStackTrace();
        }
    }
}
