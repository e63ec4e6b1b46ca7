/*
 * Item listener that recomputes the enabled controls and the OK button on each newly selected
 * item; deselections are filtered out by the comparison with ItemEvent.SELECTED (1).
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionRefreshListener2 implements ItemListener {
    private AlertDialog2 dialog;

    SelectionRefreshListener2(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != 1) {
            return;
        }
        this.dialog.updateEnabledState();
        this.dialog.updateOkButton();
    }
}
