/*
 * Handles the add-exchange button by opening an AddExchangeDialog over the trading-hours dialog
 * and then refilling that dialog's exchange combo, so a newly added exchange can be picked. The
 * earlier selection is carried over, and a failure is shown in a message box.
 */
package app.instrument;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

final class AddExchangeListener implements ActionListener {

    private TradingHoursDialog dialog;

    AddExchangeListener(TradingHoursDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            new AddExchangeDialog(dialog).setVisible(true);
            // The selection is read before the combo is emptied, because removeAllItems drops it.
            Object selected = dialog.exchangeCombo.getSelectedItem();
            List exchanges = new ArrayList();
            exchanges.add(Messages.getString("LBL_SELECT_EXCHANGE"));
            // The placeholder goes first so that index 0 still means no exchange, as applyChanges
            // expects.
            exchanges.addAll(Exchange.getAll());
            dialog.exchangeCombo.removeAllItems();
            for (Object exch : exchanges)
                dialog.exchangeCombo.addItem(exch);
            if (selected != null)
                dialog.exchangeCombo.setSelectedItem(selected);
            else
                dialog.exchangeCombo.setSelectedIndex(0);
        }
        catch (MWException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }
}
