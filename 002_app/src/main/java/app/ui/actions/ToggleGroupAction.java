package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;

import java.util.Iterator;

/**
 * Shows or hides the time-and-sales panel.
 */
public final class ToggleGroupAction
  extends BaseAction
{
  public ToggleGroupAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_TS_PANEL);
    if (getOwner() != null) {
      // The first selection is set only when there is an owner; otherwise it waits for refresh.
      setSelected(((AnalysisHost)getOwner()).isTsPanelShown());
    }
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // The new value comes from the owner alone. Every docked host then gets that same value, even
    // if their states differed before.
    boolean bool = !localAnalysisHost.isTsPanelShown();
    // In a multi-dock station, every docked item that is an AnalysisHost is switched. Other kinds
    // of items are skipped.
    if (localAnalysisHost.isMultiDock()) {
      for (Object localObject = localAnalysisHost.getDockStation().getDockItems().iterator(); ((Iterator)localObject).hasNext();)
      {
        DockItem2 localDockItem2 = (DockItem2)((Iterator)localObject).next();
        if ((localDockItem2.getComponent() instanceof AnalysisHost)) {
          ((AnalysisHost)localDockItem2.getComponent()).setTsPanelShown(bool);
        }
      }
    } else {
      localAnalysisHost.setTsPanelShown(bool);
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
    setSelected(localAnalysisHost.isTsPanelShown());
    // This is enabled only when the host has an instrument and time-and-sales is part of the
    // entitlements.
    setEnabled((localAnalysisHost.getInstrument() != null) && (Entitlements.hasTimeSales()));
  }
}
