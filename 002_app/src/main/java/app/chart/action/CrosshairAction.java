/*
 * Toggle action for the label hit at the action's location under the "crosshair" key on the owning
 * graph. reset() removes that id's indicator line if there is one, otherwise its price line, then
 * refreshes tickers and view. refresh() enables the action when the id is non-blank and not an
 * overlay, and checks it when an indicator line exists.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.chart.Graph;
import com.melsanex.common.CommonUtils;

public final class CrosshairAction extends ChartAction {
  public CrosshairAction(DrawableArea source) {
    super(source, ChartActions.SHOW_IND_LINE);
    setToggle(true);
  }

  @Override
  public final void reset() {
    if (!(getOwner() instanceof Graph)) return;
    Graph g = (Graph) getOwner();
    String id = g.getHitLabel(getLocation2(), "crosshair");
    // Blank ids and ids that belong to overlays are left untouched.
    if (CommonUtils.isBlank(id) || g.hasOverlay(id)) return;
    if (g.hasIndicatorLine(id)) g.removeIndicatorLine(id);
    else g.removePriceLine(id);
    g.refreshTickers();
    g.refreshView();
    // The checked state is read back after removal, so it shows whether an indicator line still
    // exists for the id.
    setSelected(g.hasIndicatorLine(id));
  }

  @Override
  public final void refresh() {
    Graph g = (Graph) getOwner();
    String id = g.getHitLabel(getLocation2(), "crosshair");
    if (CommonUtils.isBlank(id)) {
      setEnabled(false);
      setSelected(false);
      return;
    }
    setEnabled(!g.hasOverlay(id));
    if (g.hasIndicatorLine(id)) {
      setSelected(true);
    } else setSelected(false);
  }
}
