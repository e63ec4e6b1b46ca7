/*
 * Reads bars by index: prices, bid and ask prices, volume, open interest, and start and end times.
 * It also computes period statistics at an index, such as averages, extremes and ATR. Studies
 * store and read typed values under keys per index, mark indexes complete, and set bar, path and
 * price bar colors.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.awt.Color;
import java.util.List;

/**
 * The bars of a chart and the values studies store per bar index. Keys are any objects (mostly
 * the studies' value enums); a BarInput key reads the bar itself.
 */
public interface DataSeries
{
  BarSize getBarSize();
  /**
   * Getters that return Double, Float or Boolean are boxed, so their results can be null; the
   * primitive getters that take a def argument cannot return null.
   */
  Boolean getBoolean(int index, Object key);
  Color getPriceBarColor(int index);
  Double atr(int index, int period);
  Double atr(int period);
  /**
   * Each period helper from ema down to vwma takes an index, a period and an input key; ma also
   * takes the MAMethod.
   */
  Double ema(int index, int period, Object input);
  Double getDouble(Object input);
  Double getDouble(int index, BarInput input, Instrument instrument);
  Double getDouble(int index, Object key);
  Double getDouble(long time, Object input);
  Double highest(int index, int period, Object input);
  Double highestVisible(Object input);
  Double lowest(int index, int period, Object input);
  Double lowestVisible(Object input);
  Double ma(MAMethod method, int index, int period, Object input);
  Double roc(int index, int period, BarInput input, Instrument instrument);
  Double roc(int index, int period, Object input);
  Double sma(int index, int period, Object input);
  Double smma(int index, int period, Object input);
  Double std(int index, int period, Object input);
  Double stochasticK(int index, int period);
  Double sum(int index, int period, Object input);
  Double vwma(int index, int period, Object input);
  Float getFloat(int index, BarInput input, Instrument instrument);
  Float getNegativeDM(int index);
  Float getPositiveDM(int index);
  Float getRange(int index);
  Float getTrueRange(int index);
  Float getTypicalPrice(int index);
  Instrument getInstrument();
  List calcSwingPoints(boolean high, int width);
  List calcSwingPoints(int width);
  Object getValue(int index, Object key);
  boolean getBoolean(Object key, boolean def);
  boolean getBoolean(int index, Object key, boolean def);
  boolean hasData();
  boolean isBarComplete(int index);
  /**
   * Completion is read and set per index, or per index and key; setComplete with a boolean can
   * clear it as well as set it.
   */
  boolean isComplete(int index);
  boolean isComplete(int index, Object key);
  boolean isLastBarComplete();
  boolean isLatestData();
  double getDouble(int index, Object key, double def);
  float getAskClose(int index);
  float getAskHigh(int index);
  float getAskLow(int index);
  float getAskOpen(int index);
  float getBidClose(int index);
  float getBidHigh(int index);
  float getBidLow(int index);
  float getBidOpen(int index);
  float getClose();
  float getClose(int index);
  float getClose(int index, Instrument instrument);
  float getFloat(int index, Object key, float def);
  float getHigh(int index);
  float getHigh(int index, Instrument instrument);
  float getLow(int index);
  float getLow(int index, Instrument instrument);
  float getOpen();
  float getOpen(int index);
  float getOpen(int index, Instrument instrument);
  float getRealHigh(int index);
  float getRealLow(int index);
  float mfm(int index);
  /**
   * Takes a time and gives an index, while getStartTime and getEndTime go from an index to a time.
   */
  int findIndex(long time);
  int getEndIndex();
  int getInt(int index, Object key);
  int getStartIndex();
  int size();
  long getEndTime(int index);
  long getOpenInterest(int index);
  long getStartTime(int index);
  long getVisibleEndTime();
  long getVisibleStartTime();
  long getVolume(int index);
  /**
   * Bar and path colors take a key, so each key has its own color per index; setPriceBarColor has
   * no key and colors the price bar, with or without an index.
   */
  void setBarColor(int index, Object key, Color color);
  void setBoolean(Object key, Boolean value);
  void setBoolean(int index, Object key, Boolean value);
  void setComplete(int index);
  void setComplete(int index, Object key, boolean complete);
  void setComplete(int index, boolean complete);
  void setDouble(Object key, Double value);
  void setDouble(int index, Object key, Double value);
  void setFloat(int index, Object key, Float value);
  /**
   * setInt takes a primitive, so unlike setDouble, setFloat and setBoolean it cannot store null.
   */
  void setInt(int index, Object key, int value);
  void setPathColor(int index, Object key, Color color);
  void setPriceBarColor(Color color);
  void setPriceBarColor(int index, Color color);
  void setValue(int index, Object key, Object value);
}
