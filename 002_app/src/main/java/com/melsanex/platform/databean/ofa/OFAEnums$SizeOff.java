/*
 * Reference choices, each shown by toString as its label; the three paired choices join two names
 * with a slash. valueOf parses the constant name, such as USD_LSD, not the label.
 */
package com.melsanex.platform.databean.ofa;

public enum OFAEnums$SizeOff 
{
  VWAP("VWAP"),
  CWAP("CWAP"),
  POC("POC"),
  USD_LSD("USD/LSD"),
  VHP_VLP("VHP/VLP"),
  CHP_CLP("CHP/CLP");

  public String toString()
  {
    return label;
  }

  private String label;
  private OFAEnums$SizeOff(String label)
  {
    this.label = label;
  }
}
