/*
 * Deletes the ratio set named by the panel's combo selection from the panel's ratioSets map. It
 * then selects and loads the set that the map's iteration yields first, drops the deleted name
 * from the combo and refreshes the remove button.
 */
package app.chart.settings;

import com.melsanex.platform.databean.RatioSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteRatioSetListener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    DeleteRatioSetListener(RatioSetPanel owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Raised for the whole sequence and cleared before the change is reported.
        owner.updating = true;

        // The combo's selected item is used as the map key, the same value later matched by
        // next.getName(). remove returns the deleted set so its default flag can be checked.
        RatioSet removed = (RatioSet) owner.ratioSets.remove(owner.ratioSetCombo.getSelectedItem());
        // iterator().next() throws when the map is now empty, so this depends on at least one
        // other set remaining.
        RatioSet next    = (RatioSet) owner.ratioSets.values().iterator().next();

        // Passing the default flag on keeps a default set in the map after the default one is
        // deleted.
        if (removed.isDefault()) {
            next.setDefault(true);
        }

        owner.selectedRatioSet = next;
        owner.loadRatioSet(owner.selectedRatioSet);
        // The combo still shows the deleted name at this point, so removing the selected item must
        // come before selecting the next set's name.
        owner.ratioSetCombo.removeItem(owner.ratioSetCombo.getSelectedItem());
        owner.ratioSetCombo.setSelectedItem(next.getName());
        owner.updateRemoveButton();
        owner.updating = false;
        owner.notifyChanged();
    }
}
