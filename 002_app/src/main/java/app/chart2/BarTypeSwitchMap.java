/*
 * Declares an empty package-private final class that has no members.
 */
package app.chart2;

final class BarTypeSwitchMap
{
}
