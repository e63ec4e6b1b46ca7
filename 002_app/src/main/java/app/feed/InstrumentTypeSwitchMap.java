/*
 * An empty package-private final class with no fields or methods.
 */
package app.feed;

final class InstrumentTypeSwitchMap
{
}
