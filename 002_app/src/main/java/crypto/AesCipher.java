/*
 * Encrypts and decrypts text with AES, using one cipher for each direction built from the same raw
 * key. Text is turned into UTF-8 bytes before encryption, and the cipher output is returned as
 * Base64. Both encrypt and decrypt return null for null or blank input. They also print the stack
 * trace and return null on any failure, so the caller gets the same result for bad input and a
 * failed operation.
 */
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Class for encrypting/decrypting strings with the AES cipher algorithm
 */
public final class AesCipher {

  private Cipher encryptor;
  private Cipher decryptor;

  /**
   * The raw bytes are wrapped as an AES key. Any failure while building or initialising either
   * cipher is rethrown as IllegalArgumentException, so once the constructor returns, both ciphers
   * are ready.
   */
  public AesCipher(byte[] rawKey) {
    try {
      SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");
      encryptor = Cipher.getInstance("AES");
      decryptor = Cipher.getInstance("AES");
      encryptor.init(Cipher.ENCRYPT_MODE, secretKey);
      decryptor.init(Cipher.DECRYPT_MODE, secretKey);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Unable to initialise AES cipher", ex);
    }
  }

  public final String encrypt(String data) {
    if(data == null || data.trim().equals("")) return null;
    byte[] clientData = null;
    byte[] encrypted = null;
    try {
      clientData = data.getBytes("UTF8");
      encrypted = encryptor.doFinal(clientData);
      // Base64 keeps the ciphertext printable, and it is the form decrypt expects back.
      return new String(Base64.encodeBase64(encrypted));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public final String decrypt(String encrData) {
    if(encrData == null || encrData.trim().equals("")) return null;

    byte[] clientData = null;
    byte[] decrypted = null;
    try {
      clientData = Base64.decodeBase64(encrData);
      decrypted = decryptor.doFinal(clientData);
      // The decrypted bytes are read as UTF-8, matching the encoding used by encrypt.
      String text = new String(decrypted, "UTF8");
      return text;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

}
