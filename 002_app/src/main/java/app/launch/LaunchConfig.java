package app.launch;

/**
 * A launch configuration handed to the start path before the licence is validated. The start
 * path passes none, keeping the platform's defaults.
 */
public final class LaunchConfig {
}
