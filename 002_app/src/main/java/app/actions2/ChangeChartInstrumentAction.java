/*
 * Asks the user for one instrument and puts it on the chart of the current chart window, with the
 * reach set by the chart's link. reset takes the first pick from
 * ComponentFactory.chooseInstruments on the first provider's primary connection. What happens next
 * depends on whether the window has a chart and on that chart's link.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

public final class ChangeChartInstrumentAction extends BaseAction
{
  public ChangeChartInstrumentAction(Component parent)
  {
    super(parent, ChartActions.SEARCH_INSTRUMENT);
  }

  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getFrame();
    if (window == null) return;
    ServiceInstance service = ServiceHome.getFirstProvider();
    List addedInstruments = ComponentFactory.chooseInstruments(getContainer(), service.getPrimaryConnection(), true);
    if (CommonUtils.isEmpty(addedInstruments)) return;
    MWInstrument newInstrument = MWInstrument.create((MWInstrument)addedInstruments.get(0));
    AnalysisHost chart = window.getDataSource();
    // With no chart, the window is asked to find a data source for the instrument instead.
    if (chart == null)
    {
      window.findDataSource(newInstrument);
      return;
    }
    // A null link, or one that ChartDefaults.isChartLinked accepts, changes only this chart.
    if (chart.getChartLink() == null)
    {
      chart.setInstrument(newInstrument, true);
      return;
    }
    if (ChartDefaults.isChartLinked(chart.getChartLink()))
    {
      chart.setInstrument(newInstrument, true);
      return;
    }
    // LINK_ALL inside a docked console sets every unlocked docked chart, or only this one if the
    // console is locked; other links go to applyLinkedInstrument.
    if ((chart.getChartLink() == Enums.ChartLink.LINK_ALL) && ((window instanceof DockableConsoleFrame)))
    {
      DockableConsoleFrame frame = (DockableConsoleFrame)window;
      if (frame.isLocked2())
      {
        chart.setInstrument(newInstrument, true);
        return;
      }
      Iterator iter = frame.getDockedComponents().iterator();
      while (iter.hasNext())
      {
        AnalysisHost ch = (AnalysisHost)iter.next();
        if (ch.isLocked())
          continue;
        ch.setInstrument(newInstrument, true);
      }
    }
    else
    {
      ComponentFactory.applyLinkedInstrument(chart.getChartLink(), newInstrument, window);
    }
  }
}
