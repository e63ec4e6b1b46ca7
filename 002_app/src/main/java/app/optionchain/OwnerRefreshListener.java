/*
 * Action handler that only calls the dialog's submitOrders and uses nothing from the event itself.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerRefreshListener implements ActionListener {

    private OptionOrderDialog  owner;

    OwnerRefreshListener(OptionOrderDialog argDialog) { super(); owner = argDialog;}

    @Override
	public final void actionPerformed(ActionEvent argEvent) {
        owner.submitOrders();
	}
}
