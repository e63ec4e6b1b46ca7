package app.bar;

/**
 * Caches the computed Heikin-Ashi values of a bar; -99999 marks a value not computed yet.
 */
final class HeikinAshiCache {
  /**
   * Each value is checked against the sentinel on its own, so the four fill in independently.
   */
  float haOpen = -99999f;
  float haClose = -99999f;
  float haHigh = -99999f;
  float haLow = -99999f;
}
