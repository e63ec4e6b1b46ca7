/*
 * Clicks the given button when Enter is released in the field it listens to, so Enter works as OK
 * when renaming a scan.
 */
package app.instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnterKeyScanAdapter extends KeyAdapter 
{	
	private JButton button;
	
	EnterKeyScanAdapter(RenameScanDialog dlg, JButton btn) 
	{
		button = btn;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			button.doClick();
		}
	}
}
