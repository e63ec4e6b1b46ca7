package com.melsanex.platform.ui.component;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javafx.geometry.Pos;
import javafx.scene.control.Label;

import app.chart2.ChartLabel;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.service.ServiceHome;

/**
 * A label that updates once a second to contain the current date and time.
 */
public final class ClockLabel extends Label
{
  /**
   * Default constructor.
   */
  public ClockLabel()
  {
    getStyleClass().add("clock");
    setAlignment(Pos.CENTER_RIGHT);
    // Guarded by the list's own lock, the same one snapshotClocks takes when the timer reads it.
    synchronized(clocks) {clocks.add(this);}
    // Show the time at once rather than waiting up to a second for the first tick.
    setText(ComponentFactory.formatTime(ServiceHome.getCurrentTime(), TimeZone.getDefault()));
  }


  /**
   * A thread-safe snapshot of the current list of clocks. This is used to avoid 
   * ConcurrentModificationExceptions.
   *
   * @return the snapshot list of clocks
   */
  private static List snapshotClocks()
  {
    synchronized(clocks) {return new ArrayList(clocks);}
  }


  /**
   * A thread-safe snapshot of the current list of clock listeners. This is used to avoid 
   * ConcurrentModificationExceptions.
   *
   * @return the snapshot list of clock listeners
   */
  private static List snapshotClockListeners()
  {
    synchronized(clockListeners) {return new ArrayList(clockListeners);}
  }
  

  

  /** Adds a chart label that the clock refreshes on each tick. */
  public static void register(ChartLabel label)
  {
    synchronized(clockListeners) {if (!clockListeners.contains(label)) clockListeners.add(label);}
  }

  public static void unregister(ChartLabel label)
  {
    synchronized(clockListeners) {clockListeners.remove(label);}
  }

  // Internals
  private static List<ClockLabel> clocks = new ArrayList();
  private static List clockListeners = new ArrayList();

  static
  {
    // First tick is aimed at the next whole second: the current millis truncated to the second
    // plus 1000. For example, a time ending in .400 gives the following .000.
    long delay = CommonUtils.truncateToSecond(System.currentTimeMillis()) + 1000;
    Context.getLogWriter().schedule(() -> UiUtil.runOnUiThread(() -> {
      // Formatted once per tick, so every clock shows the same string.
      String time = ComponentFactory.formatTime(ServiceHome.getCurrentTime(), TimeZone.getDefault());
      // Iterate a copy so clocks added during the tick cannot cause a
      // ConcurrentModificationException.
      for(ClockLabel clock : (List<ClockLabel>)snapshotClocks()) {
        clock.setText(time);
      }
      for(ChartLabel listener : (List<ChartLabel>)snapshotClockListeners()) {
        // A failing listener is logged, and the remaining listeners still refresh.
        try {
          listener.refresh8();
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }), delay, 1000);

  }

}
