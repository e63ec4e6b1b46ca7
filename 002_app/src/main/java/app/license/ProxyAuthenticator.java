/*
 * Supplies proxy credentials to java.net when the shared SettingsManager.proxySettings exists and
 * has both authentication and the proxy enabled; login and password pass through
 * CommonUtils.decode first, otherwise the default Authenticator answer is returned.
 */
package app.license;

import base.ProxyInfo;

import com.melsanex.common.CommonUtils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator
{
  @Override
  protected PasswordAuthentication getPasswordAuthentication()
  {
    ProxyInfo p = SettingsManager.proxySettings;
    if (p != null && p.isAuthEnabled() && p.isEnabled())
    {
      return new PasswordAuthentication(CommonUtils.decode(p.getLogin()), CommonUtils.decode(p.getPassword()).toCharArray());
    }
    return super.getPasswordAuthentication();
  }   
}
