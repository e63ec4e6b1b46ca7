/*
 * Close action for the time-and-sales toolbar's close button: when closed, it looks up the
 * show-panel action on the panel's host and queries its selection.
 */
package app.dom;

import app.action.ChartActions;
import com.melsanex.common.ui.util.ICloseAction;

final class FrameCloseAction implements ICloseAction {

  private TimeSalesPanel content;

  FrameCloseAction(TimeSalesToolBar tb, TimeSalesPanel content) {
    this.content = content;
  }

  @Override
  public final void closed() {
    this.content.getPanelHost().lookup(ChartActions.SHOW_TS_PANEL).isSelected2();
  }

}
