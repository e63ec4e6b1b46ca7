/*
 * Fetches closing data for one dependency's instrument and stores it as a list in a map shared
 * with the caller, keyed by that instrument's id.
 */
package com.melsanex.platform.databean;

import app.chart.BarDataManager;
import com.melsanex.common.CommonUtils;
import task.AbstractTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedSet;

final class ClosingDataTask extends AbstractTask
{

  ClosingDataTask(MWInstrument$Dependency dep, int count, long from, boolean extHours, BarDataManager manager, Map resultMap)
  {
    dependency = dep;
    barCount = count;
    fromTime = from;
    extendedHours2 = extHours;
    barSize = manager;
    results = resultMap;
  }

  @Override
  public final void execute()
  {
    SortedSet items = InstrumentHome.getClosingData(dependency.instr, barCount, fromTime, extendedHours2, barSize);
    // An empty result adds no entry, so the map holds only instruments that returned data; the
    // sorted set is copied into a list that keeps its order.
    if (!CommonUtils.isEmpty(items))
      results.put(dependency.instr.getId(), new ArrayList(items));
  }

  private boolean extendedHours2;
  private int barCount;
  private BarDataManager barSize;
  private long fromTime;
  private Map results;
  private MWInstrument$Dependency dependency;
}
