/*
 * Mutable record handed to RCallbacks.onAlert. Its int type shares the value space of the ALERT_
 * constants in RApi, and toString joins all seven fields into one line.
 */
package com.melsanex.platform.service.rithmic.api;

/** Alerts for server connections, login and status of sessions */
public class RAlertInfo
{
  public int type;
  public int connectionId;
  public int code;
  public String exchange;
  public String message;
  public String codeStr;
  public String symbol;

  @Override
  public String toString()
  {
    return "RAlertInfo() type: " + type + " connectionId: " + connectionId + " code: " + code + " exchange: " + exchange +
           " msg: " + message + " codeStr: " + codeStr + " symbol: " + symbol;
  }
}
