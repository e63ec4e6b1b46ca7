/*
 * Toggles the TS panel on an AnalysisHost owner. reset inverts the owner's state; in multi-dock
 * mode it applies the result to every AnalysisHost in the dock station, otherwise only to the
 * owner. refresh enables the action only when the host has an instrument and the time-sales
 * entitlement is held.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;

import java.util.Iterator;

public final class ToggleGroupAction
  extends BaseAction
{
  public ToggleGroupAction(Object owner)
  {
    super(owner, ChartActions.SHOW_TS_PANEL);
    // The initial selection is read only when an owner is set.
    if (getOwner() != null) {
      setSelected(((AnalysisHost)getOwner()).isTsPanelShown());
    }
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    // One value for all hosts. For example, if the owner's panel is shown, every docked host hides
    // it.
    boolean shown = !host.isTsPanelShown();
    if (host.isMultiDock()) {
      for (Object it = host.getDockStation().getDockItems().iterator(); ((Iterator)it).hasNext();)
      {
        DockItem2 item = (DockItem2)((Iterator)it).next();
        // Dock items holding other components are left alone.
        if ((item.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)item.getComponent()).setTsPanelShown(shown);
        }
      }
    } else {
      host.setTsPanelShown(shown);
    }
    setSelected(shown);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost host = (AnalysisHost)getOwner();
    if (host == null)
    {
      // Without an owner the action is disabled and cleared.
      setEnabled(false);
      setSelected(false);
      return;
    }
    setSelected(host.isTsPanelShown());
    setEnabled((host.getInstrument() != null) && (Entitlements.hasTimeSales()));
  }
}
