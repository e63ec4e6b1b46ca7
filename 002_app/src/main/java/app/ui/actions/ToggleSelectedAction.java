/*
 * Toggles the birds-eye view. reset inverts the state of the host from getChartPanel. When the
 * frame is a ChartFrame, the result goes to each of its docked components; otherwise it goes only
 * to that host. refresh mirrors the host's state.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;

import java.util.Iterator;

public final class ToggleSelectedAction
  extends ChartAction
{
  public ToggleSelectedAction(Object owner)
  {
    super(owner, ChartActions.SHOW_BIRDS_EYE_VIEW);
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = getChartPanel();
    // A single value goes to every docked component, so mixed states become uniform.
    boolean shown = !host.isBirdsEyeViewShown();
    if ((getFrame() instanceof ChartFrame)) {
      for (Object it = ((ChartFrame)getFrame()).getDockedComponents().iterator(); ((Iterator)it).hasNext();)
      {
        // Each docked component is treated as an AnalysisHost.
        AnalysisHost dockedHost = (AnalysisHost)((Iterator)it).next();
        dockedHost.setBirdsEyeViewShown(shown);
      }
    } else {
      host.setBirdsEyeViewShown(shown);
    }
    setSelected(shown);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost host = getChartPanel();
    if (host == null)
    {
      // With no host only the selection is cleared. Enablement is left as the base refresh set it.
      setSelected(false);
      return;
    }
    setSelected(host.isBirdsEyeViewShown());
  }
}
