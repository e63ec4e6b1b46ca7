/*
 * Shows or hides a ChartWindow's watermark and repaints. refresh mirrors the window's flag and
 * enables the action only while the ticker-animated default is on.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

public final class ToggleLegendAction
  extends BaseAction
{
  public ToggleLegendAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_WATERMARK);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setShowWatermark(!window.isShowWatermark());
    // Repaint so the watermark appears or disappears at once.
    window.repaint();
    // Selection and enablement are re-synced from the window after the change rather than set
    // directly.
    refresh();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isShowWatermark());
    setEnabled(ChartDefaults.isTickerAnimated());
  }
}
