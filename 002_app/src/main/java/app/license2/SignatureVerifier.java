/*
 * Checks DSA signatures from the SUN provider over UTF-8 text, and builds a DSA public key from
 * X.509 bytes, caching it in a static field.
 */
package app.license2;

import app.license.Crypto;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {

	public static boolean verifySignature(String signedContent, byte[] signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
			sig.initVerify(Crypto.getPublicKey());
			sig.update(signedContent.getBytes("UTF-8"));
			return sig.verify(signature);
		}
		catch (Exception e) {
			// Any failure, from provider lookup to a malformed signature, yields false rather than
			// throwing.
			e.printStackTrace();
			return false;
		}
	}

	// Returns the cached key once one has been loaded; later arguments are ignored.
	public static PublicKey loadPublicKey(byte[] dat) {
		if (publicKey != null) return publicKey;
		X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(dat);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("DSA", "SUN");
			publicKey = keyFactory.generatePublic(pubSpec);
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		// Null if parsing failed; the field then stays null, so the next call tries again.
		return publicKey;
	}
	
	private static PublicKey publicKey = null;
}
