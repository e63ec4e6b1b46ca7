/*
 * Toggles the DOM panel on an AnalysisHost owner. reset computes the inverse of the owner's state
 * once. In multi-dock mode it applies that to every AnalysisHost in the dock station; otherwise it
 * applies it to the owner alone. refresh enables the action only when the host has an instrument,
 * trading is available for it and the DOM entitlement is held.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.Iterator;
import com.melsanex.common.ui.dock.DockItem2;

public final class ToggleInstrumentAction
  extends BaseAction
{
  public ToggleInstrumentAction(Object owner)
  {
    super(owner, ChartActions.SHOW_DOM_PANEL);
    // The initial selection is read only when an owner is set.
    if (getOwner() != null) {
      setSelected(((AnalysisHost)getOwner()).isDomPanelShown());
    }
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    // Computed from the owner alone, so docked hosts in different states all end up with the same
    // value.
    boolean shown = !host.isDomPanelShown();
    if (host.isMultiDock()) {
      for (Object it = host.getDockStation().getDockItems().iterator(); ((Iterator)it).hasNext();)
      {
        DockItem2 item = (DockItem2)((Iterator)it).next();
        // Non-host dock items are skipped.
        if ((item.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)item.getComponent()).setDomPanelShown(shown);
        }
      }
    } else {
      host.setDomPanelShown(shown);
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
    setSelected(host.isDomPanelShown());
    MWInstrument instrument = host.getInstrument();
    // All three conditions must hold. A null instrument short-circuits before the trading check.
    setEnabled((instrument != null) && (ServiceHome.isTradingAvailableFor(instrument)) && (Entitlements.hasDom()));
  }
}
