package app.license3;

/** State the licence server reported at the last validation. */
public final class LicenseState {
  /** The details of the last validation; none, as the licence server cannot be reached from this build. */
  public static ServerResponseDetails current() {
    return null;
  }
}
