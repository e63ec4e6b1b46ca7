/*
 * Asks the target dialog to rebuild its trail settings whenever an item becomes selected; events
 * that report a deselection are ignored.
 */
package app.dom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemSelectListener implements ItemListener {
    private IxlaNorDialog target;

    ItemSelectListener(IxlaNorDialog target) {
        this.target = target;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            target.rebuildTrailSettings();
        }
    }
}
