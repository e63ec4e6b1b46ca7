/*
 * Declares one LocalizedMessage constant per wave rule message. Each is made by m from a key equal
 * to its own field name and the single bundle name. Each is built once, when the class loads, and
 * the same object is shared by every use of the field. Callers refer to the constants rather than
 * building messages from key strings themselves.
 */
package com.melsanex.platform.common;

import com.melsanex.common.LocalizedMessage;

/**
 * Errors and warnings that the Elliott wave rules attach to a wave, in the waves bundle.
 */
public final class ValidationMessage {
  /**
   * Every constant below passes this one name, so the bundle's location is set here alone.
   */
  public static final String BUNDLE_NAME = "com.melsanex.platform.common.nls.waves";

  /**
   * Each key is written to match its field name exactly; keep the two in step when adding a
   * message, since only the key string reaches LocalizedMessage.
   */
  private static LocalizedMessage m(String key) { return new LocalizedMessage(key, BUNDLE_NAME); }

  /**
   * Static initializers run in source order; BUNDLE_NAME is a compile-time constant, so it already
   * holds its value when these run.
   */
  public static final LocalizedMessage E_DIAG_WAVE4_ABOVE_WAVE1 = m("E_DIAG_WAVE4_ABOVE_WAVE1");
  public static final LocalizedMessage E_DIAG_WAVE4_BELOW_WAVE2 = m("E_DIAG_WAVE4_BELOW_WAVE2");
  public static final LocalizedMessage E_LEADING_DIAG_TRUNC = m("E_LEADING_DIAG_TRUNC");
  public static final LocalizedMessage E_NOT_A_NET_RETRACEMENT = m("E_NOT_A_NET_RETRACEMENT");
  public static final LocalizedMessage E_OVERLAPS_PARENT_WAVE = m("E_OVERLAPS_PARENT_WAVE");
  public static final LocalizedMessage E_WAVE1_NOT_MOTIVE = m("E_WAVE1_NOT_MOTIVE");
  public static final LocalizedMessage E_WAVE2_BEYOND_ORIGIN = m("E_WAVE2_BEYOND_ORIGIN");
  public static final LocalizedMessage E_WAVE3_NOT_IMPULSE = m("E_WAVE3_NOT_IMPULSE");
  public static final LocalizedMessage E_WAVE3_SHORTEST_WAVE = m("E_WAVE3_SHORTEST_WAVE");
  public static final LocalizedMessage E_WAVE3_SHORT_OF_WAVE1 = m("E_WAVE3_SHORT_OF_WAVE1");
  public static final LocalizedMessage E_WAVE4_ENTERS_ORTHODOX_WAVE1 = m("E_WAVE4_ENTERS_ORTHODOX_WAVE1");
  public static final LocalizedMessage E_WAVE4_ENTERS_WAVE1 = m("E_WAVE4_ENTERS_WAVE1");
  public static final LocalizedMessage E_WAVE5_NOT_MOTIVE = m("E_WAVE5_NOT_MOTIVE");
  public static final LocalizedMessage E_WAVEB_MUST_RETRACE_90 = m("E_WAVEB_MUST_RETRACE_90");
  public static final LocalizedMessage E_WAVE_CANNOT_BE_MOTIVE = m("E_WAVE_CANNOT_BE_MOTIVE");
  public static final LocalizedMessage E_WAVE_END_BEFORE_PREV = m("E_WAVE_END_BEFORE_PREV");
  public static final LocalizedMessage E_WAVE_E_NOT_TRIANGLE_OR_CORRECTIVE = m("E_WAVE_E_NOT_TRIANGLE_OR_CORRECTIVE");
  public static final LocalizedMessage E_WAVE_MOTIVE = m("E_WAVE_MOTIVE");
  public static final LocalizedMessage E_WAVE_NOT_3_WAVES = m("E_WAVE_NOT_3_WAVES");
  public static final LocalizedMessage E_WAVE_NOT_CORRECTIVE = m("E_WAVE_NOT_CORRECTIVE");
  public static final LocalizedMessage E_WAVE_NOT_ZIGZAG = m("E_WAVE_NOT_ZIGZAG");
  public static final LocalizedMessage E_WAVE_TRIANGLE = m("E_WAVE_TRIANGLE");
  /**
   * Several keys, such as WAVE2_BEYOND_ORIGIN and WAVE4_ENTERS_WAVE1, appear with both the E_ and
   * the W_ prefix, giving two distinct constants and two bundle entries.
   */
  public static final LocalizedMessage W_COMBO_CONTAINS_MULTIPLE_TRIANGLES = m("W_COMBO_CONTAINS_MULTIPLE_TRIANGLES");
  public static final LocalizedMessage W_ENDING_DIAG_TRUNC = m("W_ENDING_DIAG_TRUNC");
  public static final LocalizedMessage W_WAVE2_BEYOND_ORIGIN = m("W_WAVE2_BEYOND_ORIGIN");
  public static final LocalizedMessage W_WAVE2_TRIANGLE = m("W_WAVE2_TRIANGLE");
  public static final LocalizedMessage W_WAVE4_ENTERS_ORTHODOX_WAVE1 = m("W_WAVE4_ENTERS_ORTHODOX_WAVE1");
  public static final LocalizedMessage W_WAVE4_ENTERS_WAVE1 = m("W_WAVE4_ENTERS_WAVE1");
}
