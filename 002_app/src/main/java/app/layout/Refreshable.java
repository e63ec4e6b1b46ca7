/*
 * Marks types that can be refreshed; the default refresh does nothing.
 */
package app.layout;

public interface Refreshable {
	public default void refresh() {};
}
