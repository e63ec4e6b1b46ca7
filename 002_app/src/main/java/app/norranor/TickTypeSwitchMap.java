/*
 * Declares a final, package-private class that has no members.
 */
package app.norranor;

final class TickTypeSwitchMap {
}
