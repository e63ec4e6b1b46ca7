/*
 * Handles an action event only by calling close on the dialog it was built with.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
    private ComponentPropertiesDialog2 dialog;

    CancelListener(ComponentPropertiesDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.close();
    }
}
