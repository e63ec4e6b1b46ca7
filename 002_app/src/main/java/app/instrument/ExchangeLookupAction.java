/*
 * On action, normalizes the name and description typed into the add-exchange dialog, passes both
 * to Exchange.get, and closes the dialog; the value Exchange.get returns is not used here.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Exchange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExchangeLookupAction implements ActionListener 
{
    private AddExchangeDialog dialog;

    ExchangeLookupAction(AddExchangeDialog dlg) {
        dialog = dlg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
		String n = CommonUtils.normalize(dialog.nameField.getText());
		String d = CommonUtils.normalize(dialog.descriptionField.getText());
		Exchange.get(n,d);
		dialog.setVisible(false);
		dialog.dispose();
    }
}
