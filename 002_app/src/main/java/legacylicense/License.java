package legacylicense;

/** A licence key in the legacy form, as the user entered it. */
public final class License {
  private final String key;

  public License(String key) {
    this.key = key;
  }
}
