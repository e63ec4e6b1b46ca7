/*
 * Clicks the dialog's Apply button through doClick when Enter is released and Apply is enabled, so
 * Apply's action listeners run as they would on a mouse click.
 */
package app.chart.settings2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ApplyEnterKeyListener extends KeyAdapter
{
    private ComponentPropertiesDialog2 dialog;

    ApplyEnterKeyListener(ComponentPropertiesDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent evt)
    {
        if (dialog.applyButton.isEnabled() && evt.getKeyCode() == KeyEvent.VK_ENTER)
            dialog.applyButton.doClick();
    }
}
