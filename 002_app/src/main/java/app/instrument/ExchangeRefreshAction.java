/*
 * Opens the add-exchange dialog and then rebuilds the owner's exchange combo from a prompt entry
 * followed by every known exchange, restoring the previous selection when there was one.
 */
package app.instrument;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ExchangeRefreshAction implements ActionListener {
    private BulkImportDataDialog owner;

    ExchangeRefreshAction(BulkImportDataDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            AddExchangeDialog addExchangeDlg = new AddExchangeDialog(this.owner);
            addExchangeDlg.setVisible(true);
            // The selection is read before removeAllItems, because clearing the combo drops it.
            Object selected = this.owner.exchangeCombo.getSelectedItem();
            List<Object> exchanges = new ArrayList<>();
            exchanges.add(Messages.getString("LBL_SELECT_EXCHANGE"));
            exchanges.addAll(Exchange.getAll());
            this.owner.exchangeCombo.removeAllItems();
            Iterator<Object> it = exchanges.iterator();
            while (it.hasNext()) {
                this.owner.exchangeCombo.addItem(it.next());
            }
            if (selected != null) {
                this.owner.exchangeCombo.setSelectedItem(selected);
            } else {
                // With nothing selected before, index 0 selects the prompt entry.
                this.owner.exchangeCombo.setSelectedIndex(0);
            }
        } catch (MWException e1) {
            // The failure is only printed. If it happens before the combo is cleared, the combo
            // keeps its old items.
            e1.printStackTrace();
        }
    }
}
