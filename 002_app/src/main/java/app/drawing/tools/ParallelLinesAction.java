/*
 * Needs at least two PointItem lines. The primary selection sets the target angle, and every other
 * line keeps its start while its end is turned by the difference. All of this runs inside one
 * update of the figure model, with one recorded edit per changed line.
 */
package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.api.PointItem;
import app.chart.Graph;
import app.io.FigureModel;
import com.melsanex.common.HttpUtil;
import flagM.ChangeRecord;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Turns every selected line about its start point so that it runs parallel to the primary
 * selection.
 */
public final class ParallelLinesAction extends SelectionAction
{
  public ParallelLinesAction(Object owner) { super(owner, ChartActions.PARALLEL_LINE); }

  @Override
  protected int getMinimumCount() { return 2; }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof PointItem; }

  @Override
  protected void applyToGroup(Graph g)
  {
    if (!(g.getPrimarySelection() instanceof PointItem)) return;
    PointItem line=(PointItem)g.getPrimarySelection();
    double angle=HttpUtil.getAngle(line.getStartPoint(), line.getEndPoint());
    FigureModel m=g.getContext();
    try {
      // endUpdate sits in finally, so the model leaves update mode even when an edit throws.
      m.beginUpdate();
      for (InteractiveItem i : g.getSelectedItems()) {
        if (i==line || !(i instanceof PointItem)) continue;
        PointItem ci=(PointItem)i;
        Point2D p2=ci.getStartLocation();
        Point2D p1=ci.getEndLocation();
        // This is an exact double comparison, so only a line already at the very same angle is
        // skipped and gets no edit.
        if (HttpUtil.getAngle(p2, p1)==angle) continue;
        ChangeRecord rec=new ChangeRecord(i.asDataSource(), m);
        ci.setEndLocation(HttpUtil.rotatePoint(p1, p2, -(HttpUtil.getAngle(p2, p1)-angle)));
        rec.end();
        m.applyEdit(rec);
      }
    }
    finally { m.endUpdate(); }
  }
}
