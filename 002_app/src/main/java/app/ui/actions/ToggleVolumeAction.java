package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.service.ServiceHome;

import java.util.Iterator;

/**
 * Shows or hides the trade panel.
 */
public final class ToggleVolumeAction extends BaseAction
{
  public ToggleVolumeAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_TRADE_PANEL);
    if (getOwner() != null) {
      // The first selection is set only when there is an owner; otherwise refresh sets it later.
      setSelected(((AnalysisHost)getOwner()).isTradePanelShown());
    }
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // The new value is taken from the owner and applied to every host, so all docked hosts end up
    // in the same state.
    boolean bool = !localAnalysisHost.isTradePanelShown();
    // In a multi-dock station, every docked AnalysisHost is switched; items of other kinds are
    // left alone.
    if (localAnalysisHost.isMultiDock()) {
      for (Object localObject = localAnalysisHost.getDockStation().getDockItems().iterator(); ((Iterator)localObject).hasNext();)
      {
        DockItem2 localDockItem2 = (DockItem2)((Iterator)localObject).next();
        if ((localDockItem2.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)localDockItem2.getComponent()).setTradePanelShown(bool);
        }
      }
    } else {
      localAnalysisHost.setTradePanelShown(bool);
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
    setSelected(localAnalysisHost.isTradePanelShown());
    ChartPanel2 localChartPanel2 = localAnalysisHost.getChartPanel();
    // Trading availability is looked up per instrument. With no chart, or a chart with no
    // instrument, the control is disabled.
    if ((localChartPanel2 == null) || (localChartPanel2.getInstrument3() == null))
    {
      setEnabled(false);
      return;
    }
    setEnabled(ServiceHome.isTradingAvailableFor(localChartPanel2.getInstrument3()));
  }
}
