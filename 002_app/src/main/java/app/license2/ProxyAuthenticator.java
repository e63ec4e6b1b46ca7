/*
 * Answers JDK authentication requests with the proxy login and password from SettingsStore, read
 * fresh on each request, once SettingsStore.installNetworkDefaults makes it the default
 * Authenticator.
 */
package app.license2;

import com.melsanex.common.CommonUtils;

import base.ProxyInfo;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator {
	protected PasswordAuthentication getPasswordAuthentication() {
		PasswordAuthentication pauth = null;
		ProxyInfo info = SettingsStore.getProxySettings();
		if (info != null && info.isAuthEnabled()) {
			pauth = new PasswordAuthentication(CommonUtils.emptyIfNull(info.getLogin()), CommonUtils.emptyIfNull(info.getPassword()).toCharArray());
		}
		else {
			// Without proxy auth, the base Authenticator answer is used, which by default supplies
			// no credentials.
			pauth = super.getPasswordAuthentication();
		}
		return pauth;
	}
}
