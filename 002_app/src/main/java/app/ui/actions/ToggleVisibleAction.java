package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;

import java.util.Iterator;

/**
 * Shows or hides the bar size selector.
 */
public final class ToggleVisibleAction
  extends BaseAction
{
  public ToggleVisibleAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_BAR_SIZE_SELECTOR);
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // The new value comes from the owner and is applied to every docked component, so all of them
    // end up the same.
    boolean bool = !localAnalysisHost.isBarSizeSelectorShown();
    if ((getFrame() instanceof ChartFrame)) {
      // In a ChartFrame, every docked component is cast to AnalysisHost. A docked component of any
      // other type would throw here.
      for (Object localObject = ((ChartFrame)getFrame()).getDockedComponents().iterator(); ((Iterator)localObject).hasNext();)
      {
        AnalysisHost localAnalysisHost2 = (AnalysisHost)((Iterator)localObject).next();
        localAnalysisHost2.setBarSizeSelectorShown(bool);
      }
    } else {
      localAnalysisHost.setBarSizeSelectorShown(bool);
    }
    setSelected(bool);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // Without a host the control is only cleared; its enabled state is left to super.refresh.
    if (localAnalysisHost == null)
    {
      setSelected(false);
      return;
    }
    setSelected(localAnalysisHost.isBarSizeSelectorShown());
  }
}
