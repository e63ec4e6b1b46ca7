/*
 * Verifies a SHA1withDSA signature from the SUN provider over a payload's UTF-8 bytes, using
 * Crypto.getPublicKey(). Any exception, such as a null payload, gives false.
 */
package license;

import app.license.Crypto;
import java.security.Signature;

public final class SignatureUtil {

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

}
