/*
 * Re-runs the proxy dialog's field enabling and validation whenever the authentication checkbox
 * changes state.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AuthCheckListener implements ChangeListener {
	
	private ProxySettingsDialog dialog;

	AuthCheckListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
  public final void stateChanged(ChangeEvent e) {
		dialog.updateFieldStates();
  }
}
