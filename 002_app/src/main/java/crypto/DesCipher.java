/*
 * Works like the AES text wrapper but uses DES ciphers and a SecretKey supplied by the caller. It
 * returns Base64 ciphertext, or plain text on decrypt, and returns null for blank or null input
 * and on any failure.
 */
package crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;

/**
 * Class for encrypting/decrypting strings with the DES cipher algorithm
 */
public final class DesCipher {

  private Cipher encryptor;
  private Cipher decryptor;

  /**
   * A failure here is only printed, not thrown. The ciphers can then be null or uninitialised, and
   * every later encrypt or decrypt call fails inside its try and returns null.
   */
  public DesCipher(SecretKey secretKey) {
    try {
      encryptor = Cipher.getInstance("DES");
      decryptor = Cipher.getInstance("DES");
      encryptor.init(Cipher.ENCRYPT_MODE, secretKey);
      decryptor.init(Cipher.DECRYPT_MODE, secretKey);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final String encrypt(String data) {
    if(data == null || data.trim().equals("")) return null;
    byte[] clientData = null;
    byte[] encrypted = null;
    try {
      clientData = data.getBytes("UTF8");
      encrypted = encryptor.doFinal(clientData);
      return new String(Base64.encodeBase64(encrypted));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public final String decrypt(String encrData) {
    // Whitespace-only input is rejected before Base64 decoding, so it never reaches the cipher.
    if(encrData == null || encrData.trim().equals("")) return null;

    byte[] clientData = null;
    byte[] decrypted = null;
    try {
      clientData = Base64.decodeBase64(encrData);
      decrypted = decryptor.doFinal(clientData);
      String text = new String(decrypted, "UTF8");
      return text;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

}
