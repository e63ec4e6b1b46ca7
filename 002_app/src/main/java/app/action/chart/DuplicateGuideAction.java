/*
 * Copies the crosshair guide under the pointer on a Graph and adds the copy to the chart with a
 * new unused label and a shifted value. reset finds the guide in one of two ways: by the axis
 * label at getLocation2 when the point is on the axis, or else by the hit label. It then
 * duplicates the guide's settings, offsets the value and adds the figure inside a
 * beginUpdate/endUpdate pair. refresh uses the same lookup to enable or disable the action.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart2.BaseLine;
import app.chart2.VerticalLine;
import app.drawing2.GraphModel;
import app.drawing2.Guide;

import com.melsanex.common.CommonUtils;

public final class DuplicateGuideAction extends ChartAction {
  public DuplicateGuideAction(Object owner) {
	super(owner, ChartActions.DUPLICATE_GUIDE);
  }

  @Override
  public final void reset() {
	if (!(getOwner() instanceof Graph)) return;
	BaseLine line = null;
	ChartPanel2 chart = getDataSource();
	if (chart == null) return;
	Graph g = (Graph)getOwner();
	if (g.isOnAxis(getLocation2())) {
	  String id = g.getAxis().getLabelAt(getLocation2().x, "crosshair");
	  if (id == null) return;
	  line = getDataSource().findOverlay(id);
	} else
	  line = g.findOverlay(g.getHitLabel(getLocation2(), "crosshair"));
	if (line == null) {
	  CommonUtils.AppLogger.warning("DuplicateGuideAction::execute() Guide not found!");
	  return;
	}
	// pick a random label that is not yet used on the chart
	String id;
	// Draws random numeric labels until one is not already an overlay on the chart.
	for (id = "" + CommonUtils.randomInt(0, 10000); chart.hasOverlay(id); id = "" + CommonUtils.randomInt(0, 10000));
	Guide newGuide = (Guide)line.getSettings().duplicate();
	newGuide.setLabel(id);
	GraphModel model = g.getContext();
	if (line instanceof VerticalLine) {
	  // Vertical guides move right by two bar widths (the bar size in millis shifted left once, so
	  // doubled). They are added to the main graph's model rather than this graph's.
	  newGuide.setValue(CommonUtils.toMillis(line.getValue()) + (chart.getBarSize().getSizeMillis() << 1));
	  model = chart.getMainGraph().getContext();
	}
	else {
	  double highValue = g.getMainPanel().getMax();
	  double lowValue = g.getMainPanel().getMin();
	  double diff = highValue - lowValue;
	  // Horizontal guides move up by a twentieth of the visible range. For example, with a range
	  // of 100..200 and a value of 198, 198+5 gives 203, which is above 200, so the value becomes
	  // 198-5 = 193. The result is then clamped to the minimum.
	  double value = CommonUtils.toDouble(line.getValue()) + diff / 20;
	  if (value > highValue) value = CommonUtils.toDouble(line.getValue()) - diff / 20;
	  if (value < lowValue) value = lowValue;
	  newGuide.setValue(value);
	}
	model.beginUpdate();
	model.addFigure(newGuide);
	model.endUpdate();
  }

  @Override
  public final void refresh() {
	Graph g = (Graph)getOwner();
	String id = g.getHitLabel(getLocation2(), "crosshair");
	if (id == null && g.isOnAxis(getLocation2()) && (id = g.getAxis().getLabelAt(getLocation2().x, "crosshair")) != null) {
	  setEnabled(true);
	  return;
	}
	setEnabled(g.hasOverlay(id));
  }
}
