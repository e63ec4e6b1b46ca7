/*
 * Checks that LicenseChecker.verify returns false with a null first argument, for both a dashed
 * key and an empty one.
 */
package legacylicense;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LicenseCheckerTest {
  @Test
  void noLegacyKeyVerifies() {
    assertFalse(LicenseChecker.verify(null, new License("ABCD-EFGH-IJKL-MNOP-QRST-UVWX")));
    assertFalse(LicenseChecker.verify(null, new License("")));
  }
}
