package com.melsanex.platform.sdk.common;

/** Setting keys that studies share. */
public class Inputs
{
  public static final String INPUT = "input", PERIOD = "period", IND = "ind", IND2 = "ind2";
}
