/*
 * Lets Enter, released while the cancel button has keyboard focus, click that button. It does this
 * only while the button is enabled.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MarkerPropertiesCancelKeyListener extends KeyAdapter
{
	private MarkerPropertiesDialog dialog;
	
	MarkerPropertiesCancelKeyListener(MarkerPropertiesDialog d)
	{
		dialog = d;
	}
	
	final public void keyReleased(KeyEvent e)
	{
		if (dialog.cancelButton.isEnabled()&& (e.getKeyCode() == KeyEvent.VK_ENTER))
		{
			dialog.cancelButton.doClick();
		}
	}
}
