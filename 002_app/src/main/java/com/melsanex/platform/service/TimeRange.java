/*
 * Describes one history request (type, symbol, start, end, intraday) so that a new request can be
 * checked against one that is already loaded.
 */
package com.melsanex.platform.service;

final class TimeRange
{
  private int type;
  int symbolId;
  private long startTime;
  long endTime;
  private boolean intraday;

  TimeRange(int type, int symbolId, long startTime, long endTime, boolean intraday)
  {
    this.type = type;
    this.symbolId = symbolId;
    this.startTime = startTime;
    this.endTime = endTime;
    this.intraday = intraday;
  }

  /**
   * Another range is covered when type, symbol and intraday match, it starts no earlier, and it
   * ends no later. If the other range reaches the current time, this range must reach it too.
   * Example: this range is 100–200 and now is 1000; 150–180 is covered; 150–1200 is not, since 200
   * < 1000.
   */
  final boolean covers(TimeRange other)
  {
    if (symbolId != other.symbolId || type != other.type || intraday != other.intraday)
      return false;
    if (other.startTime < startTime)
      return false;
    long currentTime = ServiceHome.getCurrentTime(); 
    if (other.endTime >= currentTime)  // An open range request
      if (endTime >= currentTime)
        return true;
      else
        return false;
    if (other.endTime > endTime)
      return false;
    
    return true;
  }
  
  @Override
  public final String toString()
  {
    return type + ":" + symbolId + ":" + startTime + ":" + endTime + ":" + intraday;
  }
}
