/*
 * Repeating task that Dockable's static initializer schedules once a second; it formats the
 * current service time once and gives the same text to every registered Dockable, then refreshes
 * every registered ChartLabel.
 */
package com.melsanex.platform.ui.component;

import app.chart2.ChartLabel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.service.ServiceHome;
import task.AbstractTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;

final class DeleteWatchListCommand extends AbstractTask
{
  @Override
  public final void execute()
  {
    String text = ComponentFactory.formatTime(ServiceHome.getCurrentTime(), TimeZone.getDefault());
    // Iterates copies of the synchronized lists so registration can change while the loop runs; a
    // label that throws has its exception printed and the remaining labels are still refreshed.
    Iterator iter = new ArrayList(Dockable.instances).iterator();
    while(iter.hasNext())
    {
      Dockable dockable = (Dockable)iter.next();
      dockable.setText(text);
      dockable.repaint();
    } 
    iter = new ArrayList(Dockable.chartLabels).iterator();
    while(iter.hasNext())
    {
      ChartLabel chartLabel = (ChartLabel)iter.next();
      try
      {
        chartLabel.refresh8();
      }catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
}
