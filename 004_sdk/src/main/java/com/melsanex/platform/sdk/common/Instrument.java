package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.Service;

import java.util.TimeZone;

/** A traded instrument as studies and strategies see it: symbol, tick rules, quotes and sessions. */
public interface Instrument
{
  String getSymbol();
  String getExchangeSymbol();
  InstrumentType getType();
  /** The service that trades this instrument, null when none serves it. */
  Service getBroker();
  int getDefaultQuantity();
  double getTickSize();
  double getPointSize();
  /** Rounds a price to this instrument's tick size. */
  float round(float value);
  double round(double value);
  /** Formats a price with this instrument's precision. */
  String format(float value);
  String format(double value);
  /** Profit or loss of a price difference over a signed quantity. */
  double calcPnL(double priceDiff, int quantity);
  /** Commission for a fill of the quantity; an instrument without a commission schedule charges none. */
  default double calcCommission(int quantity) { return 0; }
  float getLastPrice();
  float getBidPrice();
  float getAskPrice();
  float getChange();
  int getLastSize();
  int getAskSize();
  int getBidSize();
  float getSpread();
  float getHigh();
  float getLow();
  float getOpen();
  float getPreviousClose();
  long getLastTimestamp();
  float getMidpoint();
  float getBuyPrice();
  float getSellPrice();
  long getStartOfDay(long time, boolean rth);
  long getEndOfDay(long time, boolean rth);
  long getStartOfWeek(long time, boolean rth);
  long getEndOfWeek(long time, boolean rth);
  long getStartOfMonth(long time, boolean rth);
  long getEndOfMonth(long time, boolean rth);
  TimeZone getTimeZone();
}
