/*
 * Toggles the component window on an AnalysisHost owner. The new state is the inverse of the
 * owner's current state. In multi-dock mode it goes to every AnalysisHost among the dock station's
 * items so they stay in step; otherwise only the owner changes. Enablement depends on the
 * advanced-component entitlement.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;

import java.util.Iterator;

public final class ToggleAutoScaleAction
  extends BaseAction
{
  public ToggleAutoScaleAction(Object owner)
  {
    super(owner, ChartActions.SHOW_COMPONENT_WINDOW);
    setEnabled(Entitlements.hasAnyAdvComponent());
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    // Computed once from the owner, so every docked host gets the same value. For example, if the
    // owner is shown, all are hidden, even hosts that were already hidden.
    boolean shown = !host.isComponentWindowShown();
    if (host.isMultiDock())
    {
      for (Object it = host.getDockStation().getDockItems().iterator(); ((Iterator)it).hasNext();)
      {
        DockItem2 item = (DockItem2)((Iterator)it).next();
        // Dock items that hold other kinds of components are skipped.
        if ((item.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)item.getComponent()).setComponentWindowShown(shown);
        }
      }
    }
    else {
      host.setComponentWindowShown(shown);
    }
    setSelected(shown);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost host = (AnalysisHost)getOwner();
    // A null owner only clears the selection. The enabled state is still set below.
    if (host == null) {
      setSelected(false);
    } else {
      setSelected(host.isComponentWindowShown());
    }
    setEnabled(Entitlements.hasAnyAdvComponent());
  }
}
