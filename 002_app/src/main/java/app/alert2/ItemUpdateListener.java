/*
 * Item listener that recomputes the OK button whenever an item becomes selected; any state change
 * other than ItemEvent.SELECTED (value 1) is ignored.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemUpdateListener implements ItemListener {
    private AlertDialog2 dialog;

    ItemUpdateListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != 1) {
            return;
        }
        this.dialog.updateOkButton();
    }
}
