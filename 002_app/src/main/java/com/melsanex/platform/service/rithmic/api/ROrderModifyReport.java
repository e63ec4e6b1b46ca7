package com.melsanex.platform.service.rithmic.api;

/** An order modification notification. Zero fields mean unchanged. */
public class ROrderModifyReport extends ROrderReport {
  public int newSize;
}
