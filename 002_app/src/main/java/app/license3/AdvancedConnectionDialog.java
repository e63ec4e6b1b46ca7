/*
 * Answers the JVM's authentication requests with the login and password from the stored proxy
 * settings, and falls back to the default behaviour when proxy authentication is off or unset.
 */
package app.license3;

import com.melsanex.common.CommonUtils;

import base.ProxyInfo;

import java.net.PasswordAuthentication;

final class AdvancedConnectionDialog extends java.net.Authenticator {
  protected PasswordAuthentication getPasswordAuthentication() {
    ProxyInfo info = LicenseSettings.getProxySettings();
    if (info != null && info.isAuthEnabled()) {
      return new PasswordAuthentication(CommonUtils.nullToEmpty(info.getLogin()), CommonUtils.nullToEmpty(info.getPassword()).toCharArray());
    }
    return super.getPasswordAuthentication();
  }
}
