/*
 * Copies the proxy dialog's inputs into the shared proxy settings object, writes the settings,
 * calls configureProxy and then closes the dialog.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import app.license.SettingsManager;
import base.ProxyInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Proxy;

final class OkActionListener implements ActionListener {
	
	private ProxySettingsDialog dialog;

	OkActionListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		// Store the entered values, save them and apply the proxy
		ProxyInfo pi = SettingsManager.getProxySettings();
		Proxy.Type type = (Proxy.Type) dialog.typeComboBox.getSelectedItem();
		// An unselected type falls back to DIRECT, so null is never stored as the type.
		type = type == null ? Proxy.Type.DIRECT : type;
		pi.setEnabled(dialog.enableCheckBox.isSelected());
		pi.setType(type);
		pi.setAuthEnabled(dialog.authCheckBox.isSelected());
		pi.setUrl(dialog.urlField.getText());
		pi.setPort(CommonUtils.parseInt(dialog.portField.getText()));
		pi.setLogin(dialog.loginField.getText());
		pi.setPassword(dialog.passwordField.getText());
		// The object is fully updated before write and configureProxy run, so both calls see the
		// same new values.
		SettingsManager.write();
		SettingsManager.configureProxy();

		dialog.setVisible(false);
		dialog.dispose();
  }
}
