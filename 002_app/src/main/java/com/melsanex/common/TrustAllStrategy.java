package com.melsanex.common;

import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

/**
 * Never marks a chain as trusted, so every chain goes through normal validation.
 */
final class TrustAllStrategy implements TrustStrategy {
	@Override
	public final boolean isTrusted(X509Certificate[] chain, String authType) {
		// Defer to the default trust managers of the SSL context
		return false;
	}
}
