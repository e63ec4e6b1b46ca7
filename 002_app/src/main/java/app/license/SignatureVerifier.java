/*
 * Checks a SHA1withDSA signature from the SUN provider over the UTF-8 bytes of a string, using
 * Crypto's public key; any exception is printed and yields false.
 */
package app.license;

import java.security.Signature;

public final class SignatureVerifier
{
	public static boolean verify(String string, byte[] signatureValue)
	{
		try
		{
			String alg = "SHA1withDSA";
			Signature sig = Signature.getInstance(alg, "SUN");
			sig.initVerify(Crypto.getPublicKey());
			sig.update(string.getBytes("UTF-8"));
			return sig.verify(signatureValue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
