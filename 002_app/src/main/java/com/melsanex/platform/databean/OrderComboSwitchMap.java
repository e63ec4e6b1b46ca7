/*
 * Maps each order combo constant's ordinal to a case number from 1 to 11, filled once at class
 * load, so order-combo code can branch with an int switch. The array spans every OrderCombo
 * constant; any constant not listed stays 0 and falls to no case.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

// Switch case indices for order combo constants
final class OrderComboSwitchMap
{
  static final int[] ORDER_COMBO = new int[Enums.OrderCombo.values().length];

  static
  {
    // Each entry has its own try, so a constant missing from the enum at run time drops only that
    // entry; for example STOP_S still gets 9 if OCO_STOP is gone.
    try {
      ORDER_COMBO[Enums.OrderCombo.OCO_LIMIT.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.OCO_STOP.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.OCO_LIMIT_STOP.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.LIMIT_S.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.LIMIT_T.ordinal()] = 5;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.LIMIT_SL.ordinal()] = 6;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.LIMIT_TL.ordinal()] = 7;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.STOP_SL.ordinal()] = 8;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.STOP_S.ordinal()] = 9;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.STOP_T.ordinal()] = 10;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ORDER_COMBO[Enums.OrderCombo.STOP_TL.ordinal()] = 11;
    }
    catch (NoSuchFieldError ignored) {
    }
  }
}
