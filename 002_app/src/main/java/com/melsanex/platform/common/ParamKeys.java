/*
 * Names parameters as DataField constants, each built from a string name. The interface extends
 * ColumnKeys, so an implementing class, or a reference through ParamKeys, reaches both sets of
 * keys. As interface fields these are implicitly public, static and final, and every implementer
 * shares the same instances.
 */
package com.melsanex.platform.common;

import base.DataField;
import com.melsanex.common.ColumnKeys;

public interface ParamKeys extends ColumnKeys
{
  /**
   * Most constants here are built from their own name as the string; the few that differ are noted
   * where they stand.
   */
  public static final DataField ACCOUNT_ID       = new DataField("ACCOUNT_ID");
  /**
   * BAR, BAR_SIZE and BARS carry three distinct names.
   */
  public static final DataField BAR              = new DataField("BAR");
  public static final DataField BAR_SIZE         = new DataField("BAR_SIZE");
  public static final DataField MAX_BARS         = new DataField("MAX_BARS");
  public static final DataField MIN_BARS         = new DataField("MIN_BARS");
  public static final DataField MIN_START_TIME   = new DataField("MIN_START_TIME");
  public static final DataField BARS             = new DataField("BARS");
  public static final DataField ALL_AVAILABLE_DATA = new DataField("ALL_AVAILABLE_DATA");
  public static final DataField ORDER_PRESET     = new DataField("ORDER_PRESET");
  public static final DataField COMMISSION       = new DataField("COMMISSION");
  /**
   * INSTRUMENT, INSTRUMENTS, NEW_INSTRUMENT, BASE_INSTRUMENT and INSTRUMENT_ID are five distinct
   * names, so each is its own key.
   */
  public static final DataField INSTRUMENT       = new DataField("INSTRUMENT");
  public static final DataField INSTRUMENTS      = new DataField("INSTRUMENTS");
  public static final DataField NEW_INSTRUMENT   = new DataField("NEW_INSTRUMENT");
  public static final DataField BASE_INSTRUMENT  = new DataField("BASE_INSTRUMENT");
  public static final DataField DATA_MANAGER     = new DataField("DATA_MANAGER");
  public static final DataField INSTRUMENT_ID    = new DataField("INSTRUMENT_ID");
  public static final DataField ANALYSIS         = new DataField("ANALYSIS");
  public static final DataField TEMPLATE         = new DataField("TEMPLATE");
  public static final DataField VIEW_ID          = new DataField("VIEW_ID");
  public static final DataField WATCHLIST        = new DataField("WATCHLIST");
  public static final DataField SCAN             = new DataField("SCAN");
  /**
   * Stored under the name "BACKTEST", not "STRATEGY_ANALYSIS". Anything that matches parameters by
   * their string must use "BACKTEST".
   */
  public static final DataField STRATEGY_ANALYSIS   = new DataField("BACKTEST");
  public static final DataField AUTO_TRAIL       = new DataField("AUTO_TRAIL");
  public static final DataField ALERT            = new DataField("ALERT");
  public static final DataField ALERT_HISTORY    = new DataField("ALERT_HISTORY");
  public static final DataField MFRAME           = new DataField("MFRAME");
  /**
   * Stored under "STUDY_DEFAULT" rather than the constant's own name.
   */
  public static final DataField ELEMENT_DEFAULT  = new DataField("STUDY_DEFAULT");
  public static final DataField TRADING_HOURS    = new DataField("TRADING_HOURS");
  public static final DataField TRADE_HISTORY    = new DataField("TRADE_HISTORY");
  /**
   * INSTRUMENT_TYPE and INSTR_TYPE, further down, carry different names and are separate keys.
   */
  public static final DataField INSTRUMENT_TYPE  = new DataField("INSTRUMENT_TYPE");
  public static final DataField EXCHANGE         = new DataField("EXCHANGE");
  public static final DataField NEWS_HISTORY     = new DataField("NEWS_HISTORY");
  public static final DataField NEWS_SOURCE      = new DataField("NEWS_SOURCE");
  public static final DataField SYMBOL           = new DataField("SYMBOL");
  /**
   * DATA_START, PRIOR_START and DATA_END are three separate names, as are START_DAY and END_DAY
   * below.
   */
  public static final DataField DATA_START       = new DataField("DATA_START");
  public static final DataField PRIOR_START      = new DataField("PRIOR_START");
  public static final DataField DATA_END         = new DataField("DATA_END");
  public static final DataField RTH              = new DataField("RTH");
  public static final DataField USERID           = new DataField("USERID");
  public static final DataField SERVICE_TYPE     = new DataField("SERVICE_TYPE");
  public static final DataField REPLACE_EXISTING = new DataField("REPLACE_EXISTING");
  public static final DataField DATA_IMPORT      = new DataField("DATA_IMPORT");
  public static final DataField START_DAY        = new DataField("START_DAY");
  public static final DataField END_DAY          = new DataField("END_DAY");
  public static final DataField DESCRIPTION      = new DataField("DESCRIPTION");
  /**
   * Distinct from INSTRUMENT_TYPE above; code that sets one of the two does not set the other.
   */
  public static final DataField INSTR_TYPE       = new DataField("INSTR_TYPE");
  public static final DataField CURRENCY         = new DataField("CURRENCY");

}
