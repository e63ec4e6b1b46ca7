/*
 * Cancels the order dialog: destroys each leg order and then the main order, then hides and
 * disposes the dialog.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/*
   一・注文を破棄してダイアログを閉じるアクション・リスナー
*/
final class OwnerCloseListener implements ActionListener {

    private OptionOrderDialog  owner;

    OwnerCloseListener(OptionOrderDialog argDialog) { super(); owner = argDialog;}

    @Override
	public final void actionPerformed(ActionEvent argEvent) {
		if ( null != owner.legRows  ) {
            for ( OptionOrderPanel Leg: owner.legRows ) { Leg.order.destroy(); }
        	// Clearing the list means a second call skips the legs instead of destroying them
        	// again.
        	owner.legRows = null;
        }
		if ( null != owner.order ) { owner.order.destroy(); }
    	owner.setVisible(false); owner.dispose();
	}
}
