package app.license3;

import app.license.Crypto;
import app.license.CurrentLicense;

/** Checks of licence keys and of signed licence data. */
public final class LicenseKeys {
  /** Whether signature (Base64) is the product's signature of data. */
  public static boolean verify(String data, String signature) {
    return Crypto.verifySignature(data, signature);
  }

  /** Whether the licence carries a well-formed key. */
  public static boolean verify(Object state, License license) {
    return license != null && CurrentLicense.isValidFormat(license.getName());
  }
}
