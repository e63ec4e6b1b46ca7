/*
 * Declares an empty package-private final class with no members.
 */
package app.bar;

final class BarEnumSwitchMaps
{
}
