/*
 * Checks certificate chains by handing every call to the JVM's default X509 trust manager, which
 * each instance looks up once when it is created. When no such manager can be obtained, every
 * client or server check fails with CertificateException and no issuers are accepted.
 */
package com.melsanex.platform.ui;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Trust manager that validates certificate chains against the platform's default trust store
final class TrustAllCertsManager implements X509TrustManager {
  private final X509TrustManager defaultManager = findDefaultManager();

  /**
   * A null KeyStore makes the factory use the default trust store, and the first X509 manager
   * returned is kept. A GeneralSecurityException, or no X509 manager at all, leaves the result
   * null.
   */
  private static X509TrustManager findDefaultManager() {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (TrustManager tm : factory.getTrustManagers())
        if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
    } catch (GeneralSecurityException e) { }
    return null;
  }
  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    // Returns an empty array rather than null when there is no default manager.
    return defaultManager == null ? new X509Certificate[0] : defaultManager.getAcceptedIssuers();
  }
  @Override
  public final void checkClientTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
    if (defaultManager == null) throw new CertificateException("No default trust manager available");
    defaultManager.checkClientTrusted(certs, authType);
  }
  @Override
  public final void checkServerTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
    if (defaultManager == null) throw new CertificateException("No default trust manager available");
    defaultManager.checkServerTrusted(certs, authType);
  }
}
