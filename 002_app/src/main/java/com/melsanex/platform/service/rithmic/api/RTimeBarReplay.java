/*
 * Holds the result code and the start and end times of a bar replay request, and prints them with
 * both times formatted.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.CommonUtils;

/**
 * This class represents a bar replay completion notification.
 *
 */
public class RTimeBarReplay {
  public String reqId;
  public String symbol;
  public String exchange;
  public int code;
  public int startSeconds;
  public int endSeconds;

  @Override
  public String toString() {
    // Both epoch-second values are widened to long before they are scaled to milliseconds, so
    // large values do not overflow int.
    long start = (long)startSeconds*1000;
    long end = (long)endSeconds*1000;

    StringBuilder sb = new StringBuilder().append("REPLAY BAR ").append(reqId).append(' ');
    sb.append(symbol).append(':').append(exchange)
      .append(" start: ").append(CommonUtils.formatTimestamp(start)).append(" end: ").append(CommonUtils.formatTimestamp(end))
      .append(" code: ").append(code);
    return sb.toString();
  }
}
