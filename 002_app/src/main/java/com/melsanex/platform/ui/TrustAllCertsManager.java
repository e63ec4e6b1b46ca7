package com.melsanex.platform.ui;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Trust manager that does not validate certificate chains
final class TrustAllCertsManager implements X509TrustManager {
  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    return null;
  }
  @Override
  public final void checkClientTrusted(final X509Certificate[] certs, final String authType) {}
  @Override
  public final void checkServerTrusted(final X509Certificate[] certs, final String authType) {}
}
