/*
 * Verifies SHA1withDSA signatures over UTF-8 text with the SUN provider, and separately builds and
 * caches a DSA public key from X.509-encoded bytes.
 */
package app.license;

import app.ui.RandomTokenLoggerD;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.table.RandomTokenLogTask;

public final class DsaKeyVerifier
{
	/**
	 * Set by the first successful loadPublicKey; verify does not read it and uses
	 * Crypto.getPublicKey instead.
	 */
	private static PublicKey publicKey = null;

	/**
	 * Any exception, such as an unknown provider or a badly encoded signature, is printed and
	 * reported as false.
	 */
	public static boolean verify(String string, byte[] signatureValue)
	{
		try
		{
			String alg = "SHA1withDSA";
			Signature sig = Signature.getInstance(alg, "SUN");
			sig.initVerify(Crypto.getPublicKey());
			sig.update(string.getBytes("UTF-8"));
			RandomTokenLogTaskOne task = new RandomTokenLogTaskOne();
			return sig.verify(signatureValue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static PublicKey loadPublicKey(byte[] kv)
	{
		// Once a key has been built, later calls return it and ignore kv.
		if (publicKey != null) return publicKey;
		X509EncodedKeySpec ks = new X509EncodedKeySpec(kv);
		try
		{
			// get the public key
			KeyFactory kf = KeyFactory.getInstance("DSA", "SUN");
			publicKey = kf.generatePublic(ks);
			RandomTokenLogTaskTwo task = new RandomTokenLogTaskTwo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null when key generation fails and no key was cached before.
		return publicKey;
	}
}
