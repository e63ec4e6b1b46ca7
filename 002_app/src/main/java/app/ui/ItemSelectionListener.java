/*
 * Item listener that refreshes the owning dialog's log only on SELECTED events, so a change that
 * also fires DESELECTED refreshes once.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemSelectionListener implements ItemListener {

    private StudyLogDialog owner;

    ItemSelectionListener(StudyLogDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        owner.refreshLog(true);
    }
}
