package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.Iterator;
import com.melsanex.common.ui.dock.DockItem2;

/**
 * Shows or hides the DOM panel.
 */
public final class ToggleInstrumentAction
  extends BaseAction
{
  public ToggleInstrumentAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_DOM_PANEL);
    if (getOwner() != null) {
      // The first selection is set only when there is an owner; otherwise refresh sets it later.
      setSelected(((AnalysisHost)getOwner()).isDomPanelShown());
    }
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // The new value is taken from the owner and applied to every docked AnalysisHost, so all of
    // them end in the same state.
    boolean bool = !localAnalysisHost.isDomPanelShown();
    if (localAnalysisHost.isMultiDock()) {
      for (Object localObject = localAnalysisHost.getDockStation().getDockItems().iterator(); ((Iterator)localObject).hasNext();)
      {
        DockItem2 localDockItem2 = (DockItem2)((Iterator)localObject).next();
        if ((localDockItem2.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)localDockItem2.getComponent()).setDomPanelShown(bool);
        }
      }
    } else {
      localAnalysisHost.setDomPanelShown(bool);
    }
    setSelected(bool);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    if (localAnalysisHost == null)
    {
      setEnabled(false);
      setSelected(false);
      return;
    }
    setSelected(localAnalysisHost.isDomPanelShown());
    MWInstrument localMWInstrument = localAnalysisHost.getInstrument();
    // This is enabled only when there is an instrument, trading is available for it, and the DOM
    // entitlement is present.
    setEnabled((localMWInstrument != null) && (ServiceHome.isTradingAvailableFor(localMWInstrument)) && (Entitlements.hasDom()));
  }
}
