/*
 * Keeps one shared, insertion-ordered map from currency code to rate. readRates fills it from
 * JSON, and getRate and toJson read it. Each of the three locks the map while it touches it.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import json.JsonObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maintains the current interest rates for each currency.
 */
public final class InterestRates
{
  /**
   * An unknown currency falls back to the USD rate, and to 0 when USD is also absent.
   */
  public static double getRate(String currency) {
    synchronized(rates) {
      Double rate;
      if ( (rate = (Double)rates.get(currency)) == null) {
        // default to US rate
        return (rate = (Double)rates.get("USD")) == null ? 0 : rate.doubleValue();
      }
      return rate.doubleValue();
    }
  }

  /**
   * Null JSON values are skipped, and a currency read again keeps its place in the map. On a parse
   * or type error the warning is logged, and rates stored before the error remain.
   */
  public static void readRates(String json) {
    json = CommonUtils.normalize(json);
    if (CommonUtils.isEmpty(json)) return;
    try {
      JsonObject obj = new JsonObject(json);
      for(Iterator it = obj.keys(); it.hasNext(); ) {
        String currency = CommonUtils.asString(it.next());
        if (obj.isNull(currency)) continue;
        double rate = obj.getDouble(currency); 
        synchronized(rates) {
          rates.put(currency, rate);
        }
      }
    }
    catch(Exception e) {
      CommonUtils.AppLogger.warning("InterestRates::read() bad json string: "+json);
    }
  }

  /**
   * For USD 0.05 followed by EUR 0.03 this returns { "USD":0.05, "EUR":0.03 }.
   */
  public static String toJson() {
    String str = "{";
    boolean first = true;
    synchronized(rates) {
      for(String currency: (Set<String>)rates.keySet()) {
        if (first) first = false;
        else str += ",";
        str += " \""+currency+"\":"+rates.get(currency);
      }
    }
    str += " }";
    return str;
  }

  private static Map rates = new LinkedHashMap();
}
