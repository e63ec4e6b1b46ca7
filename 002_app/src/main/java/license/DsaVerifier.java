package license;

import app.license.Crypto;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class DsaVerifier {

  // Loads the DSA public key once and caches it
  public static PublicKey loadPublicKey(byte publicKeyBytes[]) {
    if (dsaPublicKey != null) {
      return dsaPublicKey;
    }
    KeyFactory keyFactory;
    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
    try {
      keyFactory = KeyFactory.getInstance("DSA", "SUN");
      dsaPublicKey = keyFactory.generatePublic(publicKeySpec);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return dsaPublicKey;
  }

  /**
   * Verifies SHA1withDSA from the SUN provider against Crypto.getPublicKey(). The payload
   * is hashed as UTF-8 bytes. Any exception, including a null payload or key, returns false.
   */
  public static boolean verifySignature(String payload, byte[] sigBytes) {
    try {
      Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
      sig.initVerify(Crypto.getPublicKey());
      sig.update(payload.getBytes("UTF-8"));
      return sig.verify(sigBytes);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  private static PublicKey dsaPublicKey = null;

}
