/*
 * Per-bar cache of Heikin-Ashi open, close, high and low for the bid, ask and midpoint sides;
 * -99999f marks a slot that has not been computed yet.
 */
package app.bar;

final class HaValues
{
    float bidOpen = -99999f;
    float askOpen = -99999f;
    float midpointOpen = -99999f;
    float bidClose = -99999f;
    float askClose = -99999f;
    float midpointClose = -99999f;
    float bidHigh = -99999f;
    float askHigh = -99999f;
    float midpointHigh = -99999f;
    float bidLow = -99999f;
    float askLow = -99999f;
    float midpointLow = -99999f;
}
