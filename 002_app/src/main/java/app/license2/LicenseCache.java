package app.license2;

/**
 * The last licence server answer kept for later starts. The licence server cannot be reached
 * from this build, so no answer is ever kept.
 */
public final class LicenseCache {
	public static ExtendedServerResponse getCached() {
		return null;
	}
}
