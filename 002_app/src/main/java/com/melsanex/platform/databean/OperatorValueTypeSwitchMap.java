/*
 * Holds two lookup tables that turn a constant's ordinal into a small case number, so code can
 * branch on a value type or an operator with a plain int switch. Both arrays are sized to their
 * enum's full constant count and filled once when the class loads; any constant not listed keeps
 * 0, which matches no case.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

// Switch case indices for value type and operator constants
final class OperatorValueTypeSwitchMap
{
  static final int[] OPERATOR;
  /**
   * Indexed by the ordinal of the SDK's ValueType, which comes from a different Enums class than
   * the imported one used for OPERATOR; for example INTEGER's slot holds 2.
   */
  static final int[] VALUE_TYPE = new int[com.melsanex.platform.sdk.common.Enums.ValueType.values().length];

  static
  {
    // Each assignment sits in its own try, so a listed constant absent from the enum at run time
    // skips only its own entry.
    try {
      VALUE_TYPE[com.melsanex.platform.sdk.common.Enums.ValueType.DOUBLE.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      VALUE_TYPE[com.melsanex.platform.sdk.common.Enums.ValueType.INTEGER.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      VALUE_TYPE[com.melsanex.platform.sdk.common.Enums.ValueType.BOOLEAN.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      VALUE_TYPE[com.melsanex.platform.sdk.common.Enums.ValueType.CHOICE.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored) {
    }
    OPERATOR = new int[Enums.Operator.values().length];
    try {
      OPERATOR[Enums.Operator.GT.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      OPERATOR[Enums.Operator.GTE.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      OPERATOR[Enums.Operator.LT.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      OPERATOR[Enums.Operator.LTE.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      OPERATOR[Enums.Operator.CROSSES.ordinal()] = 5;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      OPERATOR[Enums.Operator.CROSSES_ABOVE.ordinal()] = 6;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      OPERATOR[Enums.Operator.CROSSES_BELOW.ordinal()] = 7;
    }
    catch (NoSuchFieldError ignored) {
    }
  }
}
