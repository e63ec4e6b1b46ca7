/*
 * Declares an empty package-private final class with no members.
 */
package app.drawing;

final class ZoneLabelMapping {

}
