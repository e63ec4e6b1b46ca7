/*
 * Checks hostnames by passing every verify overload to one shared browser-compatible verifier from
 * Apache HttpClient. The three void overloads turn the checked IOException raised on a mismatch
 * into an unchecked IllegalStateException, while the SSLSession overload returns the delegate's
 * boolean as is.
 */
package com.melsanex.common;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

final class TrustAllHostnameVerifier implements X509HostnameVerifier {
	/**
	 * A single instance is shared by every instance of this class.
	 */
	private static final X509HostnameVerifier DEFAULT_VERIFIER = new BrowserCompatHostnameVerifier();

	@Override
	public final void verify(String host, SSLSocket socket)  {
		try {
			DEFAULT_VERIFIER.verify(host, socket);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final void verify(String host, X509Certificate certificate)  {
		try {
			DEFAULT_VERIFIER.verify(host, certificate);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final void verify(String host, String[] cns, String[] subjectAlts)  {
		try {
			DEFAULT_VERIFIER.verify(host, cns, subjectAlts);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final boolean verify(String host, SSLSession session) {
		return DEFAULT_VERIFIER.verify(host, session);
	}
}
