package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;

import java.util.Iterator;

/**
 * Shows or hides the bird's-eye view.
 */
public final class ToggleSelectedAction
  extends ChartAction
{
  public ToggleSelectedAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_BIRDS_EYE_VIEW);
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = getChartPanel();
    // The new value comes from the chart panel's host and is applied to every docked host, so they
    // stay in step.
    boolean bool = !localAnalysisHost.isBirdsEyeViewShown();
    if ((getFrame() instanceof ChartFrame)) {
      // In a ChartFrame, every docked component is treated as an AnalysisHost. In any other frame,
      // only this host changes.
      for (Object localObject = ((ChartFrame)getFrame()).getDockedComponents().iterator(); ((Iterator)localObject).hasNext();)
      {
        AnalysisHost localAnalysisHost2 = (AnalysisHost)((Iterator)localObject).next();
        localAnalysisHost2.setBirdsEyeViewShown(bool);
      }
    } else {
      localAnalysisHost.setBirdsEyeViewShown(bool);
    }
    setSelected(bool);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost localAnalysisHost = getChartPanel();
    // Without a host the control is only cleared; its enabled state is left to super.refresh.
    if (localAnalysisHost == null)
    {
      setSelected(false);
      return;
    }
    setSelected(localAnalysisHost.isBirdsEyeViewShown());
  }
}
