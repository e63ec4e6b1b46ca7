/*
 * Item listener that refreshes the dialog's time zone when an item becomes selected, but only
 * while the use-default-time-zone checkbox is cleared.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckboxToggleListener implements ItemListener {
    private AlertDialog2 dialog;

    CheckboxToggleListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // Deselection events are ignored, so only a newly selected item can trigger an update.
        if (event.getStateChange() == ItemEvent.DESELECTED) return;
        if (this.dialog.useDefaultTimeZoneCheck.isSelected()) return;
        this.dialog.updateTimeZone();
    }
}
