/*
 * Holds reference data for one instrument and prints a summary that starts with product code,
 * underlying and symbol joined by dashes.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * This class represents reference data for an instrument.
 *
 */
public class RRefData {
  
  public String symbol;
  public String exchange;
  public String productCode;
  public String instrumentType;
  public String expiration;
  public String currency;
  public String description;
  public double singlePointValue;
  public String codeStr;
  public int code;
  public int seconds;

  // For Options only
  public double strikePrice;
  public String putCallIndicator;
  public String underlying;

  @Override
  public String toString() {
    // Every field except code and seconds appears here; if the option fields are left unset, the
    // strike prints as 0.0 and the underlying and putCall parts print as null.
    return productCode+"-"+underlying+"-"+symbol+":"+exchange+" "+currency+
           "  pv: "+singlePointValue+" strike: "+strikePrice+" expires: "+expiration+" putCall: "+putCallIndicator+
           " codeStr: "+codeStr+" type: "+instrumentType+" description: "+description;
  }

}
