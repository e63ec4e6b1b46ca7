/*
 * Clicks the dialog's OK button through doClick when Enter is released and OK is enabled, running
 * OK's action listeners as a mouse click would.
 */
package app.chart.settings2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkEnterKeyListener extends KeyAdapter
{
    private ComponentPropertiesDialog2 dialog;

    OkEnterKeyListener(ComponentPropertiesDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent evt)
    {
        if (dialog.okButton.isEnabled() && evt.getKeyCode() == KeyEvent.VK_ENTER)
            dialog.okButton.doClick();
    }
}
