package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;

import java.util.Iterator;

/**
 * Shows or hides the component window.
 */
public final class ToggleAutoScaleAction
  extends BaseAction
{
  public ToggleAutoScaleAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_COMPONENT_WINDOW);
    // Whether the action is enabled depends only on the advanced-component entitlement, never on
    // the owner.
    setEnabled(Entitlements.hasAnyAdvComponent());
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // The new value is taken from the owner and applied to every docked AnalysisHost, so they all
    // match afterwards.
    boolean bool = !localAnalysisHost.isComponentWindowShown();
    if (localAnalysisHost.isMultiDock())
    {
      for (Object localObject = localAnalysisHost.getDockStation().getDockItems().iterator(); ((Iterator)localObject).hasNext();)
      {
        DockItem2 localDockItem2 = (DockItem2)((Iterator)localObject).next();
        if ((localDockItem2.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)localDockItem2.getComponent()).setComponentWindowShown(bool);
        }
      }
    }
    else {
      localAnalysisHost.setComponentWindowShown(bool);
    }
    setSelected(bool);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    if (localAnalysisHost == null) {
      setSelected(false);
    } else {
      setSelected(localAnalysisHost.isComponentWindowShown());
    }
    // This is set after the selection, so it wins over whatever super.refresh decided about the
    // enabled state.
    setEnabled(Entitlements.hasAnyAdvComponent());
  }
}
