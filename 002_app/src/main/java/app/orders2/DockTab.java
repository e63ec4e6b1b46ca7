/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package app.orders2;

public final class DockTab {
}
