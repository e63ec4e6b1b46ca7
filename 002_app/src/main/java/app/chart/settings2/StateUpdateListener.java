/*
 * Refreshes the dialog's button states by calling updateButtons on every change event from the
 * control it is registered on.
 */
package app.chart.settings2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StateUpdateListener implements ChangeListener
{
    private ComponentPropertiesDialog2 dialog;

    StateUpdateListener(ComponentPropertiesDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e)
    {
        dialog.updateButtons();
    }
}
