/*
 * Re-runs the proxy dialog's field enabling and validation whenever the enable-proxy checkbox
 * changes, so the dependent fields follow it.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnableCheckListener implements ChangeListener {
	
	private ProxySettingsDialog dialog;

	EnableCheckListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
  public final void stateChanged(ChangeEvent e) {
		dialog.updateFieldStates();
  }
}
