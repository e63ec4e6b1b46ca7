package com.melsanex.platform.sdk.common;

import java.util.TimeZone;

/** What a study sees of its chart: the data series, the instrument, the time and the signals. */
public interface DataContext
{
  long getCurrentTime();
  TimeZone getTimeZone();
  Instrument getInstrument();
  DataSeries getDataSeries();
  DataSeries getDataSeries(BarSize size);
  /** Raises the signal key at the bar index with a message and a value. */
  void signal(int index, Object key, String message, Object value);
  boolean isSignalEnabled(Object key);
  boolean isLoadingData();
  Defaults getDefaults();
  boolean isRTH();
}
