package app.chart.settings2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens for a change in regression type. Updates which fields are disabled depending on the selected regression type.
 *
 */
final class RegressionTypeListener implements ItemListener {
    private RegressionGeneralPanel owner;

    /**
     * Create a new regression type listener for the regression settings panel.
     *
     * @param parent panel whose fields are updated
     */
    RegressionTypeListener(RegressionGeneralPanel parent) { owner = parent; }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // Each selection change fires DESELECTED for the old item and SELECTED for the new one;
        // handling only SELECTED updates the fields once per change.
        if(event.getStateChange() == ItemEvent.DESELECTED) return;

        owner.updateEnabledState();
    }
}
