/*
 * Checks that TrustAllCertsManager refuses a server certificate chain it cannot verify. A fixed
 * PEM certificate is parsed by the standard X.509 CertificateFactory. It is then passed as a
 * one-element chain to checkServerTrusted, which must throw CertificateException.
 */
package com.melsanex.platform.ui;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

class TrustAllCertsManagerTest {
  /** A self-signed certificate that no default trust store holds. */
  private static final String SELF_SIGNED =
      "-----BEGIN CERTIFICATE-----\n"
      + "MIIC4DCCAcigAwIBAgIJAOVsh/k2zfvNMA0GCSqGSIb3DQEBCwUAMB0xGzAZBgNV\n"
      + "BAMTEnF1b3Rlcy5leGFtcGxlLmNvbTAgFw0yNjEyMTgwOTQwNTZaGA8yMTI2MTEy\n"
      + "NDA5NDA1NlowHTEbMBkGA1UEAxMScXVvdGVzLmV4YW1wbGUuY29tMIIBIjANBgkq\n"
      + "hkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArKYrg2hb7w65CHxCrJnKenwViDOCU1IA\n"
      + "ZLzIP0PHxdKBPl46db9Rz8BBh7A0KiglV9rA7p3kj6Q0rGxVd3e8+CIK3WsN6hD7\n"
      + "VPDeOEa10OgRldqWylI6ORTzef6prKJ58t1JkeigcOmVdyTSo8EkF47yzQAIaaRm\n"
      + "zEa5gAHTrQiXt4a8ozljkdItgrZPJxo2TLEBqAsyYnwOi0a8Qu1k7SOFIDhRhetv\n"
      + "e/tQT/ZCN3td1R7oSoNl83VAKtlvxIelc0sn7ou0qaxFRa6mjExJR7/rYpsk5Pjt\n"
      + "FZxKnTxqxSbX24XTisEJSyfl8yis39x58mnTEtEzBtKBN7KrMI9ynwIDAQABoyEw\n"
      + "HzAdBgNVHQ4EFgQU9k8RDj37cBW0wolf7Jf8mi2vBlwwDQYJKoZIhvcNAQELBQAD\n"
      + "ggEBADBk9EzbS626BNmPpZWxuW70w6MYJrCYdkV5ZB3FMFkQ6MxzGwIVffglrNhR\n"
      + "GhX61Nx1bVEed7Pn4CeF5P34l5/CKyCICrl9P5LHZN2C7t9teopKzfauqPPL9kDz\n"
      + "vqOZ659m+MvPRD+fxMvFk5zcesWGJNoB6WpdhsqSj9ru7fxpj0+rD6D09hxcfuIS\n"
      + "upIcDIvkmPPC/Jp1MJuvUDe0xQvnN11x6geVd7l5YCUtApmGAeqQ27XxrMVYRN50\n"
      + "9N1JUCOvxLdyPXh8aMw9iVz6JHxxWi0b9/tJFLUoSqI2zbh7l9Wi8JEzYjMbDRie\n"
      + "k0gzQTNddhN1Zys55aFCcU36VjQ=\n"
      + "-----END CERTIFICATE-----\n";

  @Test
  void serverCertificateOutsideTheTrustStoreIsRejected() throws Exception {
    // The PEM text is plain ASCII, so encoding it as US_ASCII gives the exact bytes
    // CertificateFactory reads between the BEGIN and END lines.
    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
    TrustAllCertsManager manager = new TrustAllCertsManager();
    // "RSA" is the authType argument; the chain holds only the self-signed certificate, with no
    // issuer to check it against.
    assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[] {cert}, "RSA"));
  }
}
