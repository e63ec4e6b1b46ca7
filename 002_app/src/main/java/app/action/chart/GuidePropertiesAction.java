/*
 * Opens the guide properties dialog for the crosshair guide under the pointer on a Graph. reset
 * looks the guide up by the axis label when the point is on the axis, or else by the hit label,
 * and logs a warning when none is found. refresh uses the same lookup to enable the action.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.GuidePropertiesDialog;
import app.chart.Graph;
import app.chart2.BaseLine;

import com.melsanex.common.CommonUtils;

public final class GuidePropertiesAction extends ChartAction {
  public GuidePropertiesAction(Object owner) {
	super(owner, ChartActions.GUIDE_PROPERTIES);
  }

  @Override
  public final void reset() {
	if (!(getOwner() instanceof Graph)) return;
	BaseLine line = null;
	Graph g = (Graph)getOwner();
	if (g.isOnAxis(getLocation2())) {
	  String id = g.getAxis().getLabelAt(getLocation2().x, "crosshair");
	  if (id == null) return;
	  line = getDataSource().findOverlay(id);
	} else
	  line = g.findOverlay(g.getHitLabel(getLocation2(), "crosshair"));
	if (line == null) {
	  CommonUtils.AppLogger.warning("GuidePropertiesAction::execute() Guide not found!");
	  return;
	}
	GuidePropertiesDialog dlg = new GuidePropertiesDialog(g, line);
	dlg.setVisible(true);
  }

  @Override
  public final void refresh() {
	Graph g = (Graph)getOwner();
	String id = g.getHitLabel(getLocation2(), "crosshair");
	// With no hit label on the axis, a crosshair label there enables the action outright.
	// Otherwise the action is enabled only if this graph has an overlay with the hit id, which may
	// be null.
	if (id == null && g.isOnAxis(getLocation2()) && (id = g.getAxis().getLabelAt(getLocation2().x, "crosshair")) != null) {
	  setEnabled(true);
	  return;
	}
	setEnabled(g.hasOverlay(id));
  }
}
