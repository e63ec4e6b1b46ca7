package app.license;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import crypto.AesCipher;

import java.security.PublicKey;

import org.apache.commons.codec.binary.Base64;

/**
 * Encrypts stored secrets (passwords, the settings file: the "v2" form, AES with the settings key)
 * and checks licence keys and signed licence data.
 */
public final class Crypto
{
  private static AesCipher cipher;

  private static synchronized AesCipher cipher()
  {
    if (cipher == null) cipher = new AesCipher(SettingsManager.getKeyBytes());
    return cipher;
  }

  /** Base64 text of the AES-encrypted value; null for a blank value. */
  public static String encrypt(String text)
  {
    return cipher().encrypt(text);
  }

  /** The reverse of encrypt; null for blank text or text this key did not encrypt. */
  public static String decrypt(String text)
  {
    return cipher().decrypt(text);
  }

  /**
   * The product's public key for signed licence data. The key is not part of this source, so
   * there is none and no signature verifies.
   */
  public static PublicKey getPublicKey()
  {
    return null;
  }

  /** Checks a Base64 SHA1withDSA signature of data against the product's public key. */
  public static boolean verifySignature(String data, String signature)
  {
    if (data == null || signature == null) return false;
    return SignatureVerifier.verify(data, Base64.decodeBase64(signature));
  }

  /** Throws when the licence key is not a well-formed key. */
  public static void verify(CurrentLicense license) throws MWException
  {
    if (!verify(null, license)) throw new MWException(ErrorCodes.E_INVALID_LICENSE);
  }

  public static boolean verify(Object state, CurrentLicense license)
  {
    return license != null && CurrentLicense.isValidFormat(license.key);
  }
}
