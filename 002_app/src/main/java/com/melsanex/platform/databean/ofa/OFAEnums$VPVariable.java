/*
 * Single reference values, including the separate halves of the paired SizeOff choices; each
 * prints as a label identical to its constant name.
 */
package com.melsanex.platform.databean.ofa;

public enum OFAEnums$VPVariable
{
  VWAP("VWAP"),
  CWAP("CWAP"),
  POC("POC"),
  USD("USD"),
  LSD("LSD"),
  VHP("VHP"),
  VLP("VLP"),
  CHP("CHP"),
  CLP("CLP");

  public String toString()
  {
    return label;
  }

  private String label;
  private OFAEnums$VPVariable(String label)
  {
    this.label = label;
  }
}
