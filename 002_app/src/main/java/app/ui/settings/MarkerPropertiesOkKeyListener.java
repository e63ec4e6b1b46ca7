/*
 * Lets Enter, released while OK has focus, click OK. It does nothing while OK is disabled because
 * no control differs.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MarkerPropertiesOkKeyListener extends KeyAdapter
{
	private MarkerPropertiesDialog dialog;
	
	MarkerPropertiesOkKeyListener(MarkerPropertiesDialog d)
	{
		dialog = d;
	}
	
	final public void keyReleased(KeyEvent e)
	{
		if (dialog.okButton.isEnabled()&& (e.getKeyCode() == KeyEvent.VK_ENTER))
		{
			dialog.okButton.doClick();
		}
	}
}
