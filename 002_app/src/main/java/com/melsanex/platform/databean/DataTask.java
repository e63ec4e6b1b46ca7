/*
 * Runs one InstrumentHome.getData request as a task and puts the result into a map supplied by the
 * caller. getData receives both the given instrument and the dependency's instrument. The entry is
 * keyed by the dependency instrument's id, so tasks for different dependencies that share one map
 * each add their own key.
 */
package com.melsanex.platform.databean;

import app.chart.BarDataManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;
import task.AbstractTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedSet;

final class DataTask extends AbstractTask
{

  DataTask(MWInstrument instrument1, MWInstrument$Dependency dependency1, BarSize barSize1, int i, int j, long l, long l1, long l2, boolean
      flag2, BarDataManager tfilter, Map map2)
  {   
    instrument = instrument1;
    dependency = dependency1;
    barSize = barSize1;
    barCount = i;
    extra = j;
    fromTime = l;
    toTime = l1;
    step = l2;
    extendedHours3 = flag2;
    filter = tfilter;
    results = map2;
  }

  @Override
  public final void execute()
  {
    SortedSet items = InstrumentHome.getData(instrument, dependency.instr, barSize, barCount, extra, fromTime, toTime, step, extendedHours3, filter);
    // Nothing is stored when no items come back.
    if (!CommonUtils.isEmpty(items))
      results.put(dependency.instr.getId(), new ArrayList(items));
  }

  private boolean extendedHours3;
  private int barCount;
  private int extra;
  private BarDataManager filter;
  private BarSize barSize;
  private long fromTime;
  private long toTime;
  private long step;
  private Map results;
  private MWInstrument instrument;
  private MWInstrument$Dependency dependency;
}
