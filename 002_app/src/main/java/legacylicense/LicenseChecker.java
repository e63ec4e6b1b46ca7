package legacylicense;

/**
 * Checks legacy licence keys. They were verified against the product's own key material, which is
 * not part of this source, so no legacy licence verifies.
 */
public final class LicenseChecker {
  private LicenseChecker() {}

  public static boolean verify(Object state, License license) {
    return false;
  }
}
