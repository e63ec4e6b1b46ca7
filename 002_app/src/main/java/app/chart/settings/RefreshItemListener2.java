/*
 * Reports every item event from the control it listens to, selected and deselected alike, to its
 * alert preferences page as a change.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RefreshItemListener2 implements ItemListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private AlertPreferencesPage owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    RefreshItemListener2(AlertPreferencesPage owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ItemListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        // The state change is not checked, so where one pick fires a deselect and then a select
        // event, as on a combo box, the page is told twice.
        owner.notifyChanged();
    }
}
