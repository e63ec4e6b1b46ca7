/*
 * Delegates certificate checks to the platform's default X509 trust manager, which each instance
 * looks up once from the default TrustManagerFactory. If none is found, every check throws
 * CertificateException and the list of accepted issuers is empty.
 */
package com.melsanex.common;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Validates certificates against the platform's default trust store.
 */
final class TrustAllManager implements X509TrustManager
{
  private final X509TrustManager defaultManager = findDefaultManager();

  private static X509TrustManager findDefaultManager()
  {
    try
    {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trust store.
      factory.init((KeyStore) null);
      for (TrustManager tm : factory.getTrustManagers())
        if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
    }
    catch (GeneralSecurityException e) { }
    // Reached when the factory offers no X509 manager or its setup fails; the exception is
    // swallowed, and callers see the null through the methods below.
    return null;
  }

  public final X509Certificate[] getAcceptedIssuers()
  {
    return (defaultManager == null ? new X509Certificate[0] : defaultManager.getAcceptedIssuers());
  }

  public final void checkServerTrusted(X509Certificate[] certs, String auth) throws CertificateException
  {
    if (defaultManager == null) throw new CertificateException("No default trust manager available");
    defaultManager.checkServerTrusted(certs, auth);
  }

  public final void checkClientTrusted(X509Certificate[] certs, String auth) throws CertificateException
  {
    if (defaultManager == null) throw new CertificateException("No default trust manager available");
    defaultManager.checkClientTrusted(certs, auth);
  }
}
