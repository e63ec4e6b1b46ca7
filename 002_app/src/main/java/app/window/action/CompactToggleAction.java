/*
 * Switches a chart window's compact mode. reset passes the inverse of the embedded flag to
 * setLocked, sets the selected state from that flag and refreshes the data view if there is one.
 * refresh re-reads the flag so the selection follows changes made elsewhere.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import com.melsanex.platform.common.Messages;

import java.awt.Component;

public final class CompactToggleAction extends BaseAction
{
  // Construction

  public CompactToggleAction(Component canvas)
  {
    super(canvas, ChartActions.COMPACT);
  }

  @Override
  public final void reset()
  {
    ChartWindow chartWindow = (ChartWindow)getOwner();
    chartWindow.setLocked(!chartWindow.isEmbedded());
    setSelected(chartWindow.isEmbedded());
    // A window without a data view skips the data view refresh.
    if (chartWindow.getDataView() == null) return;
    chartWindow.getDataView().refresh();
  }

  @Override
  public final void setSelected(boolean selected)
  {
    super.setSelected(selected);
    if (isCheckable()) {
      // The tooltip is chosen from isCheckable, not from the selected argument.
      setDescription(Messages.getString("TOOLTIP_UNCOMPACT"));
    }
    else {
      setDescription(Messages.getString("TOOLTIP_COMPACT"));
    }
  }

  @Override
  public final void refresh()
  {
    super.refresh();
    setSelected(((ChartWindow)getOwner()).isEmbedded());
  }
}
