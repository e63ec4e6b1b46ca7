/*
 * Toggles the trade panel on an AnalysisHost owner. reset inverts the owner's state; in multi-dock
 * mode it applies the result to every AnalysisHost in the dock station, otherwise just to the
 * owner. refresh mirrors the owner's state and enables the action only when the host's chart panel
 * has an instrument from getInstrument3 and trading is available for it.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.service.ServiceHome;

import java.util.Iterator;

public final class ToggleVolumeAction extends BaseAction
{
  public ToggleVolumeAction(Object owner)
  {
    super(owner, ChartActions.SHOW_TRADE_PANEL);
    // The initial selection is read only when an owner is set.
    if (getOwner() != null) {
      setSelected(((AnalysisHost)getOwner()).isTradePanelShown());
    }
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    // One value for all hosts. If the owner shows the panel, every docked host hides it.
    boolean shown = !host.isTradePanelShown();
    if (host.isMultiDock()) {
      for (Object it = host.getDockStation().getDockItems().iterator(); ((Iterator)it).hasNext();)
      {
        DockItem2 item = (DockItem2)((Iterator)it).next();
        // Non-host dock items are skipped.
        if ((item.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)item.getComponent()).setTradePanelShown(shown);
        }
      }
    } else {
      host.setTradePanelShown(shown);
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
      setEnabled(false);
      setSelected(false);
      return;
    }
    setSelected(host.isTradePanelShown());
    ChartPanel2 chartPanel = host.getChartPanel();
    // A missing chart panel or instrument disables the action but keeps the selection just set.
    if ((chartPanel == null) || (chartPanel.getInstrument3() == null))
    {
      setEnabled(false);
      return;
    }
    setEnabled(ServiceHome.isTradingAvailableFor(chartPanel.getInstrument3()));
  }
}
