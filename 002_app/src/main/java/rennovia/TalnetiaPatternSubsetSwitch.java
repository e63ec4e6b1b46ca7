/*
 * An empty final class, visible only within this package, with no members.
 */
package rennovia;

final class TalnetiaPatternSubsetSwitch {
}
