/*
 * Closes the proxy dialog without saving by hiding and then disposing it, so no entered value is
 * written to the proxy settings.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

	private ProxySettingsDialog dialog;

	CancelActionListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
  }
}
